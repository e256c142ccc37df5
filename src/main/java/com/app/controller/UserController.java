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
 * User, friend, fence, reminder, emergency contact and call-voice requests. Methods with empty
 * defaults do nothing and never invoke their callback unless an implementation overrides them.
 */
public interface UserController {
    void requestSmsToken(String phone, String flag, String type, RequestDataCallback<SmsToken> request);

    void loginByPhone(String phone, String code, String name, RequestDataCallback<User> request);

    void thirdLogin(ThirdLogin data, RequestDataCallback<User> request);

    void updateUser(Map<String, String> data, RequestDataCallback<User> request);

    void syncUser(RequestDataCallback<User> request);

    void logout(RequestDataCallback<GeneralResultP> request);

    void checkToken(RequestDataCallback<BaseProtocol> request);

    /**
     * Empty default: the callback is never called, so a caller waiting on it will stall unless the
     * implementation overrides this.
     */
    default void saveSettings(Map<String, String> data, RequestDataCallback<BaseProtocol> request) {
    }

    default void saveFence(Map<String, String> data, RequestDataCallback<BaseProtocol> request) {
    }

    void getUser(String alias, RequestDataCallback<User> request);

    void updateFriendRemark(String alias, String type, RequestDataCallback<BaseProtocol> request);

    void updateNote(String values, String notes, RequestDataCallback<BaseProtocol> request);

    void getEmergencyContacts(RequestDataCallback<EmergencyContactListP> request);

    void addEmergencyContact(User user, RequestDataCallback<EmergencyContact> request);

    void deleteEmergencyContact(String values, RequestDataCallback<GeneralResultP> request);

    /**
     * Callback comes first here, unlike most methods in this interface.
     */
    void getCometUrl(RequestDataCallback<CometUrl> request, int authResult);

    /**
     * Empty default; no fences are delivered unless overridden.
     */
    default void getFences(RequestDataCallback<FenceListP> request) {
    }

    void getActiveReminders(RequestDataCallback<LocationPointListP> request);

    /**
     * The list object carries paging state between calls.
     */
    void getRemindHistory(String values, RemindHistoryListP data, RequestDataCallback<RemindHistoryListP> request);

    void getFriendRequests(RequestDataCallback<UserListP> request);

    void login(String phone, String code, RequestDataCallback<User> request);

    void handleFriendRequest(String codeData, String status, RequestDataCallback<BaseProtocol> request);

    void getFriends(UserListP data, RequestDataCallback<UserListP> request);

    void bindPhone(String phone, String code, String authCode, RequestDataCallback<GeneralResultP> request);

    void deleteFriend(String phone, RequestDataCallback<GeneralResultP> request);

    void setShareState(String userId, int state, RequestDataCallback<BaseProtocol> request);

    void setLocationState(String userId, int state, RequestDataCallback<BaseProtocol> request);

    void deleteFence(String id, RequestDataCallback<BaseProtocol> request);

    void addAddress(String programName, String notes, RequestDataCallback<BaseProtocol> request);

    void getLocationPoint(LocationPoint data, RequestDataCallback<LocationPoint> request);

    boolean isLoggedIn();

    void getUserLocationPoint(String userId, LocationPoint data, RequestDataCallback<LocationPoint> request);

    /**
     * BaseApplication calls this on every status report; status "1" triggers extra work there.
     */
    void reportClientStatus(String status, RequestDataCallback<GeneralResultP> listener);

    void getSystemCallVoices(RequestDataCallback<CallVoiceListP> request);

    void getCustomCallVoices(RequestDataCallback<CallVoiceListP> request);

    void getCallVoices(RequestDataCallback<CallVoiceListP> request);

    void setPriority(String priority, RequestDataCallback<BaseProtocol> request);

    void setScope(String scope, RequestDataCallback<BaseProtocol> request);

    void setCallVoice(String name, RequestDataCallback<BaseProtocol> request);

    void getFakeCallConfigs(RequestDataCallback<FakeCallConfigs> request);

    void updateFakeCallConfigs(Map<String, String> data, RequestDataCallback<FakeCallConfigs> request);

    void setUserAlias(String odbcType, RequestDataCallback<BaseProtocol> request);

    /**
     * Empty default: the invite code callback never fires unless overridden.
     */
    default  void getInviteCode(RequestDataCallback<InviteCode> requestDataCallback){}

    void searchUsers(String keyword, UserListP data, RequestDataCallback<UserListP> request);

    void register(String phone, String code, String authCode, String name, RequestDataCallback<User> request);

    void submitInfo(Map<String, String> data, RequestDataCallback<GeneralResultP> request);

    void syncSettings(RequestDataCallback<BaseProtocol> request);

    /**
     * Start and end times are passed as strings exactly as given.
     */
    void getLocationPointsByTime(String userId, String startTime, String endTime, RequestDataCallback<LocationPointListP> request);

    void refreshUser(RequestDataCallback<BaseProtocol> request);

    void deleteAddress(String id, RequestDataCallback<BaseProtocol> request);

    /**
     * cancelRemind and deleteRemind both default to no-ops that never answer.
     */
    default void cancelRemind(String id, RequestDataCallback<BaseProtocol> request) {
    }

    default void deleteRemind(String id, RequestDataCallback<BaseProtocol> request) {
    }

}
