/*
 * Holds one set of feature switches plus a domain string in a mutable object whose fields are
 * public and are also reachable through plain getters and setters. No flag here is read to decide
 * another, and each accessor only returns or overwrites its own field with no checks. A new
 * instance has every switch off except showAd and an empty domain, so code that never sets a value
 * gets those defaults.
 */
package com.app.model;

public class Strategy {
    /**
     * Starts as an empty string rather than null, so getDomain on a new instance returns a usable
     * string; only setDomain(null) or a direct write of null makes it null.
     */
    public String domain = "";

    public boolean showAuthVideo = false;   //显示认证里的视频封面和播放地址
    public boolean showAuthGift = false;    //现实认证里面的礼物墙
    /**
     * cp榜单
     */
    public boolean showCpData = false;      //显示cp的数据
    public boolean showOtherCpRankData = false;  //显示其他用户的cp排名数据

    public boolean authCanToTrans = false; //认证是否可以转普通
    public boolean authShowVisitorNum = false;
    public boolean authShowFollowNum = false;

    /**
     * The only switch initialised to true, so ads stay on for an instance nobody configured;
     * setShowAd(false) or a direct write is needed to turn them off.
     */
    public boolean showAd = true;
    public boolean showGiftSA = false; /* 是否显示消息气泡 */

    public boolean hideAuthLogout = false;

    /**
     * From here on the fields use snake_case and their accessors keep the name verbatim, as in
     * tag_list with isTag_list and setTag_list, so renaming a field means renaming both accessors
     * with it.
     */
    public boolean tag_list = false; /* 是否显示标签 */
    public boolean show_vip = false; /* 是否显示会员 */
    public boolean show_cp_rules = false;/**兼容新的cprule*/
    public boolean log_off = false;  /* 是否显示注销*/

    public boolean show_home_search = false;
    public boolean show_open_notice_dialog = false;

    public boolean show_chat_coin = false;
    public boolean sitchat_enter = false;
    public boolean show_flash_select_price  = false;  /** 是否支持选择闪照价格 */
    public boolean is_support_backpack = false; /* 是否显示背包 */
    public boolean chat_newest_dynamic = false; //是否支持查询个人最新动态

    public boolean show_auth_adolescent_model = false; /* 青少年模式是否生效 */

    /**
     * Returns the stored reference as is; the empty default comes from the field initialiser, not
     * from this method.
     */
    public String getDomain() {
        return domain;
    }

    /**
     * Stores the argument unchanged, including null or an empty string, with no trimming or
     * validation.
     */
    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * Like every accessor pair below, the getter reads one field and the setter overwrites it.
     * Because the fields are public, callers can bypass these methods, so logic added here will
     * not run on every change.
     */
    public boolean isShowAuthVideo() {
        return showAuthVideo;
    }

    public void setShowAuthVideo(boolean showAuthVideo) {
        this.showAuthVideo = showAuthVideo;
    }

    public boolean isShowAuthGift() {
        return showAuthGift;
    }

    public void setShowAuthGift(boolean showAuthGift) {
        this.showAuthGift = showAuthGift;
    }

    public boolean isShowCpData() {
        return showCpData;
    }

    public void setShowCpData(boolean showCpData) {
        this.showCpData = showCpData;
    }

    public boolean isShowOtherCpRankData() {
        return showOtherCpRankData;
    }

    public void setShowOtherCpRankData(boolean showOtherCpRankData) {
        this.showOtherCpRankData = showOtherCpRankData;
    }

    public boolean isAuthCanToTrans() {
        return authCanToTrans;
    }

    public void setAuthCanToTrans(boolean authCanToTrans) {
        this.authCanToTrans = authCanToTrans;
    }

    public boolean isAuthShowVisitorNum() {
        return authShowVisitorNum;
    }

    public void setAuthShowVisitorNum(boolean authShowVisitorNum) {
        this.authShowVisitorNum = authShowVisitorNum;
    }

    public boolean isAuthShowFollowNum() {
        return authShowFollowNum;
    }

    public void setAuthShowFollowNum(boolean authShowFollowNum) {
        this.authShowFollowNum = authShowFollowNum;
    }

    public boolean isShowAd() {
        return showAd;
    }

    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }

    public boolean isShowGiftSA() {
        return showGiftSA;
    }

    public void setShowGiftSA(boolean showGiftSA) {
        this.showGiftSA = showGiftSA;
    }

    public boolean isHideAuthLogout() {
        return hideAuthLogout;
    }

    public void setHideAuthLogout(boolean hideAuthLogout) {
        this.hideAuthLogout = hideAuthLogout;
    }

    public boolean isTag_list() {
        return tag_list;
    }

    public void setTag_list(boolean tag_list) {
        this.tag_list = tag_list;
    }

    public boolean isShow_vip() {
        return show_vip;
    }

    public void setShow_vip(boolean show_vip) {
        this.show_vip = show_vip;
    }

    public boolean isShow_cp_rules() {
        return show_cp_rules;
    }

    public void setShow_cp_rules(boolean show_cp_rules) {
        this.show_cp_rules = show_cp_rules;
    }

    public boolean isLog_off() {
        return log_off;
    }

    public void setLog_off(boolean log_off) {
        this.log_off = log_off;
    }

    public boolean isShow_home_search() {
        return show_home_search;
    }

    public void setShow_home_search(boolean show_home_search) {
        this.show_home_search = show_home_search;
    }

    public boolean isShow_open_notice_dialog() {
        return show_open_notice_dialog;
    }

    public void setShow_open_notice_dialog(boolean show_open_notice_dialog) {
        this.show_open_notice_dialog = show_open_notice_dialog;
    }

    public boolean isShow_chat_coin() {
        return show_chat_coin;
    }

    public void setShow_chat_coin(boolean show_chat_coin) {
        this.show_chat_coin = show_chat_coin;
    }

    public boolean isSitchat_enter() {
        return sitchat_enter;
    }

    public void setSitchat_enter(boolean sitchat_enter) {
        this.sitchat_enter = sitchat_enter;
    }

    public boolean isShow_flash_select_price() {
        return show_flash_select_price;
    }

    public void setShow_flash_select_price(boolean show_flash_select_price) {
        this.show_flash_select_price = show_flash_select_price;
    }

    /**
     * This pair and the next appear in the reverse of the field order, which has no effect on
     * behaviour.
     */
    public boolean isChat_newest_dynamic() {
        return chat_newest_dynamic;
    }

    public void setChat_newest_dynamic(boolean chat_newest_dynamic) {
        this.chat_newest_dynamic = chat_newest_dynamic;
    }

    /**
     * The getter name repeats the is prefix because it is built from is plus the field name
     * is_support_backpack.
     */
    public boolean isIs_support_backpack() {
        return is_support_backpack;
    }

    public void setIs_support_backpack(boolean is_support_backpack) {
        this.is_support_backpack = is_support_backpack;
    }

    /**
     * The last switch. A new flag follows the same pattern: a public field with a false or true
     * default and a matching is/set pair.
     */
    public boolean isShow_auth_adolescent_model() {
        return show_auth_adolescent_model;
    }

    public void setShow_auth_adolescent_model(boolean show_auth_adolescent_model) {
        this.show_auth_adolescent_model = show_auth_adolescent_model;
    }
}
