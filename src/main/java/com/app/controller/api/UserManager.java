/*
 * Implements the user controller by turning each call into an HTTP request through the shared
 * HTTPCaller. Each path is resolved to a full URL by RuntimeData.getURL, and the reply goes to the
 * caller's RequestDataCallback. Most methods only build a query string or a list of name-value
 * pairs, then pass the caller's callback straight through. The account calls (activation, the four
 * login paths, logout, cancellation, profile fetch and user update) wrap the callback instead.
 * When a reply succeeds, the wrapper first updates the session state held in RuntimeData and
 * BaseRuntimeData and then forwards the reply. The login paths all funnel into onLoginSuccess,
 * which stores the sid and user, marks the session logged in, reports the push token and client
 * status, and starts the message manager.
 */
package com.app.controller.api;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.app.share.WeexCallback;
import com.app.controller.ControllerRegistry;
import com.app.controller.UserController;
import com.app.tempfile.TempFileManager;
import com.app.message.MessageManager;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.CallVoiceListP;
import com.app.model.protocol.EmergencyContactListP;
import com.app.model.protocol.FenceListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.LocationPointListP;
import com.app.model.protocol.RemindHistoryListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.CometUrl;
import com.app.model.protocol.bean.EmergencyContact;
import com.app.model.protocol.bean.FakeCallConfigs;
import com.app.model.protocol.bean.InviteCode;
import com.app.model.protocol.bean.LocationPoint;
import com.app.model.protocol.bean.RemindHistory;
import com.app.model.protocol.bean.SmsToken;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.util.MLog;
import com.app.util.Util;
import com.app.util.login.LoginStatusManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds no state besides the shared instance, so everything a call reads or changes lives in the
 * RuntimeData and BaseRuntimeData singletons and in HTTPCaller.
 */
public class UserManager implements UserController{

    private static UserManager instance;

    /**
     * Protected, so subclasses and classes in the same package can construct it; other code
     * reaches the shared object through getInstance.
     */
    protected UserManager(){}

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static UserManager getInstance(){
        if(instance==null){
            instance = new UserManager();
        }
        return instance;
    }

    @Override
    public boolean isLoggedIn() {
        // Reads the flag held by RuntimeData. Logout and cancelAccount clear it on success, while
        // onLoginSuccess sets the corresponding flag on BaseRuntimeData.
        return RuntimeData.getInstance().getLoginStatus();
    }

    @Override
    public void activateDevice(final RequestDataCallback<GeneralResultP> callback) {
        MLog.i("morgan","调用激活接口");
        // The activated flag is set only after a successful reply. A failed or null reply leaves
        // it false, so the next call posts again.
        if (!RuntimeData.getInstance().isAct()) {
            final String url = RuntimeData.getInstance().getURL("/api/devices/active");
            MLog.i("morgan","激活url:"+url);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // base_xcode from the app config is sent on every activation request. imei and imsi
            // are added only when the platform returns a non-empty value, and each is first passed
            // through Util.codeExchage.
            params.add(new NameValuePair("base_xcode", RuntimeData.getInstance().getAppConfig().getBase_xcode()));
            String imei = Util.getIMEI(RuntimeData.getInstance().getContext());
            if (!TextUtils.isEmpty(imei)) {
                MLog.i("imei", imei);
                imei = Util.codeExchage(imei);
                params.add(new NameValuePair("imei", imei));
            }
            String imsi = Util.getIMSI(0,RuntimeData.getInstance().getContext());
            if (!TextUtils.isEmpty(imsi)) {
                imsi = Util.codeExchage(imsi);
                params.add(new NameValuePair("imsi", imsi));
            }
            // Build.HARDWARE is sent as the platform reports it, without the codeExchage step used
            // for the identifiers above.
            String hardware = Build.HARDWARE;
            params.add(new NameValuePair("hardware", hardware));
            // Screen size goes as width*height. For example, a screen 1080 pixels wide and 1920
            // tall is sent as 1080*1920.
            params.add(new NameValuePair("width_height", Util.getScreenWidth(RuntimeData.getInstance().getContext())+"*"+Util.getScreenHeight(RuntimeData.getInstance().getContext())));
            RequestDataCallback method = new RequestDataCallback() {
                @Override
                public void dataCallback(Object object) {
                    handleResult((GeneralResultP) object);
                }

                public void handleResult(GeneralResultP generalResult) {
                    // A null reply is recorded as an activation failure but is still forwarded, so
                    // the caller's dataCallback must handle null.
                    if (generalResult == null) {
                        RuntimeData.getInstance().addStatisticalEvent("active", "fail");
                    } else if (generalResult.getError() == generalResult.SUCCESS) {
                        MLog.i("morgan","激活成功:"+generalResult.getSid());
                        ControllerRegistry.app().getAccountRouter().updateSid(generalResult.getSid(), (WeexCallback) null);
                        RuntimeData.getInstance().setAct(true);
                        RuntimeData.getInstance().addStatisticalEvent("active", "sucess");
                    }
                    callback.dataCallback(generalResult);
                }

                @Override
                public void onRetry(boolean paramBoolean, String paramString) {
                    callback.onRetry(paramBoolean, paramString);
                    Map hashMap = new HashMap();
                    hashMap.put("act", paramString);
                    RuntimeData.getInstance().addStatisticalEvent("net_retry", hashMap);
                }
            };
            // The try count is set on the wrapper, because that is the object HTTPCaller receives;
            // any try count set on the caller's own callback does not reach this request.
            method.setRequestTryTimes(1);
            HTTPCaller.Instance().post(GeneralResultP.class, url, params, method);
        } else {
            // 直接回调成功
            GeneralResultP ret = new GeneralResultP();
            // The synthetic result has only its error set, to 0, and carries no sid, so nothing in
            // the session changes on this path.
            ret.setError(0);
            callback.dataCallback(ret);
        }
    }

    @Override
    public void getProfile(RequestDataCallback<User> callback) {
        // Passes empty strings, so neither user_id nor from is added and the bare profile URL is
        // requested.
        getUserProfile("", "",callback);
    }

    /**
     * Builds the query by hand. user_id comes first when present, and from is joined with ? or &
     * depending on whether user_id was added. For example, ("42", "feed") gives
     * /api/users/profile?user_id=42&from=feed, and ("", "feed") gives
     * /api/users/profile?from=feed. Values are appended as given, so they must already be valid in
     * a URL.
     */
    public void getUserProfile(String userId,String from ,final RequestDataCallback<User> callback) {
        String url = RuntimeData.getInstance().getURL("/api/users/profile");
        if (!TextUtils.isEmpty(userId)) {
            url += "?user_id=" + userId;
        }
        if (!TextUtils.isEmpty(from)) {
            if (TextUtils.isEmpty(userId)) {
                url +="?from=" + from;
            } else {
                url +="&from=" +from;
            }
        }

        RequestDataCallback callback1 = new RequestDataCallback(){
            @Override
            public void dataCallback(Object object) {
                handleUser((User) object);
            }

            public void handleUser(User user) {
                // The cached user is replaced only when the reply succeeds and its id equals the
                // cached user's id, so fetching another person's profile leaves the logged-in user
                // alone. This dereferences the cached user, so one must already be set when a
                // successful reply arrives.
                if (user != null && user.isSuccess() && user.getId() == BaseRuntimeData.getInstance().getUser().getId()) {
                    BaseRuntimeData.getInstance().setUser(user);
                }
                // A null callback is tolerated here, which lets callers refresh the cached user
                // without handling the reply.
                if (callback != null) {
                    callback.dataCallback(user);
                }
            }
        };

        HTTPCaller.Instance().get(User.class,url,callback1);
    }

    @Override
    public void sendAuthCode(String smsType, String mobile, String tel, RequestDataCallback<SmsToken> callback){
        String url = RuntimeData.getInstance().getURL("/api/users/send_auth_code");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("sms_type", smsType));
        NameValuePair paramEncrypt = new NameValuePair(true, "mobile", mobile);
        params.add(paramEncrypt);
        params.add(new NameValuePair("tel", tel));
        HTTPCaller.Instance().post(SmsToken.class, url, params, callback);
    }

    @Override
    public void loginThird(final ThirdLogin thirdLogin, final RequestDataCallback<User> callback){
        String url = RuntimeData.getInstance().getURL("/api/users/third_auth");
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("third_name",thirdLogin.getThird_type_name()));
        if(!TextUtils.isEmpty(thirdLogin.getAccess_token())) {
            params.add(new NameValuePair("access_token", thirdLogin.getAccess_token()));
        }
        if(!TextUtils.isEmpty(thirdLogin.getOpenid())) {
            params.add(new NameValuePair("openid",thirdLogin.getOpenid()));
        }
        if(!TextUtils.isEmpty(thirdLogin.getAppid())) {
            params.add(new NameValuePair("app_id",thirdLogin.getAppid()));
        }
        MLog.d("XX","openid:"+thirdLogin.getOpenid() +",app_id:"+thirdLogin.getAppid());
        MLog.d("morgan","openid:"+thirdLogin.getOpenid() +",app_id:"+thirdLogin.getAppid());
        RequestDataCallback<User> requestDataCallback=new RequestDataCallback(){
            @Override
            public void dataCallback(Object object) {
                handleUser((User) object);
            }

            void handleUser(User user) {
                // A null reply is logged but still forwarded. Only a reply whose error equals
                // SUCCESS runs onLoginSuccess and records the third-party login statistic.
                if (user == null) {
                    MLog.e("XX","三方登录返回内容为Null");
                    MLog.e("morgan","三方登录返回内容为Null");
                } else if (user.getError() == user.SUCCESS) {
                    onLoginSuccess(user);
                    RuntimeData.getInstance().addStatisticalEvent("login", "third");
                }

                // Unlike the phone and one-key logins, this path checks the caller's callback for
                // null before forwarding.
                if (callback != null) {
                    callback.dataCallback(user);
                }
            }
        };
        HTTPCaller.Instance().post(User.class, url, params, requestDataCallback);
    }

    @Override
    public void loginByPhone(String mobile, String authCode, String smsToken, String tel, final RequestDataCallback<User> callback){
        String url = RuntimeData.getInstance().getURL("/api/users/login");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        NameValuePair paramEncrypt = new NameValuePair(true, "mobile", mobile);
        params.add(paramEncrypt);
        params.add(new NameValuePair("auth_code", authCode));
        params.add(new NameValuePair("sms_token", smsToken));
        params.add(new NameValuePair("tel",tel));
        RequestDataCallback<User> requestDataCallback=new RequestDataCallback(){
            @Override
            public void dataCallback(Object object) {
                handleUser((User) object);
            }

            void handleUser(User user) {
                // Any reply other than a non-null one with error SUCCESS skips the session update
                // but is still forwarded to the caller.
                if (user != null && user.getError() == user.SUCCESS) {
                    onLoginSuccess(user);
                    RuntimeData.getInstance().addStatisticalEvent("login", "phone");
                }
                callback.dataCallback(user);
            }
        };
        HTTPCaller.Instance().post(User.class, url, params, requestDataCallback);
    }

    @Override
    public void loginOnceKey(String gyuid, String token, final RequestDataCallback<User> callback) {
        String url = RuntimeData.getInstance().getURL("/api/users/once_login");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("gyuid",gyuid));
        params.add(new NameValuePair("token",token));
        RequestDataCallback<User> requestDataCallback =new RequestDataCallback(){
            @Override
            public void dataCallback(Object object) {
                handleUser((User) object);
            }
            void handleUser(User user) {
                if (user != null && user.getError() == user.SUCCESS) {
                    onLoginSuccess(user);
                    RuntimeData.getInstance().addStatisticalEvent("login", "onceKey");
                }
                callback.dataCallback(user);
            }
        };
        HTTPCaller.Instance().post(User.class, url, params, requestDataCallback);
    }

    @Override
    public void checkMobile(String mobile, String gYuid, String accessCode, final RequestDataCallback<User> callback) {
        MLog.i("casey","mobile:"+ mobile + "--gYuid:" + gYuid);
        String url = RuntimeData.getInstance().getURL("/api/users/mobile_check");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("gyuid",gYuid));
        params.add(new NameValuePair(true,"mobile",mobile));
        params.add(new NameValuePair("token",accessCode));
        RequestDataCallback<User> requestDataCallback =new RequestDataCallback(){
            @Override
            public void dataCallback(Object object) {
                handleUser((User) object);
            }
            void handleUser(User user) {
                // On success it logs the user in exactly as loginOnceKey does, including the same
                // onceKey statistic.
                if (user != null && user.getError() == user.SUCCESS) {
                    onLoginSuccess(user);
                    RuntimeData.getInstance().addStatisticalEvent("login", "onceKey");
                }
                callback.dataCallback(user);
            }
        };
        HTTPCaller.Instance().post(User.class,url,params,requestDataCallback);
    }

    @Override
    public void logout(final RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/users/logout");
        RequestDataCallback<BaseProtocol> c;
        boolean backOnSubThread = false;
        boolean needNotifyRetry = false;
        BasePresenter bindPresenter = null;
        if (callback != null) {
            backOnSubThread = callback.isBackOnSubThread();
            needNotifyRetry = callback.isNeedNotifyRetry();
            bindPresenter = callback.getBindPresenter();
        }
        c = new RequestDataCallback(backOnSubThread,needNotifyRetry,bindPresenter){

            @Override
            public void dataCallback(Object object) {
                handleProtocol((BaseProtocol) object);
            }

            void handleProtocol(BaseProtocol be) {
                // On success the session is torn down in this order. Login listeners are told
                // false, and the sid from the reply replaces the old one. Both login flags are
                // cleared, the cached family_info entry is set to null, and the integer 8 is
                // posted on the default EventBus. A failed or null reply leaves the session
                // untouched but is still forwarded.
                if (be != null && be.getError() == be.SUCCESS) {
                    LoginStatusManager.getInstance().notify(false);
                    RuntimeData.getInstance().setSid(be.getSid());
                    RuntimeData.getInstance().setLoginStatus(false);
                    BaseRuntimeData.getInstance().setLoginStatus(false);
                    com.app.controller.Controllers.app().putCache("family_info", (Object) null);
                    EventBus.getDefault().post(8);
                }
                if (callback != null) {
                    callback.dataCallback(be);
                }
            }
        };
        HTTPCaller.Instance().get(BaseProtocol.class, url, c);
    }

    @Override
    public void cancelAccount(RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/users/cancellation");
        RequestDataCallback<BaseProtocol> c;
        boolean backOnSubThread = false;
        boolean needNotifyRetry = false;
        BasePresenter bindPresenter = null;
        if (callback != null) {
            backOnSubThread = callback.isBackOnSubThread();
            needNotifyRetry = callback.isNeedNotifyRetry();
            bindPresenter = callback.getBindPresenter();
        }
        c = new RequestDataCallback(backOnSubThread,needNotifyRetry,bindPresenter){

            @Override
            public void dataCallback(Object object) {
                handleProtocol((BaseProtocol) object);
            }

            void handleProtocol(BaseProtocol be) {
                // Runs the same teardown as logout with two additions. Temporary files are cleared
                // first, and login listeners are told false again after the EventBus post.
                if (be != null && be.getError() == be.SUCCESS) {
                    TempFileManager.getInstance().clearTempFile(RuntimeData.getInstance().getContext());
                    LoginStatusManager.getInstance().notify(false);
                    RuntimeData.getInstance().setSid(be.getSid());
                    RuntimeData.getInstance().setLoginStatus(false);
                    BaseRuntimeData.getInstance().setLoginStatus(false);
                    com.app.controller.Controllers.app().putCache("family_info", (Object) null);
                    EventBus.getDefault().post(8);
                    LoginStatusManager.getInstance().notify(false);
                }
                if (callback != null) {
                    callback.dataCallback(be);
                }
            }
        };
        HTTPCaller.Instance().get(BaseProtocol.class, url, c);
    }

    @Override
    public void reportPushToken(final String cid, final RequestDataCallback<GeneralResultP> callback) {
        if (TextUtils.isEmpty(cid)) {
            MLog.e("CID","empty");
            return;
        }
        String url = RuntimeData.getInstance().getURL("/api/users/push_token");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("push_token", Uri.encode(cid) ));
        params.add(new NameValuePair("push_from", "getui"));
        // Passes true as the fifth argument to HTTPCaller.post; reportPower passes false in the
        // same position.
        HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback,true);
    }

    /**
     * Shared by every successful login. The sid, user id and user are stored, and the login flag
     * is set, before the push token and client status requests go out. The user id is kept as a
     * string, so id 42 is stored as "42".
     */
    private void onLoginSuccess(User user) {
        LoginStatusManager.getInstance().notify(true);
        RuntimeData.getInstance().setSid(user.getSid());
        RuntimeData.getInstance().setUserId("" + user.getId());
        BaseRuntimeData.getInstance().setUser(user);
        BaseRuntimeData.getInstance().setLoginStatus(true);
        // Both follow-up reports are fire-and-forget. The push token gets an empty anonymous
        // callback and the client status gets null, so their results are not seen here.
        reportPushToken(RuntimeData.getInstance().getCid(), new RequestDataCallback<GeneralResultP>() {
        });
        reportClientStatus("1", null);
        // The message manager is started last, after the session is fully stored.
        MessageManager.getInstance().start();
    }

    @Override
    public void reportClientStatus(String status, RequestDataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/users/client_status")+"?client_status="+status;
        HTTPCaller.Instance().get(GeneralResultP.class, url, callback);
    }

    @Override
    public void reportFishClick(String id, String fromUser, String type, RequestDataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/fishes/report");
        if (TextUtils.isEmpty(type)) {
            type = "click";
        }
        url += "?type="+type+"&id="+id;
        if (!TextUtils.isEmpty(fromUser)) {
            url += "&from="+fromUser;
        }
        HTTPCaller.Instance().get(GeneralResultP.class,url,callback);
    }

    @Override
    public void getFriends( UserListP page,RequestDataCallback<UserListP> callback){
        getFriendsFrom("",page,callback);
    }

    @Override
    public void getFriendsFrom(String from,UserListP page, RequestDataCallback<UserListP> callback) {
        if (!isLoggedIn()) {
            return;
        }
        String url = RuntimeData.getInstance().getURL("/api/friends/index");
        // The page starts at 1 for a null page, a page with no users list, or current_page 0.
        // Otherwise it is current_page+1, capped at total_page. For example, page 2 of 5 requests
        // 3, and page 5 of 5 computes 6 and is capped to 5, so the last page is requested again.
        int pageNO = 1;
        if(page != null && page.getUsers()!= null && page.getCurrent_page() !=0){
            pageNO = page.getCurrent_page()+1;
            if(pageNO >= page.getTotal_page()){
                pageNO = page.getTotal_page();
            }
        }
        // from is appended on every call, so an empty string yields &from= with no value.
        url += "?page="+pageNO+"&from="+from;
        HTTPCaller.Instance().get(UserListP.class,url,callback);
    }

    @Override
    public void createWebSocket(RequestDataCallback<CometUrl> callback, int zip) {
        String url = RuntimeData.getInstance().getURL("/api/ws/create");
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("gz", "" + zip));
        HTTPCaller.Instance().post(CometUrl.class, url, params, callback);
    }

    @Override
    public void reportDeviceInfo(Map<String, String> data, RequestDataCallback<GeneralResultP> callback) {
        if(data.isEmpty()){
            return ;
        }
        String url = RuntimeData.getInstance().getURL("/api/devices/report");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        int index = 0;
        // Fields are numbered in key-set order. The index advances only after a non-empty value is
        // added, and field_size is that count. For {a:"1", b:"", c:"3"}, the request carries
        // field0_name=a, field0_value, field1_name=c, field1_value and
        // field_size=2.
        for(String key: data.keySet()){
            String value = data.get(key);
            if(TextUtils.isEmpty(value)){
                continue;
            }else{
                params.add(new NameValuePair("field"+index+"_name",key));
                // Only the values pass through Util.codeExchage; key names are sent as given.
                params.add(new NameValuePair("field"+index+"_value", Util.codeExchage(value)));
            }
            // The log line receives both the raw value and its encoded form.
            MLog.d("jordan","name: "+key+"; value: "+value+" ;encode: "+ Util.codeExchage(value));
            index++;
        }
        // field_size is added even when every value was empty. In that case it is 0 and no field
        // pairs are sent.
        params.add(new NameValuePair("field_size",""+index));
        HTTPCaller.Instance().post(GeneralResultP.class,url,params,callback);
    }

    @Override
    public void callApiPath(String apiPath, final RequestDataCallback<GeneralResultP> callback) {
        if(TextUtils.isEmpty(apiPath) || !apiPath.startsWith("api://") ){
            return ;
        }
        apiPath = apiPath.replace("api://","/");
        String url = RuntimeData.getInstance().getURL(apiPath);
        HTTPCaller.Instance().get(GeneralResultP.class, url, callback);
    }

    @Override
    public void updateUser(Map<String, String> fields, final RequestDataCallback<User> callback) {
        String url = RuntimeData.getInstance().getURL("/api/users/update");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            if (TextUtils.isEmpty(entry.getKey())) {
                continue;
            } else {
                params.add(new NameValuePair(entry.getKey(), entry.getValue()));
            }
        }
        RequestDataCallback<User> c;
        boolean backOnSubThread = false;
        boolean needNotifyRetry = false;
        BasePresenter bindPresenter = null;
        if (callback != null) {
            backOnSubThread = callback.isBackOnSubThread();
            needNotifyRetry = callback.isNeedNotifyRetry();
            bindPresenter = callback.getBindPresenter();
        }
        // Carries the caller's delivery settings into the wrapper exactly as logout does.
        c = new RequestDataCallback(backOnSubThread, needNotifyRetry, bindPresenter) {
            @Override
            public void dataCallback(Object object) {
                handleUser((User) object);
            }
            void handleUser(User user) {
                // A successful reply replaces the cached user without the id check that
                // getUserProfile makes. A null callback is allowed.
                if (user != null && user.getError() == user.SUCCESS) {
                    BaseRuntimeData.getInstance().setUser(user);
                }
                if (callback != null) {
                    callback.dataCallback(user);
                }
            }
        };
        // Sent through postFile rather than post, unlike the other field-map updates in this
        // class.
        HTTPCaller.Instance().postFile(User.class, url, params, c);
    }

    @Override
    public void searchUser(String mobile, RequestDataCallback<User> callback) {
        String url = RuntimeData.getInstance().getURL("/api/users/search");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        NameValuePair paramEncrypt = new NameValuePair(true, "mobile", mobile);
        params.add(paramEncrypt);
        HTTPCaller.Instance().post(User.class, url, params, callback);
    }

    @Override
    public void updateRemark(String friendId, String remark, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/friends/update_remark");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("user_id", friendId));
        params.add(new NameValuePair("remark",remark));
        HTTPCaller.Instance().post(BaseProtocol.class, url, params, callback);
    }

    @Override
    public void getFences(RequestDataCallback<UserListP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/fences");
        HTTPCaller.Instance().get(UserListP.class, url, callback);
    }

    @Override
    public void unfollowUser(String userId, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/friends/unfollow");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("user_id",userId));
        HTTPCaller.Instance().post(BaseProtocol.class, url, params, callback);
    }

    @Override
    public void createFence(String userId, LocationPoint point, RequestDataCallback<LocationPoint> callback) {
        String url = RuntimeData.getInstance().getURL("/api/fences/create");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("user_id",userId));
        params.add(new NameValuePair("latitude",String.valueOf(point.getLatitude())));
        params.add(new NameValuePair("longitude",String.valueOf(point.getLongitude())));
        params.add(new NameValuePair("name",point.getName()));
        params.add(new NameValuePair("type",point.getType()));
        params.add(new NameValuePair("location",point.getLocation()));
        params.add(new NameValuePair("radius",""+point.getRadius()));
        HTTPCaller.Instance().post(LocationPoint.class, url, params, callback);
    }

    @Override
    public void updateFence(LocationPoint point, RequestDataCallback<LocationPoint> callback) {
        String url = RuntimeData.getInstance().getURL("/api/fences/update");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("id",point.getId()));
        params.add(new NameValuePair("latitude",String.valueOf(point.getLatitude())));
        params.add(new NameValuePair("longitude",String.valueOf(point.getLongitude())));
        params.add(new NameValuePair("name",point.getName()));
        params.add(new NameValuePair("location",point.getLocation()));
        params.add(new NameValuePair("radius",""+point.getRadius()));
        HTTPCaller.Instance().post(LocationPoint.class, url, params, callback);
    }


    @Override
    public void agreeFriend(String socketId, String userId, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/friends/agree");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("user_id",userId));
        params.add(new NameValuePair("chat_id",socketId));
        HTTPCaller.Instance().post(BaseProtocol.class, url, params, callback);
    }

    @Override
    public void deleteFence(String userId, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/fences/delete");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("id",userId));
        HTTPCaller.Instance().post(BaseProtocol.class, url, params, callback);
    }

    @Override
    public void refuseFriend(String socketId, String userId, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/friends/refuse");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("user_id",userId));
        params.add(new NameValuePair("chat_id",socketId));
        HTTPCaller.Instance().post(BaseProtocol.class, url, params, callback);
    }

    @Override
    public void reportPower(String points, int power, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/footprints/report");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("power", "" + power));
        MLog.i("riley","当前电量："+power);
        params.add(new NameValuePair("points",points));
        // Passes false as the fifth argument to post, where reportPushToken passes true.
        HTTPCaller.Instance().post(BaseProtocol.class, url, params, callback, false);
    }

    @Override
    public void getRemindHistories(String userId, RemindHistoryListP page, RequestDataCallback<RemindHistoryListP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/fences/histories")+"?user_id="+userId;
        List<RemindHistory> hs = null;
        if(page != null){
            hs = page.getHistories();
            // Follows the same page rule as getFriendsFrom, but checks the histories list. For
            // example, a page with current_page 0 requests page 1, and page 3 of 3 requests 3
            // again.
            int pageNo = 1;
            if( hs != null && page.getCurrent_page() !=0){
                pageNo = page.getCurrent_page()+1;
                if(pageNo >= page.getTotal_page()){
                    pageNo = page.getTotal_page();
                }
            }
            url +="&page="+pageNo;
            HTTPCaller.Instance().get(RemindHistoryListP.class,url,callback);
        }
    }

    @Override
    public void changeFenceStatus(String id, int status, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/fences/change");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("id",id));
        params.add(new NameValuePair("status",""+status));
        HTTPCaller.Instance().post(BaseProtocol.class, url, params, callback);
    }

    @Override
    public void getEmergencyContacts(RequestDataCallback<EmergencyContactListP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/emergency_contacts");
        HTTPCaller.Instance().get(EmergencyContactListP.class, url, callback);
    }

    @Override
    public void addEmergencyContact(User user, RequestDataCallback<EmergencyContact> callback) {
        String url = RuntimeData.getInstance().getURL("/api/emergency_contacts/create");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if(user!= null){
            if(!TextUtils.isEmpty(String.valueOf(user.getId()))){
                params.add(new NameValuePair("user_id",String.valueOf(user.getId())));
            }
            params.add(new NameValuePair(true, "mobile", user.getMobile()));
            HTTPCaller.Instance().post(EmergencyContact.class, url, params, callback);
        }
    }

    @Override
    public void deleteEmergencyContact(String id, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/emergency_contacts/delete");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("id",id));
        HTTPCaller.Instance().post(BaseProtocol.class, url, params, callback);
    }

    @Override
    public void sendEmergencyContact(RequestDataCallback<BaseProtocol> callback) {
        // Posts with an empty parameter list.
        String url = RuntimeData.getInstance().getURL("/api/emergency_contacts/send");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        HTTPCaller.Instance().post(BaseProtocol.class, url, params, callback);
    }

    @Override
    public void getFakeCallConfigs(RequestDataCallback<FakeCallConfigs> callback) {
        String url = RuntimeData.getInstance().getURL("/api/call_configs");
        HTTPCaller.Instance().get(FakeCallConfigs.class, url, callback);
    }

    @Override
    public void getRingtones(RequestDataCallback<CallVoiceListP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/call_configs/rings");
        HTTPCaller.Instance().get(CallVoiceListP.class, url, callback);
    }

    @Override
    public void getDelays(RequestDataCallback<CallVoiceListP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/call_configs/delays");
        HTTPCaller.Instance().get(CallVoiceListP.class, url, callback);
    }

    @Override
    public void getAudios(RequestDataCallback<CallVoiceListP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/call_configs/audios");
        HTTPCaller.Instance().get(CallVoiceListP.class, url, callback);
    }

    @Override
    public void updateFakeCallConfigs(Map<String,String> fields, RequestDataCallback<FakeCallConfigs> callback) {
        String url = RuntimeData.getInstance().getURL("/api/call_configs/update");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            if (TextUtils.isEmpty(entry.getKey())) {
                continue;
            } else {
                params.add(new NameValuePair(entry.getKey(), entry.getValue()));
            }
        }
        HTTPCaller.Instance().post(FakeCallConfigs.class, url, params, callback);
    }

    @Override
    public void ignoreFriend(String chatId, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/friends/ignore");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("user_id",chatId));
        HTTPCaller.Instance().post(BaseProtocol.class, url, params, callback);
    }

    @Override
    public void recharge(String userId, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/client/recharge");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        HTTPCaller.Instance().post(BaseProtocol.class, url, params, callback);
    }

    @Override
    public void getPois(RequestDataCallback<LocationPointListP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/pois");
        HTTPCaller.Instance().get(LocationPointListP.class, url, callback);
    }

    @Override
    public void checkPoi(String id, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/pois/check");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("id",id));
        HTTPCaller.Instance().post(BaseProtocol.class, url, params, callback);
    }

    @Override
    public void getUserFences(RequestDataCallback<FenceListP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/users/fences");
        HTTPCaller.Instance().get(FenceListP.class, url, callback);
    }

    @Override
    public void createUserFence(Map<String,String> fields, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/users/create_fence");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            if (TextUtils.isEmpty(entry.getKey())) {
                continue;
            } else {
                params.add(new NameValuePair(entry.getKey(), entry.getValue()));
            }
        }
        HTTPCaller.Instance().post(BaseProtocol.class, url, params, callback);
    }

    @Override
    public void updateUserFence(Map<String,String> fields, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/users/update_fence");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            if (TextUtils.isEmpty(entry.getKey())) {
                continue;
            } else {
                params.add(new NameValuePair(entry.getKey(), entry.getValue()));
            }
        }
        HTTPCaller.Instance().post(BaseProtocol.class, url, params, callback);
    }

    @Override
    public void getInviteCode(RequestDataCallback<InviteCode> callback) {
        String url = RuntimeData.getInstance().getURL("/api/users/invite_code");
        HTTPCaller.Instance().get(InviteCode.class, url, callback);
    }

    @Override
    public void followFriend(String userId,String remark, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/friends/follow");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("user_id",userId));
        if (!TextUtils.isEmpty(remark)) {
            params.add(new NameValuePair("remark",remark));
        }
        HTTPCaller.Instance().post(BaseProtocol.class, url, params, callback);
    }

    @Override
    public void addFriendByCode(String code, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/friends/add");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("invite_code",code));
        HTTPCaller.Instance().post(BaseProtocol.class, url, params, callback);
    }


    @Override
    public void sendFriendSms(String mobile, RequestDataCallback<BaseProtocol> callback) {
        String url = RuntimeData.getInstance().getURL("/api/friends/send_sms");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        NameValuePair paramEncrypt = new NameValuePair(true, "mobile", mobile);
        params.add(paramEncrypt);
        HTTPCaller.Instance().post(BaseProtocol.class, url, params, callback);
    }


    @Override
    public void getFootprints(String id, String from, String to, RequestDataCallback<LocationPointListP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/footprints")+"?begin_at="+from+"&end_at="+to;
        if(!TextUtils.isEmpty(id)){
            url +="&user_id="+id;
        }
        HTTPCaller.Instance().get(LocationPointListP.class,url,callback);
    }
}
