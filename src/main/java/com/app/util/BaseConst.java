/*
 * Groups the app's fixed values as static fields of one outer class and its nested static classes,
 * each nested class acting only as a namespace for one kind of value: stored setting keys, user
 * and friend types, message statuses, request and event codes, in-app and web route strings, and
 * server endpoint paths. No methods exist and nothing is computed, since every value is a literal.
 * All fields except AGORA_APP_ID are final, and their String and int literals are compile-time
 * constants. The compiler therefore copies them into each class that reads them, so a changed
 * value reaches that class only after it is recompiled.
 */
package com.app.util;

/**
 * 通用常量
 */
public class BaseConst {

    /**
     * Unlike every other field here this one is not final, so any code can assign it at run time,
     * reads see whatever was last stored, and it is not inlined into readers; as a plain static
     * field with no volatile or locking, a write on one thread is not guaranteed to be visible on
     * another.
     */
    public static String AGORA_APP_ID = "YOUR_AGORA_APP_ID";
    /**
     * Held as a String, not a number, so versions compare by text: "2.0" and "2.00" are different
     * values and no numeric ordering applies.
     */
    public static final String API_VERSION = "2.0";
    /**
     * Each string from here to PAY_DIAMONDS_NO_TIP_NEXT is its field name in lowercase and all are
     * distinct, so any two used as lookup keys never collide.
     */
    public static final String AUTHORIZATION_REMIND = "authorization_remind";
    public static final String AUTH_VERSION = "auth_version";
    public static final String CAMERA_IS_USED = "camera_is_used";
    public static final String FAMILY_INFO = "family_info";
    public static final String HASAGREE_PRIVACY_POLICY = "hasagree_privacy_policy";
    public static final String IS_FIRST_LAUNCHER = "is_first_launcher";
    public static final String LIVE_LIST_FIRST = "live_list_first";
    public static final String LOCATION_DATABASE = "location_database";
    public static final String MUTE_AUDIO = "mute_audio";
    public static final String OPEN_AUDIO_SPEAKER = "open_audio_speaker";
    public static final String OPEN_CAMERA = "open_camera";
    public static final String PAY_DIAMONDS_NO_TIP_NEXT = "pay_diamonds_no_tip_next";
    /**
     * 500 milliseconds is half a second, so waiting this long between updates gives two updates
     * per second.
     */
    public static final int UPDATE_UI_TIME = 500; // 毫秒

    /**
     * Its single key differs from AUTHORIZATION_REMIND above only by the no_ prefix, so the two
     * name separate entries and neither overwrites the other.
     */
    public static class SPKey {
        public static final String NO_AUTHORIZATION_REMIND = "no_authorization_remind";
    }

    /**
     * 用户类型
     */
    public static class UserType {
        /**
         * These three strings are the values listed in the comment on User.USER_TYPE, so a stored
         * user_type can be matched against them with String equals.
         */
        public static final String ADD_USER = "add_user";
        public static final String DEFAULT_USER = "default_user";
        public static final String MYSELF_USER = "myself_user";
    }

    public static class MAP {
        public static final int ZOOM = 19; // 地图缩放级别
    }

    public static class SystemId {
        /**
         * The ids run 1 to 5 with no gaps or repeats, so each id maps back to exactly one name,
         * and 0 or any negative value matches none of them.
         */
        public static final int ASSISTANT_ID = 1;
        public static final int SERVICE_ID = 2;  //官方客服
        public static final int VIP_ID = 3;
        public static final int DIAMOND_ID = 4;
        public static final int NOBLE_ID = 5;
    }


    /**
     * 跳转h5页面key
     */
    public static class H5{
        public static final String M_PRODUCTS_VIP = "url://m/products/vip"; // 开通vip
        public static final String M_AGREEMENTS_USER ="url://m/agreements/user"; //用户协议
        public static final String M_AGREEMENTS_PRIVACY = "url://m/agreements/privacy"; //隐私政策
        public static final String M_AGREEMENTS_RENEW = "url://m/agreements/renew"; //自动续费
        public static final String M_AGREEMENTS_CANCELLATION = "url://m/agreements/cancellation"; //账户注销协议
        public static final String M_USER_FRIEND_HELP = "/m/users/friend_guide"; //添加好友教程
        public static final String M_COURSES = "url://m/courses"; //课程

    }

    /**
     * 场景
     */
    public static class SCENE {
        /**
         * Three distinct lowercase tags; CHAT here and Model.CHAT hold the same text "chat", so
         * once passed on as a plain string the two cannot be told apart by value.
         */
        public static final String USER = "user";
        public static final String AGORA = "agora";  // 视频 音频
        public static final String CHAT = "chat";   // 文字消息
    }




    public static class HomeMenuStyle {
        /**
         * RECOMMEND and NEAR hold the same text as RingFrom.RECOMMEND and RingFrom.NEAR, so an
         * equals check cannot tell which group a value came from.
         */
        public static final String RECOMMEND = "recommend";// 推荐样式
        public static final String NEAR = "near";// 附近样式
    }

    public static class EventBus {
        /**
         * The codes 7, 8, 10 and 24 are distinct, so a receiver that switches on the int code
         * reaches one branch per event, and any new code must avoid these numbers.
         */
        public static final int APP_RECEPTION = 7;
        public static final int FRAGMENT_PERSON_REFRESH = 8;
        public static final int UPDATE_UN_READ_COUNT = 10; // 更新未读消息数量
        public static final int UPDATE_CHAT_LIST = 24; // 更新会话列表
    }

    public static class RequestCode {
        /**
         * Codes 14, 15 and 26 to 30 are all different, which lets a result be matched to its
         * request by code alone; the source order does not follow the numbers, so check the whole
         * list before adding one.
         */
        public static final int SELECT_LOCATION = 26;  // 地图选择位置
        public static final int SELECT_CENTER = 27; // 新增中心点
        public static final int FROM_PERSON = 28; // 个人中心界面跳转
        public static final int SETTING_LIST = 29; // 设置
        public static final int SELECT_IMAGE = 15;
        public static final int SELECT_VIDEO = 14;
        public static final int SELECT_CONTACT = 30;

    }

    /**
     * 聊天界面数据库状态 聊天状态1,成功；0，发送中；-1，失败；2，未读；3，已读
     */
    public static class ChatStatus {
        /**
         * Only failure is negative, so a test such as status < 0 picks out exactly SEND_FAIL among
         * these five, and a stored value read back as 2 maps to UNREAD.
         */
        public static final int SEND_SUCCESS = 1;
        public static final int SEND_DELIVERING = 0;
        public static final int SEND_FAIL = -1;
        public static final int UNREAD = 2;
        public static final int READ = 3;
    }



    /**
     * 通话类型
     */
    public static class CallType {
        /**
         * Lowercase type words; String equals is case-sensitive, so "Video" would match neither
         * constant.
         */
        public static final String AUDIO = "audio";  // 语音
        public static final String VIDEO = "video";  // 视频
    }


    public static class FriendType {
        /**
         * Digits stored as Strings, so a type must be compared with equals against "0", "1" or
         * "2"; calling MANGER.equals with an Integer 1 returns false.
         */
        public static final String NORMAL = "0";  //正常
        public static final String MANGER = "1";  //控制者
        public static final String PROTECTED = "2";  //被控制者
    }

    /**
     * 用户属性字段key
     */
    public static class UserOption {
        /**
         * The three price keys end in _price, so CallType.AUDIO + "_price" gives "audio_price",
         * equal to AUDIO_PRICE, and CallType.VIDEO likewise gives VIDEO_PRICE's value.
         */
        public static final String AUDIO_TAG = "audio_tag";
        public static final String CHAT_PRICE = "chat_price";
        public static final String AUDIO_PRICE = "audio_price";
        public static final String VIDEO_PRICE = "video_price";

    }





    /**
     * 来源页面
     */
    public static class RingFrom {
        /**
         * Five one-word source tags in lowercase, all distinct within this group.
         */
        public static final String  NEAR = "near";
        public static final String  ALBUM = "album";
        public static final String  FEED = "feed";
        public static final String  PROFILE = "profile";
        public static final String  RECOMMEND = "recommend";
    }


    public static class FromType {
        /**
         * Sixteen distinct strings, each its field name in lowercase except FROM_LIVE, whose value
         * fromlive has no underscore, so anything matching by text must use that exact spelling.
         */
        public static final String SYSTEM_MSG = "system_msg";
        public static final String FRIEND_MSG = "friend_msg";
        public static final String CHANGE_BLACK = "change_black";
        public static final String CHANGE_FOLLOW = "change_follow";
        public static final String FRIEND_TYPE = "friend_type";
        public static final String LOOK_PERSON_INFO = "look_person_info";
        public static final String FROM_LIVE = "fromlive";
        public static final String REPORT = "report";
        public static final String VOUCHER_MSG = "voucher_msg";
        public static final String CALL_TIME = "call_time";
        public static final String CALL_CONTENT = "call_content";
        public static final String CANCLE = "cancle";
        public static final String FROM_AUDIO = "from_audio";
        public static final String FROM_DYNAMIC = "from_dynamic";
        public static final String FROM_ALBUM = "from_album";
        public static final String RING_AND_SHOCK = "ring_and_shock";
    }

    public static class Model {
        public static final String FRIENDS = "friends";
        public static final String OPERATION = "operation";
        public static final String SHARE = "share";
        public static final String COUPON = "coupon";
        public static final String CHAT = "chat";
    }

    public static class User {
        public static final String NICKNAME = "nickname";
        public static final String AVATAR_URL = "avatar_url";
        public static final String USER_ID = "user_id";
        public static final String RECHARGE = "recharge";
        public static final String VIP = "vip";
        public static final String LOGIN_ACCOUNT_TYPE = "login_account_type";   // 登录方式
        public static final String USER_TYPE = "user_type"; // 用户类型：default_user用户普通用户，不经常使用；myself_user用户自己；add_user用户主动添加的
        public static final String LAST_LOCATION = "last_location";

    }

    /**
     * app端跳转的scheme
     */
    public static class Scheme {
        public static final String APP_USER_ABOUT_ME = "app://users/about";  //关于我们
        public static final String APP_USER_ACCOUNT = "app://users/account";  //账号管理
        public static final String APP_USER_HELPFUL = "app://users/help";       //帮助中心
        /**
         * APP_USER_LOGOUT and APP_USERS_LOGOUT below hold the same text, so either name yields the
         * same route, and a switch using both as case labels would not compile because the labels
         * would be equal.
         */
        public static final String APP_USER_LOGOUT = "app://users/logout";       //退出登录
        public static final String APP_USER_SHARE_LOCATION = "app://location/share";       //开启位置共享
        public static final String APP_FAMILY_NEW = "app://family/new";  //创建家庭
        public static final String APP_ONLINE_SERVICE = "app://online_service";  //在线客服
        public static final String APP_SOFT_VERSIONS_UPGRADES = "app://soft_versions/upgrades";
        public static final String APP_FAMILY_SETTING = "app://family/setting";
        public static final String APP_USERS_PROFILE = "app://users/profile";
        public static final String APP_POPUP_VIP = "app://popup/vip";
        public static final String APP_MAIN_HOME = "app://main/home";
        public static final String APP_GO_BACK = "app://go_back";
        public static final String APP_FOOTPRINTS_INDEX = "app://footprints/index";  //足迹
        public static final String APP_USERS_LOGIN = "app://users/login";
        public static final String APP_USERS_LOGOUT = "app://users/logout";
        public static final String APP_USERS_CANCELLATION = "app://users/cancellation";
        public static final String APP_USERS_SETTING = "app://users/setting";
        public static final String APP_DEVICES_GEO = "app://devices/geo";
        public static final String APP_USERS_FOLLOW = "app://users/follow";
        public static final String APP_USERS_SHARE = "app://users/share";
        public static final String APP_OPEN_LOCATION_NOTICE = "app://notify/setting";
        public static final String APP_OPEN_NOTICE = "app://open_notice";
        public static final String APP_POPUP_FRIENDS = "app://popup/friends";
        public static final String APP_FOOTPRINTS_MYSELF = "app://footprints/myself";
        public static final String APP_FOOTPRINTS_FOLLOWING = "app://footprints/following";
        public static final String APP_USERS_SETTING_AUTH = "app://users/auth/setting";
    }

    /**
     * 内部api接口
     */
    public static class API {
        /**
         * Values in this group hold only the path part of a request, with no scheme, host or query
         * string, so a full address needs a base placed in front of them.
         */
        public static final String API_CLIENT_CONFIG = "api/client/config"; // 客户端配置
        public static final String API_SEARCH_PHONE = "/api/users/search";
        public static final String UPLOAD_PREPARE = "/upload/prepare";
        public static final String API_USERS_CREATE_FENCE = "/api/users/create_fence"; //创建个人围栏
        public static final String API_USERS_UPDATE_FENCE = "/api/users/update_fence"; //修改个人围栏
        public static final String API_USERS_COUPONS = "/api/users/coupons"; // 优惠券列表
        public static final String API_USERS_COMPLETE_PROFILE = "/api/users/complete_profile"; // 完善用户资料
        public static final String API_USERS_RANDOM_NICKNAME = "/api/users/random_nickname"; // 随机昵称
        public static final String API_SOFT_VERSIONS = "/api/soft_versions/upgrade";
        public static final String API_POIS = "/api/pois";    //获取地址
        public static final String API_POIS_CHECK = "/api/pois/check";    //审核
        public static final String API_ADD_EMERGENCY_CONTACT = "/api/emergency_contacts/create";      //添加 紧急联系人
        public static final String API_DELETE_EMERGENCY_CONTACT = "/api/emergency_contacts/delete";      //删除 紧急联系人
        public static final String API_EMERGENCY_CONTACTS = "/api/emergency_contacts";      // 紧急联系人

        public static final String API_SEND_EMERGENCY_MESSAGE = "/api/emergency_contacts/send";      //send 紧急联系人发送短信及通话
        public static final String API_FREE_VIP = "/api/orders/free"; // 免费领取vip
        public static final String ADI_USER_ABILITY = "/api/users/abilities";      //用户能力


        /**
         * Family endpoints share the /api/families prefix, and each action path such as
         * /api/families/join differs from the list path only by one more segment.
         */
        public static final String API_FAMILIES = "/api/families";      //家庭
        public static final String API_FAMILIES_JOIN = "/api/families/join";      //加入家庭
        public static final String API_FAMILIES_MEMBER = "/api/families/users";      //家庭成员列表
        public static final String API_DEVICES_ACTIVE = "/api/devices/active";      //设备激活
        public static final String API_DEVICES_REPORT = "/api/devices/report";      //设备上报
        public static final String API_FAMILIES_TRACK = "/api/families/footprints";      //成员轨迹合集
        public static final String API_FOOTPRINTS = "/api/footprints";      //足迹
        public static final String API_FOOTPRINTS_REPORT = "/api/footprints/report";      //上报足迹
        public static final String API_USER_BIND_MOBILE = "/api/users/bind_mobile";      //用户绑定手机号
        public static final String API_USER_CONTACT_AUTH = "/api/users/contact_auth";      //用户授权是否同步通信录至服务器
        public static final String API_USER_BIND_PUSH_CID = "/api/users/push_token";      //绑定推送token
        public static final String API_FISHES_REPORT = "/api/fishes/report";
        public static final String API_USER_THIRD_AUTH = "/api/users/third_auth";      //用户三方授权部分数据
        public static final String API_USER_INVITE_CODE = "/api/users/invite_code";      //获取邀请码
        public static final String API_USER_OPTIONS = "/api/users/options";      //获取用户配置选项
        public static final String API_USER_PROFILE = "/api/users/profile";      //获取用户信息，用户个人中心数据
        public static final String API_USERS_SHARE = "/api/users/share";      //分享
        public static final String API_USER_UPDATE = "/api/users/update";      //更改用户信息
        public static final String API_USER_CLIENT_STATUS = "/api/users/client_status";      //app端通知服务器进入后台和终止进程
        public static final String API_USER_ONCE_LOGIN = "/api/users/once_login";     // 手机号一键登录
        public static final String API_USER_LOGIN = "/api/users/login";     // 用户登录
        public static final String API_USER_ONCE_LOGIN_PHONE = "/api/users/mobile_check";     //一键登录获取手机号
        public static final String API_USER_REGISTER = "/api/users/register";     // 新用户注册
        public static final String API_USER_SEND_AUTH_CODE = "/api/users/send_auth_code";     // 验证码
        public static final String API_CLIENT_RECHARGE = "/api/client/recharge";
        /**
         * The fence endpoints follow the same pattern, with the base path /api/fences plus one
         * action segment for create, update, delete, histories and change.
         */
        public static final String API_FENCES = "/api/fences";                 //获取所有围栏
        public static final String API_FENCES_CREATE = "/api/fences/create";                 //新增围栏
        public static final String API_FENCES_UPDATE = "/api/fences/update";                 //更新围栏
        public static final String API_FENCES_DELETE = "/api/fences/delete";                 //删除围栏
        public static final String API_FENCES_HISTORIES = "/api/fences/histories";                 //围栏报警记录
        public static final String API_FENCES_CHANGE = "/api/fences/change";                 //获取/变更围栏
        public static final String API_MENUS = "/api/menus";
        public static final String API_USERS_FENCES = "/api/users/fences";       //获取全部用户的围栏信息
        public static final String API_ORDERS_CREATE = "/api/orders/create";                  //下单
        public static final String API_PAYMENTS_REPORT = "/api/payments/report";                  //支付结果上报
        public static final String API_CALL_CONFIGS = "/api/call_configs";         //通话配置
        public static final String API_CALL_CONFIGS_TIMES = "/api/call_configs/delays";         //可选延时
        public static final String API_CALL_CONFIGS_RINGS = "/api/call_configs/rings";         //获到可选铃声
        public static final String API_CALL_CONFIGS_AUDIOS = "/api/call_configs/audios";    //可选音频
        public static final String API_CALL_CONFIGS_UPDATE = "/api/call_configs/update";    //更新通话配置
        public static final String API_FAMILIES_QUIT = "/api/families/quit";    //退出家庭
        public static final String API_FAMILIES_DELETE_MEMBER = "/api/families/delete_member";    //家庭删除成员
        public static final String API_FAMILIES_UPDATE = "/api/families/update";    //更新家庭信息

        public static final String API_USER_LOGOUT = "/api/users/logout";     // 退出登录
        public static final String API_USERS_CANCELLATION = "/api/users/cancellation";     // 注销账号
        public static final String API_AGREEMENTS_USER = "/api/agreements/user";
        public static final String API_AGREEMENTS_PRIVACY = "/api/agreements/privacy";
        /**
         * This points at /api/friends/add, a different path from API_ADD_FRIEND's
         * /api/friends/follow, so the two constants name separate requests.
         */
        public static final String API_USER_ADD_FRIEND_BY_INVITE_CODE = "/api/friends/add";
        public static final String API_USER_ADD_BY_MESSAGE = "/api/friends/send_sms"; // 短信邀请好友
        public static final String API_FRIENDS_AGREE = "/api/friends/agree";     // 同意加好友
        public static final String API_FRIENDS_REFUSE = "/api/friends/refuse";     // 拒绝加好友
        public static final String API_UPDATE_IGNORE = "/api/friends/ignore";     // 修改好友关系 -忽略展示
        public static final String API_FRIENDS_INDEX = "/api/friends/index";     //  好友列表
        public static final String API_DELETE_FRIEND = "/api/friends/unfollow";
        public static final String API_ADD_FRIEND = "/api/friends/follow";      // 添加好友
        public static final String API_UPDATE_REMARK = "/api/friends/update_remark";      // 备注名称
        public static final String API_PRODUCT_CHANNELS_ABOUT = "/api/product_channels/about";     // 关于我们
        public static final String API_AUTHORIZE = "/api/friends/authorize";     // 授权
        public static final String API_AUTHORIZE_INFO = "/api/friends/authorize_info";     // 授权信息
        /**
         * This path, API_FOOTPRINTS_REPORT and API_DEVICES_REPORT all end in /report but sit under
         * different prefixes, so they are three distinct endpoints.
         */
        public static final String API_FRIENDS_REPORT = "/api/friends/report"; // 上报实时位置
        public static final String API_FAMILIES_CREATE = "/api/families/create"; // 创建家庭
        public static final String API_FAMILIES_FRESH = "/api/families/fresh"; // 更新家庭成员位置信息
        public static final String API_FAMILY_CREATE_FENCE = "/api/families/create_fence"; // 家庭添加围栏
        public static final String API_FAMILY_UPDATE_FENCE = "/api/families/update_fence"; // 家庭更新围栏
        public static final String API_FAMILY_FENCES = "/api/families/fences"; // 家庭围栏列表
        public static final String API_FAMILY_EMERGENCY_CONTACTS = "/api/families/emergency_contacts"; // 家庭紧急联系人列表
        public static final String API_FAMILY_UPDATE_EMERGENCY_CONTACT = "/api/families/update_emergency"; // 家庭更新紧急联系人

        public static final String API_FAMILY_SEND_EMERGENCY_MESSAGE = "/api/families/emergency"; // 发送紧急消息
        public static final String API_FAMILY_STOP_EMERGENCY_MESSAGE = "/api/families/stop_emergency"; // 停止发送紧急消息

        /**
         * Only this path sits under /api/ws, while the chat paths after it all share the
         * /api/chats prefix.
         */
        public static final String API_WS_CREATE = "/api/ws/create";  // ws数据通信
        public static final String API_CHATS = "/api/chats";  // 聊天列表
        public static final String API_CHATS_CREATE = "/api/chats/create";  // 创建聊天
        public static final String API_CHATS_READ = "/api/chats/read";  //  批量设置已读
        public static final String API_CHATS_UNREAD = "/api/chats/unread";  //  未读消息统计
        public static final String API_CHATS_NOTICE = "/api/chats/notice";  //  发送任务数据
        /**
         * Last endpoint in the group; nothing in this class lists or iterates its fields, so a new
         * path needs only a new field.
         */
        public static final String API_CHATS_SERVICE = "/api/chats/service";  //  在线客服接口

    }




}
