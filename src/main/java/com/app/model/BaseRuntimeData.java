/*
 * Holds the app-wide runtime state for the signed-in user. It mirrors the user's id, nickname and
 * avatar into SPManager preferences so initUserInfo can rebuild the User after a restart.
 * getInstance creates the single instance lazily. init must run before any method that reads or
 * writes sp, because sp stays null until then. Login changes drive the shared DaoManager database:
 * it is reopened on login, and closed, cleared and reopened on logout.
 */
package com.app.model;

import android.content.Context;
import android.text.TextUtils;

import com.app.message.MessageManager;
import com.app.model.dao.DaoManager;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;
import com.app.util.SPManager;

/**
 * 它继承于RuntimeData，相当于拓展于RuntimeData
 */
public class BaseRuntimeData extends RuntimeData {
	private static BaseRuntimeData _instance = null;
	private SPManager sp = null;// Preference管理器

	public static BaseRuntimeData getInstance() {
		if (null == _instance) {
			_instance = new BaseRuntimeData();
		}
		return _instance;
	}

	private User user = null;
	
	/**
	 * Never returns null: a blank User is created on first access and then kept, so initUserInfo
	 * fills the same object that callers later read.
	 */
	public User getUser() {
		if (null == user) {
			user = new User();
		}
		return user;
	}
	
	@Override
	public void init(Context context, AppConfig config) {
		this.sp = SPManager.getInstance(context);
		super.init(context, config);
	}

	public void setUser(User user) {
		this.user = user;
		MLog.i("ansen", "USER_ID:" + user.getId());
		sp.putString("user_id", "" + user.getId());
		sp.putString("nickname", user.getNickname());
		sp.putString("user_type", "myself_user");
		sp.putString("avatar_url", user.getAvatar_url());
	}

	public void setNickname(String nickname) {
		sp.putString("nickname", nickname);
		user.setNickname(nickname);
	}

	public String getLoginAccountType() {
		return sp.getString("login_account_type", "mobile");
	}

	/**
	 * 初始化用户信息
	 */
	public void initUserInfo() {
		User user = getUser();
		// An empty stored id, as written on logout, leaves the current id unchanged; a non-numeric
		// string would make parseInt throw.
		String id_str = sp.getString("user_id");
		if (!TextUtils.isEmpty(id_str)) {
			user.setId(Integer.parseInt(id_str));
		}
		user.setNickname(sp.getString("nickname"));
		user.setAvatar_url(sp.getString("avatar_url"));
		user.setVip(sp.getBoolean("vip"));
	}

	@Override
	public void setLoginStatus(boolean status) {
		super.setLoginStatus(status);
		MLog.i("ansen", "BaseRuntimeData 登录状态:" + status);
		if (status) {
			MLog.i("ansen", "BaseRuntimeData 登录成功重新打开数据库");
			openDB();
		} else {
			MLog.i("ansen", "BaseRuntimeData 关闭数据库,之后用sid为名重新打开");
			DaoManager.instance().close();
			// Clearing user_id here is what makes a later initUserInfo skip restoring the id.
			sp.putString("user_id", "");
			MessageManager.getInstance().stop();
			openDB();
		}
	}

	/**
	 * 打开数据库
	 */
	public void openDB() {
		DaoManager.instance().open(RuntimeData.getInstance().getContext(), "location_database", null);
	}

	/**
	 * 获取上一次定位信息
     */
	public String getLastLocation(){
		return sp.getString("last_location");
	}

	/**
	 * 设置上一次定位信息
     */
	public void setLastLocation(String last_location){
		sp.putString("last_location", last_location);
	}

}
