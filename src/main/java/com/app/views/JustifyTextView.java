/*
 * TextView that draws each line of its text itself so that full lines stretch to the view's
 * measured width. onDraw walks the lines of the laid-out text and keeps the current baseline in
 * the drawY field, which drawJustifiedLine also reads. It justifies every line except the last and
 * any line ending in a newline, which are drawn as they are. super.onDraw is not called, so the
 * text is drawn only here, and nothing is drawn before a layout exists.
 */
package com.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * <pre>
 * 功能描述：两端对齐绘制文字的TextView
 * </pre>
 */
public class JustifyTextView extends androidx.appcompat.widget.AppCompatTextView {

    private int viewWidth;
    private int drawY;

    public JustifyTextView(Context context) {
        super(context);
    }

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        viewWidth = getMeasuredWidth();
        String text = getText().toString();

        // The first baseline sits one text size below the top, and each later line adds
        // textHeight.
        drawY = 0;

        //第一行
        drawY += getTextSize();

        Layout layout = getLayout();
        if (layout == null) {
            return;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The line step is the ascent-to-descent font height, rounded up, times the layout's
        // spacing multiplier plus its extra spacing: a height of 20 with multiplier 1.2 and add 4
        // gives 28.
        int textHeight = (int) ((int) Math.ceil(fm.descent - fm.ascent) * layout.getSpacingMultiplier() + layout.getSpacingAdd());

        //一行一行绘制
        for (int i = 0; i < layout.getLineCount(); i++) {

            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            float lineWidth = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
            String lineText = text.substring(lineStart, lineEnd);
            // An empty line ends drawing, so no later line is drawn either.
            if (lineText.equals("")) {
                break;
            }
            if (i < layout.getLineCount() - 1) {
                if (hasNoTrailingNewline(lineText)) {
                    drawJustifiedLine(canvas, lineStart, lineText, lineWidth);
                } else {
                    canvas.drawText(lineText, 0, drawY, paint);
                }
            } else {
                canvas.drawText(lineText, 0, drawY, paint);
            }

            drawY += textHeight;
        }
    }

    private void drawJustifiedLine(Canvas canvas, int lineStart, String lineText, float lineWidth) {
        //两端对齐绘制一行
        float x = 0;
        if (isIndented(lineStart, lineText)) {
            // A line starting with two spaces draws them as-is and then cuts those two characters
            // from the line.
            canvas.drawText("  ", x, drawY, getPaint());
            x += StaticLayout.getDesiredWidth("  ", getPaint());
            lineText = lineText.substring(2);
        }

        int start = 0;
        // Two leading ideographic full-width spaces are drawn at their natural width and skipped
        // by the justified loop; this test runs after any two-space indent has been removed.
        if (lineText.length() > 2 && lineText.charAt(0) == '　' && lineText.charAt(1) == '　') {
            String firstReturnText = lineText.substring(0, 2);
            float firstW = StaticLayout.getDesiredWidth(firstReturnText, getPaint());
            canvas.drawText(firstReturnText, x, drawY, getPaint());
            start = 2;
            x += firstW;
        }

        //每个字需要加的值
        float gap = (float) ((viewWidth - lineWidth) / (lineText.length() - 1));
        // gap is the leftover width shared between characters: a view of 300, a line of 270 and 11
        // characters give 3 px added after each character.
        for (int i = start; i < lineText.length(); i++) {
            String letter = String.valueOf(lineText.charAt(i));
            float letterWidth = StaticLayout.getDesiredWidth(letter, getPaint());
            canvas.drawText(letter, x, drawY, getPaint());
            x += (letterWidth + gap);
        }
    }

    /**
     * Needs more than three characters, so a short line starting with two spaces is justified
     * without this special case.
     */
    private boolean isIndented(int lineStart, String lineText) {
        return lineText.length() > 3 && lineText.charAt(0) == ' ' && lineText.charAt(1) == ' ';
    }

    private boolean hasNoTrailingNewline(String lineText) {
        // Character 10 is a newline; a line ending in one closes a paragraph and is drawn
        // unjustified.
        return lineText.length() == 0 ? false : lineText.charAt(lineText.length() - 1) != 10;
    }


}
