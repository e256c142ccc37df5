package com.app.model;

public class SchemeConst {
    public static final String APP_MAIN_HOME = "app://main/home";//首页

    public static final String APP_GO_BACK = "app://go_back"; //返回分享内容编辑页

    public static final String APP_ADOLESCENT_MODEL = "app://adolescent_model"; //某个页面的青少年模式

    public static final String APP_USERS = "app://users";  //进入个人中心页面
    /**
     * The value begins with the APP_USERS string, so a prefix test against APP_USERS would also
     * match it. An exact comparison tells the two apart.
     */
    public static final String APP_USERS_LOGIN_SUCCESS = "app://users/login_success";  //登录成功之后，跳转到登录之前所在的页面

    public static final String APP_NETWORK_SETTING = "app://network/setting";  //进入网络设置

    public static final String APP_SOFT_VERSIONS_UPGRADE = "app://soft_versions/upgrade";  //进入版本升级

    public static final String APP_MOB_EVENT = "app://mob/event";  //友盟事件统计
    public static final String APP_SOFTWARE_INFO = "app://software/info"; //检查应用信息

     public static final String APP_LOGIN_WX = "app://login/wx"; //关联微信
     public static final String APP_LOGN_QQ = "app://login/qq"; //关联qq

    public static final String APP_PERIOD_PRODUCTS_NEW = "app://period_products/new"; //本期新品
    public static final String APP_PERIOD_PRODUCTS_SHARE_HISTORY = "app://period_products/share_history"; //分享过往

    public static final String APP_THEME_UPDATE = "app://theme/update";  //主题更新

    /**
     * It shares the network host with APP_NETWORK_SETTING and differs only in its path.
     */
    public static final String APP_CHECK_NET_WORK = "app://network/check";  //检测网络

    //三方的分享
    public static final String APP_SHARE_WX_FRIEND = "app://share/wx/friend"; //分享微信好友
    public static final String APP_SHARE_WX_MOMENTS = "app://share/wx/moments"; //分享微信朋友圈

    public static final String APP_SHARE_QQ_FRIEND = "app://share/qq/friend"; //分享QQ好友
    public static final String APP_SHARE_QQ_ZONE = "app://share/qq/zone"; //分享QQ空间
}
