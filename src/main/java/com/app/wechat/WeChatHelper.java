/*
 * Singleton around the WeChat OpenSDK IWXAPI, used for login and sharing. The first getInstance
 * copies appid and secret from the app config's weChatConfig into the static fields and registers
 * the app, so that config must be set before then. For login, handleAuthCode exchanges the code
 * for a token over HTTP, then either submits a third-party login or hands the token to the web
 * caller. For sharing, shareWebpage stores the ShareB in pendingShare, and onShareComplete reads
 * it to report the result and answer its callback; submitLogin also takes its callback from there.
 */
package com.app.wechat;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.app.activity.CoreActivity;
import com.app.controller.ControllerRegistry;
import com.app.model.RuntimeData;
import com.app.model.ShareB;
import com.app.model.WeexCallbackDataB;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.model.protocol.bean.WeiXinToken;
import com.app.util.MLog;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 微信（第三方登录 / 分享）的辅助类：持有 IWXAPI，暂存分享信息，
 * 用授权 code 换取 token，并把登录和分享结果回调给发起方。
 */
public class WeChatHelper {

    /** 微信 appid / secret，初始化时从配置读取 */
    public static String appId = "" ;
    public static String appSecret = "" ;


    /**
     * Made on the first getInstance and cleared by release; the Context argument matters only on
     * that first call.
     */
    private static WeChatHelper instance;

    /**
     * Created once in init and set to null by release.
     */
    private IWXAPI api;

    /** 分享时暂存，在分享结果回调里使用。 */
    private ShareB pendingShare = null;

    /** true 时由 App 提交第三方登录，false 时把 token 回传给 H5 */
    private boolean useServerLogin = true;

    private WeChatHelper(Context context) {
        init(context);
    }

    public static WeChatHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WeChatHelper(context);
        }
        return instance;
    }

    private void init(Context mContext) {

        // Both values come from weChatConfig, which must be non-null here. Empty values are only
        // logged, and the api is still created and registered with them.
        appId = RuntimeData.getInstance().getAppConfig().weChatConfig.appid;
        appSecret = RuntimeData.getInstance().getAppConfig().weChatConfig.secret;
        if(!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appSecret)){
            MLog.e("wechat", "APP_ID: " + appId);

        }else{
            MLog.e("wechat", "APP_ID 或 SECRET 为 空");
        }
        if (null == api) {
            // 创建并注册 IWXAPI
            api = WXAPIFactory.createWXAPI(mContext, appId, true);
            api.registerApp(appId);
        }

    }

    /**
     * 用授权 code 换取 access_token。
     */
    public void requestAccessToken(String appid, String appsecret, String code, RequestDataCallback<WeiXinToken> requestDataCallback) {
        // The code and credentials go into the query string as given. The JSON reply is parsed
        // into WeiXinToken and delivered to the passed callback.
        StringBuffer loginUrl = new StringBuffer();
        loginUrl.append("https://api.weixin.qq.com/sns/oauth2/access_token")
                .append("?appid=")
                .append(appid)
                .append("&secret=")
                .append(appsecret)
                .append("&code=")
                .append(code)
                .append("&grant_type=authorization_code");

        HTTPCaller.Instance()
                .get(WeiXinToken.class, loginUrl.toString(), requestDataCallback,
                        false);
        loginUrl = null;
    }


    /**
     * 根据 SendMessageToWX.Resp#errCode 上报分享结果。
     */
    public void reportShareResult(int errorCode) {
        // Reports under the pending share's from field, or under an empty module name when nothing
        // is pending. ERR_OK counts as 1, and any other code, such as a cancel, counts as 0.
        String moduleName = "";
        ShareB s = pendingShare;
        if (s != null) {
            moduleName = s.from;
        }

        ControllerRegistry.app().report(moduleName, errorCode ==
                BaseResp.ErrCode.ERR_OK ? 1 : 0, null);
    }

    /**
     * 补全微信登录信息后提交第三方登录；分享暂存的回调（H5 发起时）收到结果。
     */
    public void submitLogin(ThirdLogin loginThird) {
        loginThird.setThird_type_name("weixin");
        // Reads appid from the current config rather than from the static appId.
        loginThird.setAppid(RuntimeData.getInstance().getAppConfig().weChatConfig.appid);
        ShareB s = pendingShare;
        // The pending share's callback receives the login result if there is one; otherwise null
        // is passed.
        ControllerRegistry.app().getAccountRouter().thirdLogin(loginThird, "app://login/wx", s != null ? s.callback : null);
    }

    /**
     * 用授权 code 换取 access_token 和 openid 后，提交登录或回传给 H5。
     */
    public void handleAuthCode(String code) {
        // 微信登录
        requestAccessToken(appId, appSecret, code, new RequestDataCallback<WeiXinToken>() {

            @Override
            public void dataCallback(WeiXinToken obj) {
                // 从云端返回access_token、openid。
                handleToken(obj);
            }

            public void handleToken(WeiXinToken obj) {
                // A null token is ignored. A non-zero errcode shows errmsg as a toast on the
                // current activity, if there is one.
                if (obj != null) {
                    if (obj.getErrcode() == 0) {// 获取到openid和access_token后，然后进行后续登录工作。

                        // useServerLogin chooses between an app-side login built from token and
                        // openid, and handing both to the web caller.
                        if(useServerLogin){
                            ThirdLogin loginThird = new ThirdLogin();
                            loginThird.setAccess_token(obj.getAccess_token());
                            loginThird.setOpenid(obj.getOpenid());
                            submitLogin(loginThird);
                        }else{
                            // 把 access_token 回传给 H5
                            ShareB s = pendingShare;
                            // Without a pending share that carries a callback, the token is
                            // dropped.
                            if (s != null && s.callback != null) {

                                WeexCallbackDataB callbackDataB = new WeexCallbackDataB();
                                callbackDataB.put("access_token", obj.getAccess_token());
                                callbackDataB.put("openid", obj.getOpenid());
                                callbackDataB.put("appid", appId);

                                s.callback.weexCallback("app://login/wx", callbackDataB);

                            }
                        }

                    } else {
                        CoreActivity activity = (CoreActivity) RuntimeData.getInstance().getCurrentActivity();
                        if (activity != null) {
                            activity.showToast(obj.getErrmsg());
                        }
                    }


                }
            }
        });
    }

    /**
     * 分享结束时调用。
     * 1. 先上报分享结果（reportShareResult）；
     * 2. 如果暂存的分享带有回调，把状态码回调给发起方，并清空 pendingShare。
     */
    public void onShareComplete(int errcode) {
        reportShareResult(errcode);
        ShareB s = pendingShare;
        if (s != null) {

            if (s.callback != null) {
                WeexCallbackDataB callbackData = new WeexCallbackDataB();
                callbackData.setStatus(errcode);
                // isMements routes the status to the moments callback or the friend callback.
                if (s.isMements) {

                    s.callback.weexCallback("app://share/wx/moments", callbackData);
                } else {

                    s.callback.weexCallback("app://share/wx/friend", callbackData);
                }
                // Cleared only when a callback was answered. A share without a callback stays
                // pending until the next shareWebpage or release.
                pendingShare = null;
            }
        }
    }

    /**
     * 发起微信分享：把可分享的 url / title / content / 缩略图打包成 WXMediaMessage 并 sendReq。
     * @param wechat_type true=朋友圈，false=聊天
     */
    public void shareWebpage(boolean wechat_type,ShareB entity) {
        if(entity==null)
            return;
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = entity.url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = entity.title;
        msg.description = entity.content;
        msg.thumbData = compressThumb(entity.getCompress_bitmap());
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Stored before sendReq so that onShareComplete can find it.
        pendingShare = entity; // 点击分享的时候设置
        req.scene = wechat_type ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    public boolean isWeChatInstalled() {
        return api.isWXAppInstalled();
    }

    /**
     * 逐步降低 JPEG 质量，尽量把分享封面图压到 32KB 以内
     */
    private byte[] compressThumb(Bitmap pbitmap) {
        // A null bitmap sends the share with no thumbnail data.
        if (pbitmap == null)
            return null;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        pbitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // The loop stops once the image is under 32 KB, or once quality has gone down to 20,
        // because options reaching 10 ends it. For example, if qualities 100 and 90 give 40 KB and
        // 28 KB, the 28 KB result is kept.
        while (baos.toByteArray().length > 32*1024 && options != 10) {
            baos.reset();
            pbitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options = options - 10;
        }
        byte[] result = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        MLog.i("微信分享图片压缩后长度:" + result.length);

        return result;
    }

    /**
     * Clears the pending share, detaches the api and drops the singleton, so the next getInstance
     * builds a fresh one from the current config.
     */
    public void release() {
        pendingShare = null;
        if (api != null) {
            api.detach();
            api = null;
        }
        if (instance != null) {
            instance = null;
        }
        if (instance != null) {
            instance = null;
        }


    }
}
