/*
 * Base activity that sets the status bar style and title bar presets, shows a cached popup on each
 * resume, and hides the soft keyboard when a tap ends outside a focused EditText. WeChat sharing
 * runs in three steps. getShareInfo asks the server for share data. getShareInfoSuccess builds a
 * ShareB and gets its icon bitmap, downloading it on the CPU executor when the share has an icon
 * URL. weixinShare then starts the share from the main executor. On destroy it clears the
 * drawables across the content view tree and releases the WeChat helper.
 */
package com.app.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.base.R;
import com.app.controller.ControllerRegistry;
import com.app.controller.Controllers;
import com.app.controller.api.ImageLoaderImpl;
import com.app.model.RuntimeData;
import com.app.model.ShareB;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Share;
import com.app.result.BaseView;
import com.app.share.WeexCallback;
import com.app.thread.ThreadPoolManager;
import com.app.util.MLog;
import com.app.util.StatusBarHelper;
import com.app.util.Util;
import com.app.wechat.WeChatHelper;

public class BaseActivity extends SimpleCoreActivity implements BaseView {

    private WeChatHelper weiXinPresenter;
    private ImageLoaderImpl imageController;

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);

        // The app config chooses dark or light status bar mode before the content is created.
        if (RuntimeData.getInstance().getAppConfig().darkStatusBarTitle) {
            StatusBarHelper.setStatusBarDarkMode(this);
        } else {
            StatusBarHelper.setStatusBarLightMode(this);
        }
        // Makes the hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * Paints both the status bar and the title bar with mainColor, then forces dark status bar
     * mode, overriding the choice made in onBeforeCreate.
     */
    public void haveMainColorBar() {
        StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.mainColor), false);
        setTitleBackgroundColor(getResources().getColor(R.color.mainColor));
        StatusBarHelper.setStatusBarDarkMode(this);
    }

    public void haveWhiteStyleTitleBar(View.OnClickListener listener) {
        setLeftPic(R.mipmap.icon_title_back, listener);
        setTitleTextColor(Color.parseColor("#ffffff"));
    }

    public void haveBlackStyleTitleBar(View.OnClickListener listener) {
        setLeftPic(R.mipmap.icon_back_black, listener);
        setTitleTextColor(Color.parseColor("#000000"));
    }

    public int getResColor(int id) {
        return getResources().getColor(id);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any non-empty cached popup text is handed to the account router each time the activity
        // resumes.
        String popupDialogInfo = (String) ControllerRegistry.app().getCache("popup_dialog", true);
        if (!TextUtils.isEmpty(popupDialogInfo)) {
            ControllerRegistry.app().getAccountRouter().handlePopup(popupDialogInfo);
        }
    }

    /***
     * 微信公众号分享的url
     *
     */
    public void shareWeixinOpen(final String weixinOpenUrl) {
        // The image loader is fetched on the first call and reused by later calls.
        if (imageController == null) {
            imageController = ImageLoaderImpl.getDefaultInstance();
        }
        MLog.i("dev_share", "weixinOpenUrl:" + weixinOpenUrl);
        // The download starts from a CPU-pool thread, and its callback hops to the main executor
        // before the share is built; a null bitmap ends the share with no message.
        ThreadPoolManager.getInstance().getCpuExecutor().execute(new Runnable() {
            @Override
            public void run() {
                imageController.fetchBitmap(weixinOpenUrl, false, new RequestDataCallback<Bitmap>() {
                    @Override
                    public void dataCallback(final Bitmap obj) {
                        MLog.i("dev_share", "下载微信公众号二维码结果：" + obj);
                        ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (obj != null) {
                                    ShareB shareB = new ShareB();
                                    shareB.setImg_bitmap(obj);
                                    weixinShare(shareB);
                                }
                            }
                        });
                    }
                });

            }
        });
    }

    /**
     * Fills in a default result callback only when the caller gave none. It then checks that
     * WeChat is installed twice, first through Util and then through the helper, each with its own
     * toast, and shares with the moments flag taken from the ShareB.
     */
    public void weixinShare(final ShareB shareB) {
        if (shareB.callback == null) {
            shareB.callback = new WeexCallback() {
                @Override
                public void weexCallback(String method, JSONObject event) {
                    // Status 0 finishes this activity unless it is the app's configured main
                    // activity; -2 does nothing, -4 shows a refusal toast, and other values take
                    // no action.
                    switch (event.getInteger("status")) {
                        case 0:
                            Class<?> mainActivity = RuntimeData.getInstance().getAppConfig().mainActivity;
                            if (BaseActivity.this.getActivity().getClass() == mainActivity) {

                            } else {
                                BaseActivity.this.finish();
                            }
                            break;
                        case -2:

                            break;
                        case -4:
                            showToast(R.string.share_refused);
                            break;
                    }
                }
            };
        }
        if (!Util.isWeChatAppInstalled(this)) {
            showToast(R.string.wechat_no_installed);
            return;
        }

        if (weiXinPresenter == null) {
            // Created lazily with the application context, so it does not hold this activity;
            // released and cleared in onDestroy.
            weiXinPresenter = WeChatHelper.getInstance(getApplicationContext());
        }
        if (weiXinPresenter.isWeChatInstalled()) {
            weiXinPresenter.shareWebpage(shareB.isMements, shareB);
        } else {
            showToast(R.string.micro_channel_installed);
        }
    }


    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy while the views are still attached, starting from the first
        // child of the content frame, which is the activity's own layout root.
        traverse(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        super.onDestroy();
        if (weiXinPresenter != null) {
            weiXinPresenter.release();
            weiXinPresenter = null;
        }
    }

    /**
     * Recursively clears the background of every descendant and the drawable of each ImageView, so
     * image references are dropped as the activity goes away; the view passed in keeps its own
     * background.
     */
    protected void traverse(View vg) {
        if (!(vg instanceof ViewGroup)) {
            return;
        }

        // Only a ViewGroup is walked; a plain view or null here is skipped.
        ViewGroup viewGroup = (ViewGroup) vg;
        int size = viewGroup.getChildCount();
        for (int i = 0; i < size; i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof ViewGroup) {
                view.setBackground(null);
                traverse(view);
            } else {
                if (view != null)
                    view.setBackground(null);
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageDrawable(null);
                } else if (view instanceof EditText) {

                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on ACTION_UP, so the keyboard hides when the finger lifts; the event is
        // passed on to super in every case.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            View v = getCurrentFocus();
            if (hideKeyboard(v, ev)) {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when v is an EditText and the touch lies strictly outside its window
     * bounds. Example: a field at left 100, top 200, sized 300 by 80 spans x 100 to 400 and y 200
     * to 280. A touch at (50, 250) returns true and one at (150, 250) returns false. A touch
     * exactly on the edge, x = 100, counts as outside.
     */
    protected boolean hideKeyboard(View v, MotionEvent ev) {
        if ((v != null) && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            boolean isInnerWidget = ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom;
            return !isInnerWidget;
        }
        return false;
    }

    /***
     * 将各页面分享按钮点击，请求服务器返回的数据统一抽取到这里调用
     *
     * @param url      分享的URL地址
     * @param url_type 分享的类型
     */
    public void getShareInfo(String url, String url_type, String code) {
        // Delegates with an empty gmo_no.
        getShareInfo(url, url_type, "", code);
    }

    /***
     * 将各页面分享按钮点击，请求服务器返回的数据统一抽取到这里调用
     *
     * @param url      分享的URL地址
     * @param url_type 分享的类型
     */
    public void getShareInfo(String url, String url_type, String gmo_no, String code) {
        Controllers.config().shareContent(url, url_type, gmo_no, code, new RequestDataCallback<Share>() {
            @Override
            public void dataCallback(Share obj) {
                // requestDataFinish is called before any check, so the loading state ends even
                // when the reply is rejected or unsuccessful.
                requestDataFinish();
                // The reply must pass the presenter's protocol check and report success; otherwise
                // no share is started.
                if (getPresenter().checkProtocol(obj, true)) {
                    if (obj.isSuccess()) {
                        getShareInfoSuccess(obj);
                    }

                }
            }
        });
    }

    /***
     * 获取分享信息成功后统一处理
     *
     * @param obj 服务器返回的分享信息
     */
    public void getShareInfoSuccess(final Share obj) {
        // Builds a web share for chat rather than moments, not an image share, from the server's
        // title, URL, content and icon URL.
        final ShareB shareB = new ShareB();
        shareB.setMements(false);
        shareB.setTitle(obj.getTitle());
        shareB.setUrl(obj.getUrl());
        shareB.setShareImg(false);
        shareB.setContent(obj.getContent());
        shareB.setIcon(obj.getIcon_url());
        // With no icon URL, the launcher icon is decoded on the spot and the share starts at once.
        // Otherwise the icon is downloaded off the main thread, and the share starts only if a
        // bitmap comes back.
        if (TextUtils.isEmpty(obj.getIcon_url())) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            shareB.setCompress_bitmap(bitmap);
            weixinShare(shareB);
        } else {
            ThreadPoolManager.getInstance().getCpuExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    Controllers.image().fetchBitmap(shareB.getIcon(), false, new RequestDataCallback<Bitmap>() {
                        @Override
                        public void dataCallback(final Bitmap obj) {
                            ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    if (obj != null) {//在主线程调用微信分享
                                        shareB.setCompress_bitmap(obj);
                                        weixinShare(shareB);
                                    }
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    protected final void setText(int id, int resId) {
        setText(id, getResString(resId));
    }

    /**
     * The found view is cast to TextView, so the id must name a TextView; an id not in the layout
     * is ignored.
     */
    protected final void setText(int id, CharSequence text) {
        TextView tv = (TextView) findViewById(id);
        if (tv != null) {
            tv.setText(text);
        }
    }

    protected final void setText(TextView tv, CharSequence text) {
        if (null != tv) {
            tv.setText(text);
        }
    }

    protected final void setViewClickListener(int id, View.OnClickListener listener) {
        View v = findViewById(id);
        if (v != null) {
            v.setOnClickListener(listener);
        }
    }

    protected final void setVisibility(View v, int visibility) {
        if (v != null) {
            v.setVisibility(visibility);
        }
    }
}
