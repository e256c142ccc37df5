/*
 * Base fragment that fills in a shared title bar inside its root view: a centre title, left and
 * right text buttons or images, and an outer wrapper view on each side that gets the same click
 * listener. Views are looked up through findViewById on the inherited rootView, so nothing here
 * works until rootView is set. Toasts go through ToastHelper with a custom layout placed at the
 * centre, top or bottom of the screen. Subclasses get two hooks: onRegisterActivityResult, called
 * when the fragment attaches to a SimpleCoreActivity, and firstVisibleNetRequest, called once the
 * first time the fragment becomes visible.
 */
package com.app.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.CoreActivity;
import com.app.activity.SimpleCoreActivity;
import com.app.core.R;
import com.app.model.RuntimeData;
import com.app.result.ActivityResultListener;
import com.app.toast.ToastHelper;

/**
 * 带titleBar的fragment父类
 * 主要功能，
 * 1,方便对顶部按钮的设置
 */
public abstract class TitleBarFragment extends BaseFragment2 implements ActivityResultListener {
    /**
     * Null until the matching load method finds the view in rootView.
     */
    protected TextView btnLeft = null;
    protected TextView btnRight = null;
    protected ImageView ivLeft = null;
    protected ImageView ivRight = null;
    /**
     * 按钮外层的view，同样设置点击事件
     */
    protected View viewLeft = null;
    /**
     * Holds view_top_right, set by whichever right-side loader last found its view.
     */
    protected View viewRight = null;
    /**
     * Stays true until setUserVisibleHint first reports the fragment as visible, so
     * firstVisibleNetRequest runs once per instance.
     */
    private boolean firstVisible = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a SimpleCoreActivity host triggers the registration hook; other hosts skip it.
        if (context instanceof SimpleCoreActivity) {
            onRegisterActivityResult((SimpleCoreActivity) context);
        }
    }

    /**
     * Empty by default; onAttach calls it with the host activity.
     */
    public void onRegisterActivityResult(SimpleCoreActivity activity) {

    }

    public void startRequestData() {

    }

    /**
     * Empty by default; setUserVisibleHint calls it at most once.
     */
    public void firstVisibleNetRequest() {

    }

    /**
     * 提示网络无法访问
     */
    public void netUnable() {
        // Hands off to the current CoreActivity held by RuntimeData; does nothing when none is
        // set.
        CoreActivity activity = RuntimeData.getInstance().getCurrentCoreActivity();
        if (activity == null) return;
        activity.netUnable();
    }

    public void netUnablePrompt() {
        // Progress is hidden before the toast is shown.
        hideProgress();
        showToast(R.string.net_unable_prompt);
    }

    public void requestDataFail(String errMsg) {
        hideProgress();
        // A null or empty message only hides progress and shows no toast.
        if (TextUtils.isEmpty(errMsg))
            return;
        showToast(errMsg);
    }


    @Override
    public void showToast(int id) {
        // Resolves the string through the inherited activity, so the fragment must have one.
        showToast(activity.getResources().getString(id));
    }

    @Override
    public void showToast(String message) {
        // Passes -1 for both offsets, the same values the top and bottom shortcuts pass.
        showToast(message, -1, -1);
    }

    protected void showToast(String message, int xOffset, int yOffset) {
        // Uses the application context and the toast_msg layout, with the text in
        // txt_toast_message and centred.
        ToastHelper.getInstance().showCustomLayout(activity.getApplication(), message, R.layout.toast_msg,
                R.id.txt_toast_message, Gravity.CENTER, xOffset, yOffset);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Trace: a hint of false does nothing; the first true calls the hook and clears the flag;
        // any later call does nothing.
        if (firstVisible && isVisibleToUser) {
            firstVisibleNetRequest();
            firstVisible = false;
        }
    }

    /**
     * 提示带图片的toast
     *
     * @param message 文字
     */
    protected void showToastDrawableLeft(String message, int icon, int xOffset, int yOffset, int padding) {
        // Uses the toast_msg_and_img layout with the given icon and padding, shown through the
        // activity itself.
        ToastHelper.getInstance().showWithDrawable(activity, message, R.layout.toast_msg_and_img,
                R.id.txt_toast_message, -1, -1,
                icon, padding);
    }

    protected void showToastBottom(String message) {
        showToastBottom(message, -1, -1);
    }

    protected void showToastBottom(String message, int xOffset, int yOffset) {
        // Same as the centred toast except for Gravity.BOTTOM.
        ToastHelper.getInstance().showCustomLayout(activity.getApplication(), message, R.layout.toast_msg,
                R.id.txt_toast_message, Gravity.BOTTOM, xOffset, yOffset);
    }

    protected void showToastTop(String message) {
        showToastTop(message, -1, -1);
    }

    protected void showToastTop(String message, int xOffset, int yOffset) {
        // Same as the centred toast except for Gravity.TOP.
        ToastHelper.getInstance().showCustomLayout(activity.getApplication(), message, R.layout.toast_msg,
                R.id.txt_toast_message, Gravity.TOP, xOffset, yOffset);
    }


    protected void setRootView(View view) {
        // Every lookup below returns null or does nothing while rootView is null.
        rootView = view;
    }

    protected void loadLeftButton() {
        // Once btnLeft is found, later calls skip the lookup; view_top_left is fetched only when
        // the button exists.
        if (btnLeft == null) {
            View v = findViewById(R.id.btn_top_left);
            if (v != null) {
                btnLeft = (TextView) v;
                viewLeft = findViewById(R.id.view_top_left);
            }
        }
    }

    protected void loadRightButton() {
        // Unlike the left loader, this looks the views up again on every call.
        View v = findViewById(R.id.btn_top_right);
        if (v != null) {
            btnRight = (TextView) v;
            viewRight = findViewById(R.id.view_top_right);
        }
    }

    protected void loadLeftImageView() {
        // Also assigns viewLeft, so the text-button and image loaders both point it at
        // view_top_left.
        if (ivLeft == null) {
            View v = findViewById(R.id.iv_top_left);
            if (v != null) {
                ivLeft = (ImageView) v;
                viewLeft = findViewById(R.id.view_top_left);
            }
        }
    }

    protected void loadRightImageView() {
        View v = findViewById(R.id.iv_top_right);
        if (v != null) {
            ivRight = (ImageView) v;
            viewRight = findViewById(R.id.view_top_right);
        }
    }

    protected TextView setTitle(int id) {
        // Returns null without a root view; otherwise it returns txt_top_center so callers can
        // style it further.
        if (rootView == null) return null;
        TextView tv = (TextView) rootView.findViewById(R.id.txt_top_center);
        tv.setText(id);
        return tv;
    }

    protected TextView setTitle(String value) {
        if (rootView == null) return null;
        TextView tv = (TextView) rootView.findViewById(R.id.txt_top_center);
        tv.setText(value);
        return tv;
    }

    /**
     * 显示返回按钮
     *
     * @param listener 返回事件监听器，设null不会设监听
     */
    protected void showLeftBack(View.OnClickListener listener) {
        // Uses the built-in back icon; with a null listener the icon is shown but not made
        // clickable.
        setLeftPic(R.mipmap.icon_title_back, listener);
    }

    /**
     * 设置左边图片
     *
     * @param id_named_p 图片资源id
     * @param listener   监听器，设null不会设监听
     */
    protected void setLeftPic(int id_named_p, View.OnClickListener listener) {
        loadLeftImageView();
        // Nothing happens if the layout has no iv_top_left.
        if (ivLeft != null) {
            ivLeft.setVisibility(View.VISIBLE);
            // The image is set as the background, so it replaces any background the view had.
            ivLeft.setBackgroundResource(id_named_p);
            if (listener != null) {
                ivLeft.setOnClickListener(listener);
                // Both the icon and its outer view get the listener, so a tap on either runs it.
                viewLeft.setOnClickListener(listener);
            }
        }
    }

    /**
     * 右边只需要图标监听事件，无需显示图片
     */
    protected void showRightClick(View.OnClickListener listener) {
        if (rootView == null)
            return;
        // Sets a listener only on the outer view_top_right; it neither loads nor shows ivRight or
        // btnRight.
        rootView.findViewById(R.id.view_top_right).setOnClickListener(listener);
    }


    /**
     * 会替换原背景色
     */
    protected void setRightPic(int idNamedP, View.OnClickListener listener) {
        loadRightImageView();
        if (ivRight != null) {
            ivRight.setVisibility(View.VISIBLE);
            ivRight.setBackgroundResource(idNamedP);
            if (listener != null) {
                ivRight.setOnClickListener(listener);
                viewRight.setOnClickListener(listener);
            }
        }
    }

    protected void setRightText(int id_named, View.OnClickListener listener) {
        // The string id is resolved through the inherited getResString.
        setRightText(getResString(id_named), listener);
    }

    protected void setRightTextColor(int color, float size) {
        loadRightButton();
        btnRight.setTextColor(color);//字体颜色
        // TextView.setTextSize(float) reads the value in sp.
        btnRight.setTextSize(size);
        btnRight.getPaint().setFakeBoldText(false);//粗体
    }
    protected void setRightTextColor(int color) {
        loadRightButton();
        btnRight.setTextColor(color);//字体颜色
    }

    protected void setRightText(String text, View.OnClickListener listener) {
        loadRightButton();
        if (btnRight != null) {
            // A null listener leaves any earlier listener in place.
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setText(text);
            if (listener != null) {
                btnRight.setOnClickListener(listener);
                viewRight.setOnClickListener(listener);
            }
        }
    }

    protected <T extends View> T findViewById(int id) {
        if (rootView == null) return null;
        // The generic cast lets callers assign the result to any View subtype; a wrong type fails
        // with ClassCastException at the assignment.
        return (T) rootView.findViewById(id);
    }
}
