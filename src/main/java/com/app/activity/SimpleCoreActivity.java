package com.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.core.R;
import com.app.model.RuntimeData;
import com.app.presenter.BasePresenter;
import com.app.result.ActivityResultListener;
import com.app.toast.ToastHelper;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Base activity with helpers for a title bar found through fixed view ids. The title text view is
 * bound in onCreateContent, while the left and right buttons, images and their container views are
 * looked up when a setter first needs them. Most setters check for the view and do nothing when
 * the layout lacks it. The class also passes onActivityResult on to registered listeners, and
 * applies the keep-screen-on setting and the theme colour while content is created. Toasts are
 * shown through ToastHelper at the centre, bottom or top.
 */
@SuppressLint("Override")
public abstract class SimpleCoreActivity extends CoreActivity {
    /**
     * Cached layout_title view, looked up on first use by the title background setters.
     */
    protected View viewTitle = null;

    protected TextView btnLeft = null;
    protected TextView btnRight = null;
    protected ImageView ivLeft = null;
    protected ImageView ivRight = null;
    /**
     * Container views that get the same click listener as the button or image on their side; set
     * by whichever load method finds a view.
     */
    protected View viewLeft = null;
    protected View viewRight = null;

    // 添加Title
    protected TextView txtTitle = null;

    /**
     * Created on first registration and dropped in onDestroy, so a later registration starts a new
     * list.
     */
    private List<ActivityResultListener> iActivityResults;

    /**
     * 注册Activity的回调监听
     *
     * @param iActivityResult
     */
    public void registerActivityResult(ActivityResultListener iActivityResult) {
        if (iActivityResults == null) {
            iActivityResults = new ArrayList<ActivityResultListener>();
        }
        // Duplicates are kept, so a listener added twice is called twice for each result.
        iActivityResults.add(iActivityResult);
    }

    public void unregisterActivityResult(ActivityResultListener iActivityResult) {
        if (this.iActivityResults != null) {
            // Removes a single occurrence of the listener.
            iActivityResults.remove(iActivityResult);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.iActivityResults != null) {
            // Iterating over a copy lets a listener register or unregister listeners from inside
            // its own callback.
            for (ActivityResultListener iActivityResult : new ArrayList<ActivityResultListener>(iActivityResults)) {
                // Every listener receives every result; filtering by requestCode is left to the
                // listener.
                iActivityResult.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewTitle = null;
        btnLeft = null;
        btnRight = null;
        viewLeft = null;
        viewRight = null;
        txtTitle = null;
        // A later registerActivityResult creates a fresh list.
        iActivityResults = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onCreateContent(Bundle paramBundle) {

        // The keep-screen-on flag comes from the app config and is set before the content is
        // built.
        if (RuntimeData.getInstance().getAppConfig().isKeepScreenOn) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        super.onCreateContent(paramBundle);
        // txtTitle is bound only here; the title setters do nothing when the layout has no
        // txt_top_center.
        View txtTopCenter = findViewById(R.id.txt_top_center);
        if (txtTopCenter != null) {
            txtTitle = (TextView)txtTopCenter;
        }

        // Skipped when the layout lacks layout_title, when there is no theme config, or when its
        // colour string is empty.
        View layoutTopLeft = findViewById(R.id.layout_title);
        // The colour is applied to layout_title; Color.parseColor throws on a malformed colour
        // string.
        if (layoutTopLeft != null
                && RuntimeData.getInstance().getThemeConfig() != null
                && !TextUtils
                .isEmpty(RuntimeData.getInstance().getThemeConfig().getTheme().getThemeColor())) {
            layoutTopLeft.setBackgroundColor(
                Color.parseColor(RuntimeData.getInstance().getThemeConfig().getTheme().getThemeColor()));
        }
    }


    protected void loadLeftButton() {
        // The left loaders search only while their field is still null, so the first view found is
        // cached.
        if (btnLeft == null) {
            View leftButton = findViewById(R.id.btn_top_left);
            if (leftButton != null) {
                btnLeft = (TextView)leftButton;
                viewLeft = findViewById(R.id.view_top_left);
            }
        }
    }

    protected void loadRightButton() {
        // Unlike the left loaders, the right ones search again on every call and overwrite
        // btnRight and viewRight.
        View rightButton = findViewById(R.id.btn_top_right);
        if (rightButton != null) {
            btnRight = (TextView)rightButton;
            viewRight = findViewById(R.id.view_top_right);
        }
    }

    protected void loadLeftImageView() {
        if (ivLeft == null) {
            View imageView = findViewById(R.id.iv_top_left);
            if (imageView != null) {
                ivLeft = (ImageView)imageView;
                // Sets the same viewLeft as loadLeftButton, so the left text and the left image
                // share one container.
                viewLeft = findViewById(R.id.view_top_left);
            }
        }
    }

    protected void loadRightImageView() {
        View imageView = findViewById(R.id.iv_top_right);
        if (imageView != null) {
            ivRight = (ImageView)imageView;
            viewRight = findViewById(R.id.view_top_right);
        }
    }

    /**
     * 设置Title背景颜色
     *
     * @param color 可参考Color类的色值
     */
    protected void setTitleBackgroundColor(int color) {
        // If layout_title is missing, it is searched for again on the next call.
        if (viewTitle == null) viewTitle = findViewById(R.id.layout_title);
        if (viewTitle != null) viewTitle.setBackgroundColor(color);
    }

    /**
     * 设置Title背景图
     *
     * @param resId  R.drawable资源文件ID
     */
    protected void setTitleBackgroundResource(int resId) {
        if (viewTitle == null) viewTitle = findViewById(R.id.layout_title);
        if (viewTitle != null) viewTitle.setBackgroundResource(resId);
    }

    /**
     * 设置Title文字大小
     *
     * @param titleSize  文字大小
     * @param titleFake  标题是否加粗
     */
    protected void setTitleTextSize(float titleSize, boolean titleFake) {
        if (txtTitle != null) {
            // setTextSize(float) uses scaled pixels; titleFake switches fake bold on the paint on
            // or off.
            txtTitle.setTextSize(titleSize);
            txtTitle.getPaint().setFakeBoldText(titleFake);
        }
    }

    protected void setTitleTextColor(int colorId) {
        if (txtTitle != null) {
            // colorId is a colour value passed straight to setTextColor, not a resource id.
            txtTitle.setTextColor(colorId);
        }
    }

    @Override
    public void setTitle(int resId) {
        if (txtTitle != null) {
            txtTitle.setText(resId);
        }
    }

    public void setTitle(SpannableString spannableString) {
        if (txtTitle != null) {
            txtTitle.setText(spannableString);
        }
    }

    public void setTitle(String title) {
        if (txtTitle != null) {
            txtTitle.setText(title);
        }
    }

    /**
     * 使用标题左边【X】作为标题导航左边按钮
     *
     * @param listener View.OnClickListener
     */
    protected void showLeftClose(View.OnClickListener listener) {
        setLeftPic(R.mipmap.close_icon_white, listener);
    }

    /**
     * 使用标题左边【返回箭头】作为标题导航左边按钮
     *
     * @param listener View.OnClickListener
     */
    protected void showLeftBack(View.OnClickListener listener) {
        setLeftPic(R.mipmap.icon_title_back, listener);
    }

    /**
     * 使用标题左边【自定义图片】作为标题导航左边按钮
     *
     * @param resId    R.drawable文件ResId
     * @param listener View.OnClickListener
     */
    protected void setLeftPic(int resId, View.OnClickListener listener) {
        loadLeftImageView();
        if (ivLeft != null) {
            ivLeft.setVisibility(View.VISIBLE);
            // The picture is set as the background, so it is drawn across the view's whole bounds.
            ivLeft.setBackgroundResource(resId);
            // A null listener leaves any earlier listeners on the image and the container in
            // place.
            if (listener != null) {
                ivLeft.setOnClickListener(listener);
                viewLeft.setOnClickListener(listener);
            }
        }
    }

    /**
     * 使用标题左边【文字】作为标题导航左边按钮
     *
     * @param resId  strings.xml文件ResId
     */
    protected void setLeftText(int resId) {
        setLeftText(getResString(resId));
    }

    /**
     * 使用标题左边【文字】作为标题导航左边按钮
     *
     * @param msg  文字内容
     */
    protected void setLeftText(String msg) {
        setLeftText(msg, null);
    }

    /**
     * 使用标题左边【文字】作为标题导航左边按钮 - 有回调事件
     *
     * @param resId    strings.xml文件ResId
     * @param listener View.OnClickListener
     */
    protected void setLeftText(int resId, View.OnClickListener listener) {
        setLeftText(getResString(resId), listener);
    }

    /**
     * 使用标题左边【文字】作为标题导航左边按钮 - 有回调事件
     *
     * @param msg      文字内容
     * @param listener View.OnClickListener
     */
    protected void setLeftText(String msg, View.OnClickListener listener) {
        loadLeftButton();
        if (btnLeft != null) {
            // Makes the button visible on every call, even after hiddenLeft has hidden it.
            btnLeft.setVisibility(View.VISIBLE);
            btnLeft.setText(msg);
            if (listener != null) {
                btnLeft.setOnClickListener(listener);
                viewLeft.setOnClickListener(listener);
            }
        }
    }

    /**
     * 使用标题右边【文字】作为标题导航右边按钮
     *
     * @param resId  strings.xml文件ResId
     */
    protected void setRightText(int resId) {
        setRightText(getResString(resId));
    }

    /**
     * 使用标题右边【文字】作为标题导航右边按钮
     *
     * @param msg    文字内容
     */
    protected void setRightText(String msg) {
        setRightText(msg, null);
    }

    /**
     * 使用标题右边【文字】作为标题导航右边按钮 - 有回调事件
     *
     * @param resId    strings.xml文件ResId
     * @param listener View.OnClickListener
     */
    protected void setRightText(int resId, View.OnClickListener listener) {
        setRightText(getResString(resId), listener);
    }

    protected void setRightText(int resId, int colorSource, int size, View.OnClickListener listener) {
        setRightText(getResString(resId), listener);
        // colorSource is a colour resource id resolved here, unlike setRightTextColor, which takes
        // a colour value; size is in sp.
        btnRight.setTextColor(getResources().getColor(colorSource));
        btnRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        // Fake bold is switched off, so only the given colour and size style the text.
        btnRight.getPaint().setFakeBoldText(false);
    }


    /**
     * 使用标题右边【文字】作为标题导航右边按钮 - 有回调事件
     *
     * @param msg      文字内容
     * @param listener View.OnClickListener
     */
    protected void setRightText(String msg, View.OnClickListener listener) {
        loadRightButton();
        if (btnRight != null) {
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setText(msg);
            if (listener != null) {
                btnRight.setOnClickListener(listener);
                viewRight.setOnClickListener(listener);
            }
        }
    }

    /**
     * 设置标题右边按钮的文字颜色和大小
     *
     * @param colorId int
     * @param size float
     *
     */
    protected void setRightTextColor(int colorId, float size) {
        if (btnRight == null) {
            // Loads the right text button on demand when none has been found yet.
            loadRightButton();
        }
        btnRight.setTextColor(colorId);
        // size is in sp, the default unit of setTextSize(float).
        btnRight.setTextSize(size);
        btnRight.getPaint().setFakeBoldText(false);
    }

    /**
     * 使用标题右边【刷新】作为标题导航右边按钮
     *
     * @param listener View.OnClickListener
     */
    protected void showRightRefresh(View.OnClickListener listener) {
        setRightPic(R.mipmap.refresh, listener);
    }

    /**
     * 使用标题右边【自定义图片】作为标题导航右边按钮
     *
     * @param resId    R.drawable文件ResId
     * @param listener View.OnClickListener
     */
    protected void setRightPic(int resId, View.OnClickListener listener) {
        loadRightImageView();
        if (ivRight != null) {
            ivRight.setVisibility(View.VISIBLE);
            ivRight.setBackgroundResource(resId);
            if (listener != null) {
                ivRight.setOnClickListener(listener);
                viewRight.setOnClickListener(listener);
            }
        }
    }

    /**
     * 隐藏标题右边按钮
     */
    protected void hiddenRight() {
        MLog.i("dev", "hiddenRight btnRight:" + btnRight);
        // Hides both the text and the image buttons and clears the text button's listener and the
        // shared viewRight listener; ivRight keeps its own listener.
        if (btnRight != null) {
            btnRight.setVisibility(View.GONE);
            btnRight.setOnClickListener(null);
            viewRight.setOnClickListener(null);
        }
        if (ivRight != null) {
            ivRight.setVisibility(View.GONE);
            viewRight.setOnClickListener(null);
        }
    }

    /**
     * 隐藏标题左边按钮
     */
    protected void hiddenLeft() {
        // Only the text button is hidden; its listener, the left image and viewLeft's listener
        // stay as they are.
        if (btnLeft != null) btnLeft.setVisibility(View.GONE);
    }

    public void setLeftBackgroudResourceId(int resId) {
        if (btnLeft != null) {
            // Has no effect until the left text button has been loaded.
            btnLeft.setBackgroundResource(resId);
        }
    }

    public Drawable getLeftBackgroudDrawable() {
        if (btnLeft != null) {
            // Returns null when no left text button has been loaded.
            return btnLeft.getBackground();
        }
        return null;
    }

    public void setRightBackgroudResourceId(int resId) {
        if (btnRight != null) {
            btnRight.setBackgroundResource(resId);
        }
    }

    public Drawable getRightBackgroudDrawable() {
        if (btnRight != null) {
            return btnRight.getBackground();
        }
        return null;
    }

    public void setTitleBackgroudResourceId(int resId) {
        if (txtTitle != null) {
            txtTitle.setBackgroundResource(resId);
        }
    }

    public Drawable getTitleBackgroudDrawable() {
        if (txtTitle != null) {
            return txtTitle.getBackground();
        }
        return null;
    }

    @Override
    public void showToast(int resId) {
        // Resolves the string and shows it centred through the String overload.
        CharSequence text = getResources().getString(resId);
        showToast(text.toString());
    }

    @Override
    public void showToast(String msg) {
        // Passes -1 for both offsets, as the bottom and top variants also do.
        showToast(msg, -1, -1);
    }

    protected void showToast(String msg, int x, int y) {
        MLog.i("dev","显示toast CustomToast :" + msg);
        // Uses the application context and the toast_msg layout, whose txt_toast_message view
        // shows the text.
        ToastHelper.getInstance().showCustomLayout(getApplicationContext(),
            msg,
            R.layout.toast_msg,
            R.id.txt_toast_message,
            Gravity.CENTER,
            x,
            y);
        
    }


    protected void showToastBottom(String msg) {
        showToastBottom(msg, -1, -1);
    }


    protected void showToastBottom(String msg, int x, int y) {

        // Same layout as the centred toast, anchored at the bottom.
        ToastHelper.getInstance().showCustomLayout(getApplicationContext(),
            msg,
            R.layout.toast_msg,
            R.id.txt_toast_message,
            Gravity.BOTTOM,
            x,
            y);
        
    }

    protected void showToastTop(String msg) {
        showToastTop(msg, -1, -1);
    }


    protected void showToastTop(String msg, int x, int y) {

        // Same layout as the centred toast, anchored at the top.
        ToastHelper.getInstance().showCustomLayout(getApplicationContext(),
            msg,
            R.layout.toast_msg,
            R.id.txt_toast_message,
            Gravity.TOP,
            x,
            y);

    }



    public void callBack() {

    }

    public void startRequestData() {

    }

    public void requestDataFail(String error) {
        // Hides any progress indicator first; a null or empty error shows no toast.
        hideProgress();
        if (!TextUtils.isEmpty(error)) {
            showToast(error);
        }
    }

    /**
     * 获得当前的Presenter
     */
    public BasePresenter getCurrentPresenter() {
        // Makes getPresenter available publicly.
        return getPresenter();
    }

    public TextView getBtnRight() {
        return btnRight;
    }

    public ImageView getIvRight() {
        return ivRight;
    }

    /**
     * 隐藏右侧图片按钮
     */
    protected void hideRightImage() {
        if (ivRight != null) {
            ivRight.setVisibility(View.GONE);
            // Clearing viewRight's listener also stops the shared container from responding on
            // behalf of the text button.
            if (viewRight != null)viewRight.setOnClickListener(null);
        }
    }

    /**
     * 隐藏右侧文字按钮
     */
    protected void hideRightText() {
        if (btnRight != null) {
            btnRight.setVisibility(View.GONE);
            // As in hideRightImage, clearing the container's listener affects both right-hand
            // buttons.
            if (viewRight != null)viewRight.setOnClickListener(null);
        }
    }

    protected final void setViewOnClick(View view, View.OnClickListener onClickListener){
        if (view != null){
            // A null listener clears any existing one; a null view is ignored.
            view.setOnClickListener(onClickListener);
        }
    }

    protected final void setViewOnClick(int id, View.OnClickListener onClickListener){
        // An id missing from the layout gives a null view, so nothing happens.
        setViewOnClick(findViewById(id), onClickListener);
    }

    protected final void setSelected(View view, boolean selected) {
        if (view != null) view.setSelected(selected);
    }

    protected final void setSelected(int id, boolean selected) {
        // Does nothing when the id is not in the layout.
        View view = findViewById(id);
        setSelected(view, selected);
    }
}
