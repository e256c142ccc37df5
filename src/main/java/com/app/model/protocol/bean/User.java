/*
 * Serializable data bean for one user's profile, location, VIP and relationship state, filled
 * through plain getters and setters. A few methods derive display values instead of returning
 * fields directly: the display name falls back from remark to nickname to mobile, and the location
 * falls back to a placeholder. The relationship checks combine the numeric following code with the
 * user_type string, so none of them is true for the user's own entry. Some fields start with
 * defaults (location placeholder, following -100, empty online text) that hold until a setter or
 * deserializer replaces them.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.app.model.protocol.BaseProtocol;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息
 */
public class User extends BaseProtocol implements Serializable {

    private int id;//用户ID
    private String nickname;//用户昵称
    private String remark;//好友备注
    private String mobile;//手机号
    private String avatar_url;//头像
    private double latitude;//实时位置 - 纬度
    private double longitude;//实时位置 - 经度
    private long last_active_at;//上次活跃时间 - 时间戳
    /**
     * Placeholder shown until a real address is set; getLocation also returns it whenever the
     * stored value becomes null or empty.
     */
    private String location = "定位中...";//位置描述
    private boolean vip;//当前用户是否是vip
    private long vip_expired_at;//VIP到期时间
    private String login_mobile;// 最后登录手机
    private List<AppMenu> menus; //手机功能
    private String vip_expired_at_text;//VIP到期时间描述
    private List<LocationPoint> fences; // 当前围栏
    private int online_status;//用户在线状态
    /**
     * Starts as an empty string, so it is non-null until a setter or deserializer stores null.
     */
    private String online_status_text = "";//用户在线状态描述
    private String following_text;//关注按钮描述
    private List<Coupon> coupons; //免费领取优惠券
    private String last_active_text;// 描述 在线状态描述
    private boolean fuzzy; // 是否开启模糊定位
    private boolean selected; //是否选中用户
    private int share_location; //好友共享位置
    private int power; //手机电量
    /**
     * Read by isApplying, isWaitingAgree and isRefuse; -100 matches none of them, so a fresh
     * object reports no pending relationship.
     */
    private int following = -100; // -100 默认 0 申请中 3 等待同意 5 已拒绝
    private int relation; // 用户关系
    /**
     * Compared by exact string in isAddUser and isMyselfUser; null or any other value makes both
     * false.
     */
    private String user_type; //用户类型 add_user 添加用户 myself_user 自己
    private int placeholder_user;// 占位用户
    private boolean notify_status;// 是否消息通知
    private int check_time;//确认次数
    private boolean free_experience;//是否领取过免费体验

    /**
     * True only when following is 0 and the entry is not the user's own; for example following 0
     * with user_type "myself_user" gives false.
     */
    public boolean isApplying(){
        return following == 0 && !isMyselfUser();
    }

    /**
     * Same rule as isApplying with code 3: the myself entry is excluded even when its code
     * matches.
     */
    public boolean isWaitingAgree(){
        return following == 3 && !isMyselfUser();
    }


    /**
     * Same rule with code 5; a refused relationship is never reported for the myself entry.
     */
    public boolean isRefuse(){
        return following == 5 && !isMyselfUser();
    }

    public int getPlaceholder_user() {
        return placeholder_user;
    }

    public void setPlaceholder_user(int placeholder_user) {
        this.placeholder_user = placeholder_user;
    }

    public int getCheck_time() {
        return check_time;
    }

    public void setCheck_time(int check_time) {
        this.check_time = check_time;
    }

    public boolean isNotify_status() {
        return notify_status;
    }

    public void setNotify_status(boolean notify_status) {
        this.notify_status = notify_status;
    }

    public String getFollowing_text() {
        return following_text;
    }

    public void setFollowing_text(String following_text) {
        this.following_text = following_text;
    }

    public int getFollowing() {
        return following;
    }

    public void setFollowing(int following) {
        this.following = following;
    }

    public String getLocation() {
        // An empty or null stored location is shown as the placeholder, so callers never receive
        // an empty string from here.
        return TextUtils.isEmpty(location)?"定位中...":location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getOnline_status() {
        return online_status;
    }

    public void setOnline_status(int online_status) {
        this.online_status = online_status;
    }

    public String getOnline_status_text() {
        return online_status_text;
    }

    public void setOnline_status_text(String online_status_text) {
        this.online_status_text = online_status_text;
    }

    public long getLast_active_at() {
        return last_active_at;
    }

    public void setLast_active_at(long last_active_at) {
        this.last_active_at = last_active_at;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getShowName(){
        // Chooses remark first, then nickname, then mobile; for example remark "" and nickname
        // "Tom" gives "Tom", and with both empty the mobile is returned, which may itself be null.
        return  TextUtils.isEmpty(remark)?(TextUtils.isEmpty(nickname)?mobile:nickname):remark;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public long getVip_expired_at() {
        return vip_expired_at;
    }

    public void setVip_expired_at(long vip_expired_at) {
        this.vip_expired_at = vip_expired_at;
    }

    public String getLogin_mobile() {
        return login_mobile;
    }

    public void setLogin_mobile(String login_mobile) {
        this.login_mobile = login_mobile;
    }

    public List<AppMenu> getMenus() {
        return menus;
    }

    public void setMenus(List<AppMenu> menus) {
        this.menus = menus;
    }

    public String getVip_expired_at_text() {
        return vip_expired_at_text;
    }

    public void setVip_expired_at_text(String vip_expired_at_text) {
        this.vip_expired_at_text = vip_expired_at_text;
    }

    public List<LocationPoint> getFences() {
        // Creates and stores the list on first access, so callers can add to the result and the
        // additions stay on this object instead of being lost in a temporary list.
        if(fences == null){
            return fences = new ArrayList<>();
        }
        return fences;
    }

    public void setFences(List<LocationPoint> fences) {
        this.fences = fences;
    }

    public List<Coupon> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<Coupon> coupons) {
        this.coupons = coupons;
    }

    public int getShare_location() {
        return share_location;
    }

    public void setShare_location(int share_location) {
        this.share_location = share_location;
    }

    public String getLast_active_text() {
        return last_active_text;
    }

    public void setLast_active_text(String last_active_text) {
        this.last_active_text = last_active_text;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public boolean isFuzzy() {
        return fuzzy;
    }

    public void setFuzzy(boolean fuzzy) {
        this.fuzzy = fuzzy;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public boolean isAddUser(){
        // Constant-first equals keeps this false rather than throwing when user_type is null.
        return "add_user".equals(user_type);
    }

    public boolean isMyselfUser(){
        return "myself_user".equals(user_type);
    }

    public String getShowMyName(){
        // Returns the fixed label "我自己" for the myself entry and otherwise the same fallback name
        // as getShowName.
        return isMyselfUser()?"我自己":getShowName();
    }

    public boolean isFree_experience() {
        return free_experience;
    }

    public void setFree_experience(boolean free_experience) {
        this.free_experience = free_experience;
    }
}
