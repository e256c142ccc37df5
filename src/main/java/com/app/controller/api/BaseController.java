package com.app.controller.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.activity.CoreActivity;
import com.app.activity.SimpleCoreActivity;
import com.app.controller.AppController;
import com.app.controller.ControllerRegistry;
import com.app.controller.UrlController;
import com.app.controller.UrlHandler;
import com.app.core.R;
import com.app.download.DownloadInfo;
import com.app.model.RuntimeData;
import com.app.model.ShareB;
import com.app.model.form.Form;
import com.app.model.form.PayForm;
import com.app.model.form.TabbarForm;
import com.app.model.form.WebForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientThemesP;
import com.app.model.protocol.bean.Location;
import com.app.share.WeexCallback;
import com.app.thread.ThreadPoolManager;
import com.app.util.MLog;
import com.app.util.Util;
import com.app.util.WeexUtil;
import com.app.util.ZIP;
import com.app.widget.DownloadNotification;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public abstract class BaseController implements UrlHandler {
    private Handler handler;
    private DownloadNotification notification = null;
    final private int showMessage = 1; //弹层
    final private int openApkMessage = 2; //打开app

    protected AppController controller = null;

    public BaseController() {
        // The no-argument Handler binds to the Looper of the thread that constructs this
        // controller, so both message kinds are handled there; each expects a DownloadInfo in obj
        // and ignores messages that carry none.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case showMessage:
                        if (msg.obj != null) {
                            DownloadInfo info = (DownloadInfo) msg.obj;
                            notification.showDownloadNotification(info);
                        }
                        break;
                    case openApkMessage:
                        if (msg.obj != null) {
                            DownloadInfo info = (DownloadInfo) msg.obj;
                            Util.openAPK(RuntimeData.getInstance().getContext(), info.getFilePath());
                        }
                        break;
                }
            }
        };
        // Fetched once at construction; subclasses reach the same instance through the field or
        // through controller().
        controller = ControllerRegistry.app();
    }


    @Override
    public void download(String url, String name, String fileName, boolean force) {

        // force is stored through setDownloaded and the checked flag is always set to true; the
        // info then goes to the controller's download service via startDownload.
        DownloadInfo info = new DownloadInfo();
        info.setUrl(url);
        info.setName(name);
        info.setFileName(fileName);
        info.setDownloaded(force);
        info.setChecked(true);
        startDownload(info);

    }


    @Override
    public void logRedirect(String url) {
        MLog.d("cody webviewRedirect", url);
    }

    @Override
    public boolean shouldOverrideUrl(String shouldOverrideUrl) {
        // Returns true when the URL is consumed here, so the web view must not load it, and false
        // to let the web view load it normally; any exception, such as a null URL, ends in false.
        try {
            MLog.i("ansen","拦截处理url:"+shouldOverrideUrl);

            //跳转到电话,邮箱,地址
            if (shouldOverrideUrl.startsWith("tel:") || shouldOverrideUrl.startsWith("mailto:") || shouldOverrideUrl.startsWith("geo:")) {
                // Phone, mail and map links are checked first, because Uri.getQueryParameter below
                // throws on opaque URIs such as "mailto:a@b" and that would drop them into the
                // catch block.
                startIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(shouldOverrideUrl)));
                return true;
            }

            // Wallet deep links are launched from the current activity with NEW_TASK and reported
            // as consumed; the web view itself could not open these schemes.
            if (shouldOverrideUrl.startsWith("weixin://wap/pay?")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(shouldOverrideUrl));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                RuntimeData.getInstance().getCurrentActivity().startActivity(intent);
                return true;
            }

            if (shouldOverrideUrl.contains("alipays://platformapi")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(shouldOverrideUrl));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                RuntimeData.getInstance().getCurrentActivity().startActivity(intent);
                return true;
            }



            // From here on, payment_type takes priority over action_type: a URL carrying both is
            // treated only as a payment.
            Uri uri = Uri.parse(shouldOverrideUrl);
            String payType = uri.getQueryParameter("payment_type");
            String action_type = uri.getQueryParameter("action_type");
            String orderId = uri.getQueryParameter("order_id");
            String uid = uri.getQueryParameter("uid");


            //支付相关的

            MLog.v("ansen", "payType:" + payType + " shouldOverrideUrlLoading:" + shouldOverrideUrl);
            if (!TextUtils.isEmpty(payType)) {
                // Example: "?payment_type=alipay_wap&order_id=7" builds a PayForm with type
                // "alipay_sdk" and order id "7" and goes to handleAlipaySdk; the three alipay
                // variants share that one type string.
                if (payType.equals("alipay_wap") || payType.equals("alipay_sdk") || payType.equals("alipay")) {
                    //eg.   ?payment_type=alipay   支付宝sdk
                    PayForm form = new PayForm(shouldOverrideUrl, "alipay_sdk", orderId, 0.0);

                    MLog.i("ansen", "111 开启支付宝支付");
                    handleAlipaySdk(form);
                    // The hook's boolean result is not consulted here; any non-empty payment_type
                    // consumes the URL.
                    return true;
                }
                //eg.   ?payment_type=alipay_acquire
                else if (payType.equals("alipay_acquire")) {
                    PayForm form = new PayForm(shouldOverrideUrl, payType, orderId, 0.0);
                    handleAlipayAcquire(form);
                    return true;
                }
                //eg. weixin_sdk   eg. weixin
                else if (payType.equals("weixin") || payType.equals("weixin_sdk")) {
                    //微信sdk
                    PayForm form = new PayForm(shouldOverrideUrl, "weixin_sdk", orderId, 0.0);
                    handleWeixinSdk(form);
                    return true;
                }
                //?payment_type=balance  余额
                else if (payType.endsWith("balance")) {
                    PayForm form = new PayForm(shouldOverrideUrl, payType, orderId, 0.0);
                    handleBalancePay(form);
                    return true;
                } else {

                    // Unrecognised payment types keep their raw value and reach handleOtherPay, so
                    // a subclass can add payment kinds without changing this method.
                    PayForm form = new PayForm(shouldOverrideUrl, payType, orderId, 0.0);
                    handleOtherPay(form);
                    return true;
                }
            } else if (action_type != null && action_type.equals("download")) {

                // The whole URL, query included, becomes the download URL, with an empty name and
                // the downloaded flag set, and is passed straight to the download service.
                DownloadInfo downloadInfo = new DownloadInfo();

                downloadInfo.setUrl(shouldOverrideUrl);
                downloadInfo.setName("");
                downloadInfo.setDownloaded(true);
                downloadInfo.setChecked(true);
                ControllerRegistry.app().startDownloadService(downloadInfo);
                return true;
            } else if (action_type != null && action_type.equals("back_app")) {
                RuntimeData.getInstance().getCurrentActivity().finish();
                return true;
            }else if (action_type != null) {
                // Any other action_type is delegated, and here the hook's result decides whether
                // the web view loads the URL; the default handleAction returns false.
                return handleAction(action_type, uid);
            } else {
                //进入后台页,登录
                if (shouldOverrideUrl.contains("customer_messages/index")) {
                    // When the user is not logged in, the customer messages page is swallowed
                    // rather than loaded; every other plain URL goes to the web view.
                    if (!RuntimeData.getInstance().getLoginStatus()) {
                        return true;
                    }
                }
                return false;
            }

        } catch (Exception ex) {
            if (MLog.debug)
                ex.printStackTrace();
        }
        return false;
    }

    /**
     * 根据不同的action,跳转不同的目录
     */
    public boolean handleAction(String action, String uid) {
        // Default for unknown action types: not handled, so the web view loads the URL. Subclasses
        // override it to route actions and return true.
        return false;
    }

    @Override
    public boolean handlePaymentUrl(String url) {
        // Checks run in order and each match returns true: a success page first sends the reload
        // broadcast; the other two patterns are matched as plain substrings anywhere in the URL.
        if (!TextUtils.isEmpty(url)) {
            if (url.indexOf("payments/success") > -1) {
                //支付成功后,通知刷新页面
                sendLoadBroadcast();
                return true;
            }
            if (url.contains("mcashier.95516.com")) {
                return true;
            }
            if (url.contains("close=1")) {
                return true;
            }
        }
        return false;
    }

    public boolean handleBalancePay(PayForm params) {
        // Payment hooks called from shouldOverrideUrl; each default does nothing and returns
        // false, and subclasses override the ones they support.
        return false;
    }

    public boolean handleOtherPay(PayForm params) {
        return false;
    }

    public boolean handleWeixinSdk(PayForm params) {
        return false;
    }

    public boolean handleAlipaySdk(PayForm params) {
        return false;
    }

    public boolean handleAlipayAcquire(PayForm params) {
        return false;
    }


    public void openUri(String url) {
        // Empty input is ignored; a failure to parse or launch, including the
        // ActivityNotFoundException Android throws when no app can view the URI, is swallowed
        // silently.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setData(uri);
            startIntent(intent);
        } catch (Exception ex) {
        }
    }

    public void open(Class<? extends Activity> cls) {
        // The single-argument forms default to no Form and autoFinish false; every overload
        // forwards to the matching AppController start method.
        open(cls, (Form) null, false);
    }

    public void open(Class<? extends Activity> cls, Form param) {
        open(cls, param, false);
    }

    public void open(Class<? extends Activity> cls, String data) {
        controller.startActivity(cls, data);
    }

    public void open(Class<? extends Activity> cls,Form param,boolean autoFinish){
        controller.startActivity(cls, param, autoFinish, -1);
    }

    public void open(Class<? extends Activity> cls,Form param,int requestCode){
        controller.startActivityForResult(cls, param, requestCode);
    }

    public void open(Class<? extends Activity> cls,int requestCode){
        controller.startActivityForResult(cls, requestCode);
    }

    public void open(Class<? extends Activity> cls, String data, int requestCode) {
        controller.startActivityForResult(cls, data, requestCode);
    }

    protected AppController controller() {
        return controller;
    }

    private void startIntent(Intent intent) {
        // The launch uses the RuntimeData context, not necessarily an Activity; NEW_TASK lets
        // startActivity work from a non-Activity Context, and SINGLE_TOP reuses a target that is
        // already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        RuntimeData.getInstance().getContext().startActivity(intent);
    }

    @Override
    public void openPage(String url) {
        openPage(url, null);
    }

    public void openPage(String url, String title) {
        openLink(url, title, null, null, false,false);
    }

    /**
     * Dispatches on the URL's scheme or prefix; exactly one branch runs, and an empty URL finishes
     * the current activity instead of opening anything.
     */
    public void openLink(final String url, final String title, final String args, final WeexCallback callback, boolean isShowMenu,boolean fixTitle) {
        MLog.i("ansen", "openWeex:" + url + "  callback:" + callback);

        if (TextUtils.isEmpty(url)) {
            controller.getCurrentActivity().finish();
            return;
        }

        String newUrl = url;
        if (newUrl.startsWith("tab://")) {
            newUrl = RuntimeData.getInstance().getWeexAdapter().getUrl(url);
            if (TextUtils.isEmpty(newUrl)) {
                newUrl = url;
            }
        }

        if (newUrl.startsWith("www.") || newUrl.startsWith("http://") || newUrl.startsWith("https://")) {
            //直接打开网页
            if (urlController() != null) {
                urlController().openUrl(newUrl, title,isShowMenu);
            } else {
                openWebPage(newUrl, newUrl.startsWith("http://"));
            }
        } else if (newUrl.startsWith("apk://")) {
            //android 下载
            String downloadUrl = newUrl.replace("apk://", "http://");
            download(downloadUrl, "", "", false);
        } else if (newUrl.startsWith("apks://")) {
            String downloadUrl = newUrl.replace("apks://", "https://");
            download(downloadUrl, "", "", false);
        } else if (newUrl.startsWith("browser://")) {
            //使用手机默认浏览器打开
            openUri(resolveUrl(newUrl));
        } else if (newUrl.startsWith("browsers://")) {
            //使用手机默认浏览器打开
            openUri(resolveUrl(newUrl));
        } else if (newUrl.startsWith("url://")) {
            //使用webview打开
            openWebPage(newUrl, true);
        } else if (newUrl.startsWith("urls://")) {
            //使用webview打开
            openWebPage(newUrl, false);
        } else if (newUrl.startsWith("app://")) {
            //处理app操作
            handleApp(newUrl, args, callback);
        } else if (newUrl.startsWith("js://") || newUrl.endsWith(".js")) {
            if (urlController() != null)
                urlController().openUrl(newUrl, title,isShowMenu);
        } else if (newUrl.startsWith("tabbar://")) {
            openTabbar(newUrl);
        } else if (newUrl.startsWith("task://")) {
            if (urlController() != null)
                urlController().openUrlWithOptions(resolveUrl(newUrl), title,true,true);
        } else if (newUrl.startsWith("view://")) {
            startIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl)));
        } else if (newUrl.startsWith("api://")) {
            if (!handleApi(newUrl))
                return;
        } else if (newUrl.startsWith("popup://")) {
            if (!handlePopup(newUrl))
                return;
        } else if (newUrl.startsWith("tel:") || newUrl.startsWith("mailto:") || newUrl.startsWith("geo:")) {
            //tel 采用系统能处理的情况
            startIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl)));
        } else {
            // Unrecognised schemes show the invalid-code toast, and only when the current activity
            // is a SimpleCoreActivity; any other activity gets no feedback.
            AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
            if (RuntimeData.getInstance().getCurrentActivity() != null) {
                if (activity instanceof SimpleCoreActivity) {
                    ((SimpleCoreActivity) activity).showToast(R.string.qr_invalid);
                }
            }
        }
    }

    public boolean handlePopup(String resolveUrl) {
        return false;
    }

    public boolean handleApi(String resolveUrl) {
        return false;
    }


    /**
     * Returns an empty string for any prefix not listed; openWeb relies on that empty result to
     * know the URL needs building instead.
     */
    private String resolveUrl(String url) {
        String newUrl = "";
        if (url.startsWith("browser://")) {
            if (WeexUtil.hasDomainName(url)) {
                newUrl = url.replace("browser://", "http://");
            } else {
                newUrl = url.replace("browser://", "");
                newUrl = controller().getFullUrl(newUrl);
            }
        } else if (url.startsWith("browsers://")) {
            if (WeexUtil.hasDomainName(url)) {
                newUrl = url.replace("browsers://", "https://");
            } else {
                newUrl = url.replace("browsers://", "");
                newUrl = controller().getFullUrl(newUrl);
            }
        } else if (url.startsWith("url://")) {
            if (WeexUtil.hasDomainName(url)) {
                newUrl = url.replace("url://", "http://");
            } else {
                newUrl = url.replace("url://", "");
                newUrl = controller().getFullUrl(newUrl);
            }
        } else if (url.startsWith("urls://")) {
            if (WeexUtil.hasDomainName(url)) {
                newUrl = url.replace("urls://", "https://");
            } else {
                newUrl = url.replace("urls://", "");
                newUrl = controller().getFullUrl(newUrl);
            }
        } else if (url.startsWith("task://")) {
            newUrl = url.replace("task://", "js://");
        }
        return newUrl;
    }

    public boolean handleApp(String appUrl, String param, final WeexCallback callback) {
        try {
            if (appUrl.startsWith("app://share/")) {
                ShareB shareB = new ShareB();
                shareB.setUri(appUrl);
                shareB.callback = callback;
                MLog.e("ansen", "param:" + param);
                JSONObject object = null;
                // title, url and content are required keys and getString throws if any is absent;
                // icon is optional.
                object = new JSONObject(param);
                shareB.title = object.getString("app_share_title");
                shareB.url = object.getString("app_share_url");
                shareB.content = object.getString("app_share_content");
                if (object.has("icon")) {
                    shareB.icon = object.getString("icon");
                }
                share(shareB);
                return true;
            }

            //进行配置 JSON 的调用
            else if (appUrl.startsWith("app://config/")) {
                handleConfig(appUrl, callback);
                return true;
            } else if (appUrl.startsWith("app://users/login_success")) {
                //记录当前的用户
                MLog.i("ansen", "openDb 登录成功:" + param);
                JSONObject object = new JSONObject(param);
                String userId = object.getString("user_id");
                // The hook runs before the new id is stored, so during onLoginSuccess RuntimeData
                // still holds the previous user id.
                onLoginSuccess(userId);
                RuntimeData.getInstance().setUserId(userId);
                return true;
            } else if (appUrl.equals("app://network/status")) {
                com.alibaba.fastjson.JSONObject maps = new com.alibaba.fastjson.JSONObject();
                // The status is reported only through the callback; without one nothing is sent,
                // but the command still counts as handled.
                if (callback != null) {
                    maps.put("status", RuntimeData.getInstance().isNetUsable);
                    callback.weexCallback(appUrl, maps);
                }
                return true;
            } else if (appUrl.equals("app://network/setting")) {
                Util.openSetting(0);
                return true;
            } else if (appUrl.equals("app://soft_versions/upgrade")) {
                //启动
                controller().checkUpdate(true);
                return true;
            } else if (appUrl.equals("app://theme/update")) {
                // Theme updates apply only to zip-packaged builds; other builds acknowledge the
                // command and do nothing.
                if (!controller().getAppConfig().isUseZip()) {
                    return true;
                }
                //更新主题,需要指定版本号
                JSONObject object = new JSONObject(param);
                // Example: android_stable_version 12 against a version_code of 10 asks for an app
                // upgrade and skips the theme check entirely.
                int android_stable_version = object.getInt("android_stable_version");
                //版本号,取正式版本
                if (android_stable_version > RuntimeData.getInstance().getAppConfig().version_code) {
                    //要升级APP
                    Boolean doing = (Boolean) controller().getCache("checkUpdate_doing", false);
                    // The checkUpdate_doing cache flag makes repeated commands start only one
                    // update check; checkUpdate(false) is the non-forced form, unlike the upgrade
                    // command above.
                    if (doing == null || !doing) {
                        controller().putCache("checkUpdate_doing", new Boolean(true));
                        controller().checkUpdate(false);
                    }
                } else {
                    int client_theme_version = object.getInt("client_theme_version"); //主题版本
                    // The stored theme version must parse as an integer; a NumberFormatException
                    // ends in the catch block and the command returns false.
                    int theme_version = Integer.parseInt(RuntimeData.getInstance().getThemeVersion());
                    if (client_theme_version != theme_version) {
                        //要更新主题
                        Boolean doing = (Boolean) controller().getCache("getTheme_doing", false);
                        // The getTheme_doing flag is removed only when the fetch reports true, so
                        // after a false result later commands skip fetching while the flag stays
                        // set.
                        if (doing == null || !doing) {
                            controller().putCache("getTheme_doing", new Boolean(true));
                            fetchTheme(true, new RequestDataCallback() {
                                public void dataCallback(Object data) {
                                    super.dataCallback(data);
                                    // The Weex pages are refreshed only after a successful theme
                                    // download.
                                    if ((Boolean) data) {
                                        refreshWeex(null);
                                        controller().removeCache("getTheme_doing");
                                    }
                                }
                            });
                        }
                    }
                }

                return true;
            } else if (appUrl.equals("app://software/info")) {
                if (callback != null) {
                    com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
                    // Version code, version name and app name are read from the controller's
                    // context and returned to the caller through the callback.
                    object.put("version_code", Util.getVersionCode(controller().getContext()));
                    object.put("version_name", Util.getVersionName(controller().getContext()));
                    object.put("app_name", Util.getAppName(controller().getContext()));
                    callback.weexCallback(appUrl, object);
                }
                return true;
            } else if (appUrl.equals("app://go_back")) {
                Activity activity = RuntimeData.getInstance().getCurrentActivity();
                // The reload broadcast goes out before the activity closes; the finish is skipped
                // when isGoBackHandled reports that a subclass consumed the back action.
                sendLoadBroadcast();
                if (activity != null && !isGoBackHandled()) {
                    activity.finish();
                }
                return true;
            } else if (appUrl.equals("app://mob/event")) {
                if (callback != null) {
                    // The event is only acknowledged with a null payload; nothing is recorded
                    // here.
                    callback.weexCallback(appUrl, null);
                }
                return true;
            }
        } catch (Exception e) {
            MLog.e("分享", e.toString());
        }
        return false;
    }

    private void sendLoadBroadcast() {
        // Sent through LocalBroadcastManager, so only receivers in this app process see the reload
        // action, and only when shouldSendLoadBroadcast allows it.
        if (shouldSendLoadBroadcast()) {
            //发送页面刷新广播
            Intent intent = new Intent();
            intent.setAction("action.com.google.web.load");
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(RuntimeData.getInstance().getContext());
            manager.sendBroadcast(intent);
        }
    }

    @Override
    public void updateSid(String sid, WeexCallback callback) {
        MLog.d("ansen", "111 updateSid调用了");
        MLog.d("ansen", "当前sid与新的sid比较");
        // A null stored sid or a differing value triggers checkSession; a null new sid never
        // overwrites the stored one but still runs the check. Example: stored "a" and new "a"
        // skips the check, yet the callback below still runs.
        if (RuntimeData.getInstance().getSid() == null || !RuntimeData.getInstance().getSid().equals(sid)) {
            if (sid != null) {
                RuntimeData.getInstance().setSid(sid);
            }
            checkSession();
        }

        if (callback != null) {
            //回传结构
            com.alibaba.fastjson.JSONObject maps = new com.alibaba.fastjson.JSONObject();
            // The callback always gets status true, with the sid as its first argument, whether or
            // not anything changed.
            maps.put("status", true);
            callback.weexCallback(sid, maps);
        }
    }

    /**
     * Recognised custom schemes are used as resolveUrl returns them; any other URL is built by the
     * controller and, only when it points at the current server, gets the common fields appended.
     */
    public void openWeb(Class<? extends Activity> cls, String url, boolean nav_hide) {
        WebForm form = new WebForm();
        form.setAllowSetTitle(true);
        String resovleUrl = resolveUrl(url);
        String newUrl = "";
        if (TextUtils.isEmpty(resovleUrl)) {
            newUrl = controller.buildUrl(url);
            MLog.i("ansen", "url:" + newUrl);
            if (newUrl.indexOf(RuntimeData.getInstance().getCurrentServerUrl()) > -1) {
                //是在本站点才添加
                if (newUrl.contains("?")) {
                    newUrl = newUrl + "&" + RuntimeData.getInstance().getCommonFieldString();
                } else {
                    newUrl = newUrl + "?" + RuntimeData.getInstance().getCommonFieldString();
                }
            }
        } else {
            newUrl = resovleUrl;
        }

        // When a Weex adapter exists but no activity is current, backUri points at the configured
        // main page.
        if (urlController() != null && (ControllerRegistry.app().getCurrentActivity() == null)) {
            form.backUri = RuntimeData.getInstance().getAppConfig().mainPage;
        }
        form.setUrl(newUrl);
        form.setCheckBack(true);
        open(cls, form, false);
    }



    @Override
    public UrlController urlController() {
        // A null result means no Weex adapter is present; callers check for null and fall back to
        // openWebPage or skip the action.
        return RuntimeData.getInstance().getWeexAdapter();
    }

    /**
     * onSessionReady fires only when both cid and sid are non-empty; otherwise the check is
     * silent.
     */
    public void checkSession() {
        //检查Session
        if (TextUtils.isEmpty(RuntimeData.getInstance().getCid())
                || TextUtils.isEmpty(RuntimeData.getInstance().getSid())) {
            return;
        }
        onSessionReady();

    }


    private void startDownload(DownloadInfo info) {
        controller.startDownloadService(info);
    }

    @Override
    public void refresh() {
        try {

            // Failures while refreshing are only logged, so a refresh never throws to its caller.
            refreshWeex(null);
        } catch (Exception ex) {
            MLog.e("cody", ex.getMessage());
        }
    }

    public void openTabbar(String tabbarUrl) {
        TabbarForm tabbarForm = new TabbarForm();
        HashMap<String, Object> params = new HashMap<String, Object>();
        String nameString = tabbarUrl;
        params.put("name", nameString);

        tabbarUrl = tabbarUrl.replace("tabbar://", "");

        String[] paramSplit = tabbarUrl.split("&");

        for (String nameValue : paramSplit) {
            String[] nameValueSplit = nameValue.split("=");
            if (2 == nameValueSplit.length) {
                params.put(nameValueSplit[0], nameValueSplit[1]);
            }
        }
        tabbarForm.setParams(params);

        // Nothing happens without a configured main activity. The main activity is relaunched with
        // NEW_TASK and CLEAR_TASK; autoFinish is true only when the current activity is a
        // different class.
        if (controller.getAppConfig().mainActivity != null) {

            if (controller.getCurrentActivity().getClass().getCanonicalName().equals(controller.getAppConfig().mainActivity.getCanonicalName())) {
                controller.startActivity(controller.getAppConfig().mainActivity, tabbarForm, false, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else {
                controller.startActivity(controller.getAppConfig().mainActivity, tabbarForm, true, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
        }
    }

    /**
     * para is not read; the refresh is a local broadcast sent through the controller.
     */
    public void refreshWeex(Form para) {
        Intent intent = new Intent();
        intent.setAction("action.weex.js.refresh");
        controller.sendLocalBroadcast(intent, null);
    }

    @Override
    public void fetchTheme(final boolean refreshAfter, final RequestDataCallback<Boolean> callback) {

        requestClientThemes(new RequestDataCallback() {
            public void dataCallback(Object data) {
                // The response is cast to ClientThemesP here and again inside handleThemeResponse;
                // a null response passes the casts and is handled by the null check below.
                handleThemeResponse((ClientThemesP) data);

            }

            public void handleThemeResponse(Object data) {
                final ClientThemesP tempP = (ClientThemesP) data;
                Boolean useZip = ControllerRegistry.app().getAppConfig().isUseZip();

                // Non-zip builds report success at once when a callback is given; nothing is
                // downloaded for them.
                if (!useZip && callback != null) {
                    callback.dataCallback(true);
                    return;
                }


                // A missing response, theme or file URL ends without downloading: the callback
                // gets true when there is no response at all, otherwise the response's isErrorNone
                // result.
                if (data == null || tempP.getClient_theme() == null || TextUtils.isEmpty(tempP.getClient_theme().getFile_url())) {
                    if (callback != null) {
                        boolean result = true;
                        if (data != null) {
                            ClientThemesP p = (ClientThemesP) data;
                            result = p.isErrorNone();
                        }
                        callback.dataCallback(result);
                    }
                    return;
                }

                if (useZip && tempP.getClient_theme().getFile_url() != null && !tempP.getClient_theme().getFile_url().isEmpty()) {
                    //下载主题文件
                    ZIP.downloadZipAndUnzip(refreshAfter, tempP.getClient_theme().getFile_url(), WeexUtil.getWeexJsPath(), new ZIP.IUnZipListener() {
                        public void success(String path) {
                            MLog.d("ansen", "success " + path);
                            // The new theme version is stored before any refresh, so later
                            // theme/update commands compare against the downloaded version.
                            RuntimeData.getInstance().setThemeVersion(tempP.getClient_theme().getVersion_code() + "");
                            if (refreshAfter) {
                                // After a refreshing update the file named by the config's xCode
                                // is deleted from the unpacked path, and the zip JSON is
                                // re-analysed for dynamic-tab builds.
                                File file = new File(path, RuntimeData.getInstance().getAppConfig().xCode);
                                if (file.exists()) {
                                    file.delete();
                                }
                                //初始化分析文件
                                if (RuntimeData.getInstance().getAppConfig().isDynamicTab()) {
                                    Util.getAnalysisZipJson();
                                }
                                // With a callback the caller decides what to refresh; without one
                                // the Weex main page is refreshed directly.
                                if (callback != null) {
                                    report(true);
                                } else {
                                    refreshWeex(null);   //刷新Weex主页面
                                }
                            } else {
                                report(true);
                            }
                        }

                        public void failed() {
                            report(false);
                        }

                        // The listener runs on the download thread; the callback is answered on the main thread.
                        private void report(final boolean result) {
                            if (callback != null) {
                                ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.dataCallback(result);
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onNeedLogin(String needLoginUrl, String processUrl) {
        MLog.i("ansen", "needLogin");
        // needLoginUrl is passed in the sid position, so a value differing from the stored sid
        // replaces it and runs checkSession.
        updateSid(needLoginUrl, null);
    }

    @Override
    public void showToast(final String message) {

        // Empty or null messages are dropped before anything is posted.
        if (TextUtils.isEmpty(message))
            return;


        ThreadPoolManager
                .getInstance()
                .getMainExecutor()
                .executeDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The activity is looked up when the delayed task runs, 200 ms after the
                        // call, so the toast goes to whichever activity is current then, and only
                        // if it is a CoreActivity.
                        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
                        if (activity instanceof CoreActivity) {
                            ((CoreActivity) activity).showToast(message);
                        }
                    }
                }, 200L);
    }

    @Override
    public void requestLocation(RequestDataCallback<Location> callback) {

    }
}
