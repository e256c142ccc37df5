/*
 * Declares the user-side server requests: login and profile, friends and their fences and
 * reminders, emergency contacts, fake-call and voice settings, and device and status reports.
 * Controllers.user() returns the UserManager singleton as this interface. Every method except
 * isLoggedIn() returns its result through a RequestDataCallback. BaseApplication.reportAppStatus()
 * calls reportClientStatus().
 */
package com.app.controller;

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
import com.app.model.protocol.bean.SmsToken;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.model.protocol.bean.User;

import java.util.Map;

/**
 * User, friend, fence, reminder, emergency contact and call-voice requests.
 */
public interface UserController {
    /**
     * The SmsToken result feeds phone login, since loginByPhone takes a mobile number, auth code,
     * token string and tel.
     */
    void sendAuthCode(String smsType, String mobile, String tel, RequestDataCallback<SmsToken> request);

    void checkMobile(String mobile, String gYuid, String accessCode, RequestDataCallback<User> request);

    void loginThird(ThirdLogin data, RequestDataCallback<User> request);

    /**
     * Map-based calls send free-form field maps. Other create and update variants, such as
     * createFence and updateFence, take a LocationPoint instead.
     */
    void updateUser(Map<String, String> data, RequestDataCallback<User> request);

    void getProfile(RequestDataCallback<User> request);

    void getUserProfile(String userId, String from, RequestDataCallback<User> request);

    /**
     * Logout and account cancellation return only a BaseProtocol status.
     */
    void logout(RequestDataCallback<BaseProtocol> request);

    void cancelAccount(RequestDataCallback<BaseProtocol> request);

    void createUserFence(Map<String, String> data, RequestDataCallback<BaseProtocol> request);

    void updateUserFence(Map<String, String> data, RequestDataCallback<BaseProtocol> request);

    void searchUser(String mobile, RequestDataCallback<User> request);

    void updateRemark(String friendId, String remark, RequestDataCallback<BaseProtocol> request);

    void followFriend(String userId, String remark, RequestDataCallback<BaseProtocol> request);

    void getEmergencyContacts(RequestDataCallback<EmergencyContactListP> request);

    void addEmergencyContact(User user, RequestDataCallback<EmergencyContact> request);

    void deleteEmergencyContact(String id, RequestDataCallback<BaseProtocol> request);

    /**
     * The int zip argument is passed with the request for the comet URL.
     */
    void createWebSocket(RequestDataCallback<CometUrl> request, int zip);

    void getUserFences(RequestDataCallback<FenceListP> request);

    void getPois(RequestDataCallback<LocationPointListP> request);

    /**
     * Paged lists such as reminder histories, friends and footprints take the current list object
     * or a time range.
     */
    void getRemindHistories(String userId, RemindHistoryListP data, RequestDataCallback<RemindHistoryListP> request);

    void getFences(RequestDataCallback<UserListP> request);

    void loginOnceKey(String gyuid, String token, RequestDataCallback<User> request);

    void agreeFriend(String chatId, String userId, RequestDataCallback<BaseProtocol> request);

    void getFriends(UserListP data, RequestDataCallback<UserListP> request);

    void reportFishClick(String id, String fromUser, String type, RequestDataCallback<GeneralResultP> request);

    void reportPushToken(String cid, RequestDataCallback<GeneralResultP> request);

    void changeFenceStatus(String id, int status, RequestDataCallback<BaseProtocol> request);

    void reportPower(String points, int power, RequestDataCallback<BaseProtocol> request);

    void deleteFence(String id, RequestDataCallback<BaseProtocol> request);

    void refuseFriend(String chatId, String userId, RequestDataCallback<BaseProtocol> request);

    void updateFence(LocationPoint data, RequestDataCallback<LocationPoint> request);

    /**
     * Answered directly with no request.
     */
    boolean isLoggedIn();

    void createFence(String userId, LocationPoint data, RequestDataCallback<LocationPoint> request);

    /**
     * Called with status "1" from BaseApplication, which then also posts event 7 and reconnects
     * messaging.
     */
    void reportClientStatus(String status, RequestDataCallback<GeneralResultP> listener);

    void getRingtones(RequestDataCallback<CallVoiceListP> request);

    void getDelays(RequestDataCallback<CallVoiceListP> request);

    void getAudios(RequestDataCallback<CallVoiceListP> request);

    void unfollowUser(String userId, RequestDataCallback<BaseProtocol> request);

    void ignoreFriend(String userId, RequestDataCallback<BaseProtocol> request);

    void recharge(String userId, RequestDataCallback<BaseProtocol> request);

    /**
     * Fake-call configs are read and updated with the same FakeCallConfigs result type.
     */
    void getFakeCallConfigs(RequestDataCallback<FakeCallConfigs> request);

    void updateFakeCallConfigs(Map<String, String> data, RequestDataCallback<FakeCallConfigs> request);

    void checkPoi(String id, RequestDataCallback<BaseProtocol> request);

    void getInviteCode(RequestDataCallback<InviteCode> requestDataCallback);

    void getFriendsFrom(String from, UserListP data, RequestDataCallback<UserListP> request);

    void loginByPhone(String mobile, String authCode, String smsToken, String tel, RequestDataCallback<User> request);

    void reportDeviceInfo(Map<String, String> data, RequestDataCallback<GeneralResultP> request);

    void sendEmergencyContact(RequestDataCallback<BaseProtocol> request);

    /**
     * Start and end times are passed as strings.
     */
    void getFootprints(String userId, String startTime, String endTime, RequestDataCallback<LocationPointListP> request);

    void activateDevice(RequestDataCallback<GeneralResultP> request);

    void addFriendByCode(String code, RequestDataCallback<BaseProtocol> request);

    void sendFriendSms(String mobile, RequestDataCallback<BaseProtocol> request);

    /**
     * Generic request to a caller-supplied API path, returning a GeneralResultP.
     */
    void callApiPath(String apiPath, RequestDataCallback<GeneralResultP> request);

}
