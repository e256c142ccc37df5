/*
 * Shows toasts through one shared instance that tracks the toast last shown. Each public show path
 * returns early unless the current activity is usable, cancels the tracked toast, builds a new
 * one, passes it through fixToastHandler and shows it. showMessage uses a plain text toast,
 * showCustomLayout adds an inflated layout into the default toast view, and showAtGravity sets the
 * inflated layout as the whole toast view. Top and bottom placements share one offset, computed
 * once from 50 dp and cached.
 */
package com.app.toast;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.model.RuntimeData;
import com.app.thread.ThreadPoolManager;
import com.app.util.Util;

import java.lang.reflect.Field;

public class ToastHelper {

	private static ToastHelper instance = null;
	/**
	 * The toast cancelToast dismisses; each show path replaces it, so only the latest toast is
	 * tracked.
	 */
	private Toast currentToast = null;

	private ToastHelper() {
		
	}

	public static ToastHelper getInstance() {
		if (instance == null) {
			instance = new ToastHelper();
		}
		return instance;
	}

	public void cancelToast() {
		if (currentToast != null) {
			currentToast.cancel();
			currentToast = null;
		}
	}

	public void showShortToast(Context context, final String msg) {
		// An id of -1 means only msg is used; an empty msg shows nothing.
		showMessage(context, -1, msg, Toast.LENGTH_SHORT);
	}

	private void showMessage(final Context context, final int idString,
	                        String content, int duration) {
		if (Util.isActivityUseable(RuntimeData.getInstance().getCurrentActivity()) == false){
			return;
		}
		String message = content;
		// The string resource is used only when content is empty and the id is positive.
		if (TextUtils.isEmpty(message) && idString > 0) {
			message = context.getString(idString);
		}
		if (TextUtils.isEmpty(message)) {
			return;
		}

		try {
			cancelToast();
			currentToast = Toast.makeText(context, message, duration);
			currentToast.setGravity(Gravity.CENTER, 0, 0);
			ToastHelper.fixToastHandler(currentToast);
			currentToast.show();
		} catch (Exception e) {
			// Fallback for calls from a thread without a Looper: the toast is shown from the main
			// thread.
			final String text = message;
			ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
				@Override
				public void run() {
					currentToast = Toast.makeText(context, text,
							duration);
					currentToast.setGravity(Gravity.CENTER, 0, 0);
					ToastHelper.fixToastHandler(currentToast);
					currentToast.show();
				}
			});
		}
	}
	public void showAtCenter(final Context context, final String message, final int layout_resid, final int textViewId) {
		// Passing -1 for both colours keeps the backgrounds from the inflated layout.
		showCustomLayout(context, message, layout_resid, textViewId, Gravity.CENTER, -1, -1);
	}
	/**
	 * 居中显示，图标在文字左侧
	 * @param backgroundId 背景
	 * @param textBackground 文字资源
	 * @param iconResId 图标
	 * @param drawablePadding 图标间距
	 */
	public void showWithDrawable(final Context context, final String message,
								 final int layout_resid, final int textViewId, final int backgroundId ,
								 final int textBackground , int iconResId , int drawablePadding){
		showAtGravity(context,message,layout_resid,textViewId,Gravity.CENTER,backgroundId,textBackground , iconResId, drawablePadding , DRAWABLE_LEFT);
	}

	/**
	 * 自定义顶部显示和底部显示
	 * @param gravity 居中，顶部或者底部
	 * @param layoutBackgroundColorId 背景颜色
	 * @param messageTextColorId 文字背景颜色
	 */
	public void showCustomLayout(final Context context, final String message,
			final int layoutId, final int messageTextId, final int gravity, final int layoutBackgroundColorId ,final int messageTextColorId) {
		if (Util.isActivityUseable(RuntimeData.getInstance().getCurrentActivity()) == false){
			return;
		}
		try {
			if (TextUtils.isEmpty(message)) {
				return;
			}

			cancelToast();
			View toastView = View.inflate(context, layoutId, null);
			if (layoutBackgroundColorId > -1){
				toastView.setBackgroundColor(layoutBackgroundColorId);
			}
			TextView messageTextView = (TextView) toastView
					.findViewById(messageTextId);
			if (messageTextColorId > -1)
				messageTextView.setBackgroundColor(messageTextColorId);
			messageTextView.setText(message);

			// A text toast with an empty message supplies a default view whose first child is
			// hidden below, so only the custom layout shows.
			currentToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
			ViewGroup viewGroup = (ViewGroup) currentToast.getView();
			if (viewGroup == null) {
				// From Android 11 on a text toast has no view of its own to reuse.
				viewGroup = new FrameLayout(context);
				// The added TextView keeps child 0 present, so getChildAt(0) below never returns
				// null.
				viewGroup.addView(new TextView(context));
			}
			viewGroup.setPadding(0,0,0,0);
			viewGroup.setBackgroundResource(android.R.color.transparent);
			viewGroup.getChildAt(0).setVisibility(View.GONE);
			viewGroup.addView(toastView);
			if (gravity == Gravity.TOP){
			    // The offset is computed on first TOP or BOTTOM use and cached; at density 2.0, 50
			    // dp gives 100 px, used as +100 at the top and -100 at the bottom.
			    if (gravityOffset == 0){
                    gravityOffset = (int)Util.dip2px(context, DEFAULT_OFFSET_DP);
                }
				currentToast.setGravity(gravity, 0, gravityOffset);
			}else if (gravity == Gravity.BOTTOM){
                if (gravityOffset == 0){
                    gravityOffset = (int)Util.dip2px(context, DEFAULT_OFFSET_DP);
                }
                currentToast.setGravity(gravity, 0, -gravityOffset);
            }else{
                currentToast.setGravity(gravity, 0, 0);
            }

			currentToast.setView(viewGroup);
			ToastHelper.fixToastHandler(currentToast);
			currentToast.show();
		} catch (Exception e) {
			// Any failure while building is printed and the toast is not shown.
			e.printStackTrace();
		}

	}

    /**
     * Zero means not yet computed; once set it is reused for every later call, even with another
     * context.
     */
    private int gravityOffset = 0;
    private final int DEFAULT_OFFSET_DP = 50;
    /**
     * Side codes checked by the switch in showAtGravity; any other value adds no icon.
     */
    private final int DRAWABLE_LEFT = 10;
    private final int DRAWABLE_TOP = 11;
    private final int DRAWABLE_RIGHT = 12;

	/**
	 * @param gravity 居中，顶部或者底部
	 * @param rwcId 图标id
	 * @param drawablePadding  图标间距
	 * @param drawableSide 图标位置
	 */
	public void showAtGravity(final Context context, final String message,
								   final int layoutId, final int messageTextId, final int gravity, final int layoutBackgroundId ,final int messageTextColorId , final int rwcId , int drawablePadding , int drawableSide) {
		if (Util.isActivityUseable(RuntimeData.getInstance().getCurrentActivity()) == false){
			return;
		}
		// Called before the empty check, so an empty message still dismisses the current toast
		// here, unlike showCustomLayout.
		cancelToast();

		try {
			if (TextUtils.isEmpty(message)) {
				return;
			}

			View toastView = View.inflate(context, layoutId, null);
			if (layoutBackgroundId > -1)
				toastView.setBackgroundResource(layoutBackgroundId);
			TextView messageTextView = (TextView) toastView
					.findViewById(messageTextId);
			if (messageTextColorId > -1)
				messageTextView.setText(messageTextColorId);

			if (rwcId > -1){
				Drawable drawable = context.getResources().getDrawable(rwcId);
				// setCompoundDrawables draws with the drawable's existing bounds, so they are set
				// to its minimum size first.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				switch (drawableSide) {
					case DRAWABLE_LEFT:
						messageTextView.setCompoundDrawables(drawable, null, null, null);
						break;
					case DRAWABLE_TOP:
						messageTextView.setCompoundDrawables(null, drawable, null, null);
						break;
					case DRAWABLE_RIGHT:
						messageTextView.setCompoundDrawables(null, null, drawable, null);
						break;
					default:
						break;
				}
				if (drawablePadding > -1)
					messageTextView.setCompoundDrawablePadding(drawablePadding);
			}
			messageTextView.setText(message);

			// The inflated layout becomes the toast view directly, with no default view wrapping
			// it.
			currentToast = new Toast(context);
			currentToast.setDuration(Toast.LENGTH_SHORT);
			if (gravity == Gravity.TOP){
                if (gravityOffset == 0){
                    gravityOffset = (int)Util.dip2px(context, DEFAULT_OFFSET_DP);
                }
				currentToast.setGravity(gravity, 0, gravityOffset);
			}else if (gravity == Gravity.BOTTOM){
                if (gravityOffset == 0){
                    gravityOffset = (int)Util.dip2px(context, DEFAULT_OFFSET_DP);
                }
                currentToast.setGravity(gravity, 0, -gravityOffset);
            }else{
                currentToast.setGravity(gravity, 0, 0);
            }

			currentToast.setView(toastView);
			ToastHelper.fixToastHandler(currentToast);
			currentToast.show();
		} catch (Exception e) {

		}
	}


    // 拦截 Android 7.x 上 Toast 显示时的 BadTokenException
    private static class SafeHandler extends Handler {

        /**
         * The toast's original handler; every message still goes to it.
         */
        private Handler target;

        public SafeHandler(Handler target) {
            this.target = target;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // Only BadTokenException is swallowed; all other exceptions pass to the caller.
                target.handleMessage(msg);
            } catch (WindowManager.BadTokenException e) {
            }
        }

    }

    public static void fixToastHandler(Toast toast) {
        // Acts only on API 24 and 25: it reads Toast's private mTN object by reflection and wraps
        // its mHandler in a SafeHandler. A missing or inaccessible field is printed and the toast
        // is left unchanged.
        if (Build.VERSION.SDK_INT == 24 || Build.VERSION.SDK_INT == 25) {
            Field field = null;
            try {
                field = Toast.class.getDeclaredField("mTN");
                field.setAccessible(true);
                Object obj = field.get(toast);
                field = obj.getClass().getDeclaredField("mHandler");
                field.setAccessible(true);
                field.set(obj, new SafeHandler((Handler) field.get(obj)));
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

}
