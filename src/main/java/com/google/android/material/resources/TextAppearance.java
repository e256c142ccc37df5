/*
 * Reads text styling attributes from a style resource once, then applies them to TextPaint objects
 * for measuring and drawing. The font is resolved lazily: getFont loads it on the calling thread,
 * while getFontAsync starts a callback-based load and meanwhile uses a fallback built from the
 * family name or the typeface index. Both paths share the typeface and fontLoaded fields, and once
 * fontLoaded is set later calls reuse the stored typeface without loading again.
 * updateMeasureState picks the path from TextAppearanceConfig, and updateDrawState adds text and
 * shadow colors on top.
 */
package com.google.android.material.resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.R;

public class TextAppearance {
	public final float shadowDx;
	public final ColorStateList textColorHint;
	public final float shadowRadius;
	public final ColorStateList shadowColor;
	public final float textSize;
	private final int fontId;
	public final String fontFamily;
	public final int textStyle;
	public final ColorStateList textColorLink;
	public final boolean textAllCaps;
	public final float shadowDy;
	public final ColorStateList textColor;
	private Typeface typeface;
	/**
	 * Set after every load attempt, failed ones included, so a failure is not retried.
	 */
	private boolean fontLoaded = false;
	public final int typefaceIndex;

	/**
	 * Parses a TextAppearance from a TextAppearance style resource.
	 */
	public TextAppearance(Context context, int id) {
		TypedArray a =
				context.obtainStyledAttributes(id, R.styleable.TextAppearance);
		textSize = a.getDimension(R.styleable.TextAppearance_android_textSize, 0);
		textColor = MaterialResources.getColorStateList(context, a, R.styleable.TextAppearance_android_textColor);
		textColorHint =
				MaterialResources.getColorStateList(context, a, R.styleable.TextAppearance_android_textColorHint);
		textColorLink =
				MaterialResources.getColorStateList(context, a, R.styleable.TextAppearance_android_textColorLink);
		textStyle = a.getInt(R.styleable.TextAppearance_android_textStyle, Typeface.NORMAL);
		// Defaults to 1, which updateTypeface maps to sans serif.
		typefaceIndex = a.getInt(R.styleable.TextAppearance_android_typeface, 1);
		final int fontFamilyId =
				MaterialResources.getIndexWithValue(
						a,
						R.styleable.TextAppearance_fontFamily,
						R.styleable.TextAppearance_android_fontFamily);
		// fontFamilyId is the index chosen between the app and framework fontFamily attributes; it
		// supplies the resource id (0 if none) and the name the fallback uses.
		fontId = a.getResourceId(fontFamilyId, 0);
		fontFamily = a.getString(fontFamilyId);
		textAllCaps = a.getBoolean(R.styleable.TextAppearance_textAllCaps, false);
		shadowColor =
				MaterialResources.getColorStateList(context, a, R.styleable.TextAppearance_android_shadowColor);
		shadowDx = a.getFloat(R.styleable.TextAppearance_android_shadowDx, 0);
		shadowDy = a.getFloat(R.styleable.TextAppearance_android_shadowDy, 0);
		shadowRadius = a.getFloat(R.styleable.TextAppearance_android_shadowRadius, 0);
		a.recycle();
	}

	public Typeface getFont(Context context) {
		if (fontLoaded) {
			return typeface;
		}
		// For a restricted context no load is attempted; only the fallback is built.
		if (!context.isRestricted()) {
			try {
				typeface = ResourcesCompat.getFont(context, fontId);
				if (typeface != null) {
					// Applies the parsed style, such as bold, to the loaded font.
					typeface = Typeface.create(typeface, textStyle);
				}
			} catch (UnsupportedOperationException
					| Resources.NotFoundException e) {
				// Ignored; the fallback typeface is used instead.
			} catch (Exception e) {
				Log.d("TextAppearance", "Error loading font " + fontFamily, e);
			}
		}
		// Fills typeface only if loading left it null.
		updateTypeface();
		fontLoaded = true;
		return typeface;
	}

	public void getFontAsync(
			final Context context,
			final TextPaint textPaint,
			final ResourcesCompat.FontCallback callback) {
		if (fontLoaded) {
			applyFontToPaint(textPaint, typeface);
			return;
		}
		// The fallback is set first so the paint has a typeface while the load is pending.
		updateTypeface();
		if (context.isRestricted()) {
			fontLoaded = true;
			applyFontToPaint(textPaint, typeface);
			return;
		}
		try {
			ResourcesCompat.getFont(
					context,
					fontId,
					new ResourcesCompat.FontCallback() {
						@Override
						public void onFontRetrieved(Typeface loadedFont) {
							// The paint gets the unstyled font; applyFontToPaint fakes any bold or
							// italic that textStyle asks for and the font lacks.
							typeface = Typeface.create(loadedFont, textStyle);
							applyFontToPaint(textPaint, loadedFont);
							fontLoaded = true;
							callback.onFontRetrieved(loadedFont);
						}

						@Override
						public void onFontRetrievalFailed(int reason) {
							// typeface can still hold the fallback set before the request, and
							// then that fallback is kept.
							updateTypeface();
							fontLoaded = true;
							callback.onFontRetrievalFailed(reason);
						}
					},
					/*handler=*/ null);
		} catch (UnsupportedOperationException
				| Resources.NotFoundException e) {
			// Ignored; the fallback typeface stays in place.
		} catch (Exception e) {
			Log.d("TextAppearance", "Error loading font " + fontFamily, e);
		}
	}

	private void updateTypeface() {
		if (typeface == null) {
			typeface = Typeface.create(fontFamily, textStyle);
		}
		// Reached only if creating from the family name returned null.
		if (typeface == null) {
			// Values of the android:typeface attribute
			switch (typefaceIndex) {
				case 1:
					typeface = Typeface.SANS_SERIF;
					break;
				case 2:
					typeface = Typeface.SERIF;
					break;
				case 3:
					typeface = Typeface.MONOSPACE;
					break;
				default:
					typeface = Typeface.DEFAULT;
			}
			if (typeface != null) {
				typeface = Typeface.create(typeface, textStyle);
			}
		}
	}

	/**
	 * Updates {@code drawState} to reflect the appearance specified by {@code this}.
	 */
	public void updateDrawState(
			Context context, TextPaint drawState, ResourcesCompat.FontCallback callback) {
		updateMeasureState(context, drawState, callback);
		// Text color follows the paint's drawable state and falls back to black when no color is
		// set; the shadow color falls back to transparent.
		drawState.setColor(
				textColor != null ? textColor.getColorForState(drawState.drawableState, textColor.getDefaultColor())
						: Color.BLACK);
		float shadowRadius = this.shadowRadius;
		float shadowDx = this.shadowDx;
		float shadowDy = this.shadowDy;
		ColorStateList shadowColor = this.shadowColor;
		drawState.setShadowLayer(
				shadowRadius,
				shadowDx,
				shadowDy,
				shadowColor != null ? shadowColor.getColorForState(drawState.drawableState, shadowColor.getDefaultColor())
						: Color.TRANSPARENT);
	}

	/**
	 * Updates {@code paint} to reflect text measurement properties specified by {@code this}.
	 */
	public void updateMeasureState(
			Context context, TextPaint paintState, ResourcesCompat.FontCallback callback) {
		if (TextAppearanceConfig.shouldLoadFontSynchronously()) {
			applyFontToPaint(paintState, getFont(context));
		} else {
			getFontAsync(context, paintState, callback);
			// While the font is still loading, the paint gets the fallback now and the callback
			// applies the real font later; once loaded, getFontAsync has already applied it.
			if (!fontLoaded) {
				applyFontToPaint(paintState, typeface);
			}
		}
	}

	/** Applies the typeface, fake style and text size to the paint. */
	public void applyFontToPaint(TextPaint textPaint, Typeface typeface) {
		textPaint.setTypeface(typeface);

		// Style bits the face lacks are simulated: textStyle BOLD_ITALIC (3) on a BOLD (1) face
		// leaves fake = 2, so italic is faked by skew and bold is not.
		int fake = textStyle & ~typeface.getStyle();
		textPaint.setFakeBoldText((fake & Typeface.BOLD) != 0);
		textPaint.setTextSkewX((fake & Typeface.ITALIC) != 0 ? -0.25f : 0);
		textPaint.setTextSize(this.textSize);
	}
}
