/*
 * Drives the splash screen. start requests the client config from the server and arms a 5-second
 * timer that falls back to the copy cached in config.dat. Either source ends in applyConfig, which
 * loads plugins, caches the config under auth_version, swaps the domains, stores the WeChat appid
 * and secret, and calls enterMain. The shared navigated flag lets only the first path reach the
 * main screen. enterMain holds the splash for at least splashDuration, counted from construction.
 */
package com.app.presenter;

import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.controller.ConfigController;
import com.app.controller.Controllers;
import com.app.core.R;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.bean.ThirdAuth;
import com.app.result.BaseView;
import com.app.result.PermissionGate;
import com.app.thread.ThreadPoolManager;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.widget.NetCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LauncherPresenter extends BaseProtocolPresenter {
	private PermissionGate view;
	/**
	 * Set in the constructor; enterMain measures the splash time from here.
	 */
	private long startTime = 0;
	/** Splash 最短时长（ms） */
	private long splashDuration = 1200;
	/**
	 * Created lazily by postDelayed, so it binds to the looper of the thread that first posts.
	 */
	private Handler handler = null;

	/** 超时后改用本地缓存配置的定时器，每次创建前先取消已有的 */
	private Timer timer = null;

	/** 是否已经进入过主页，避免重复进入 */
	private boolean navigated = false;

    /**
     * Defaults to true when the flag has never been stored.
     */
    public boolean isFirstLaunch() {
        return SPManager.getInstance().getBoolean("is_first_launcher",true);
    }

    /** 启动弹窗的数据：用户是否已同意隐私政策 */
    public boolean getDialogData() {
        return SPManager.getInstance().getBoolean("hasagree_privacy_policy", false);
    }

	private ConfigController controller2;

	public LauncherPresenter(PermissionGate view) {
		this.view = view;
		startTime = System.currentTimeMillis();
		if (controller2 == null)
			controller2 = Controllers.config();
		if (timer != null) {
			timer.purge();
			timer.cancel();
		}
		timer = new Timer();
	}

	public void start() {
		MLog.i("trace", "start");
		requestConfig();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {// 超过五秒则自动取缓存
                // Runs on the timer thread after 5000 ms unless a successful response cancelled
                // the timer first. A missing or unreadable cache does nothing here.
                final ClientConfigP rec = readCachedConfig();
                MLog.i("launcher", "use cache");
                if (rec != null) {
                    // The timer thread has no looper: the config is applied on the main thread.
                    ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            applyConfig(rec);
                        }
                    });
                }
            }

        }, 5000);

	}

	private void requestConfig() {

		controller2.fetchClientConfig(new RequestDataCallback<ClientConfigP>(false, true, this) {

			@Override
			public void dataCallback(ClientConfigP obj) {
				handleConfig(obj);

			}

			public void handleConfig(ClientConfigP rc) {
				// A null result retries after 500 ms while the network is usable. Otherwise it
				// registers a net callback under "auth" that calls requestConfig again, and the
				// view shows netUnable.
				if (rc == null) {
					if (RuntimeData.getInstance().isNetUsable) {
						postDelayed(new Runnable() {
							@Override
							public void run() {
								requestConfig();
							}
						}, 500);
					} else {
						RuntimeData.getInstance().registerNetCallback("auth",
								new NetCallback() {
									public void netCallback() {

										requestConfig();
									}

								});
						view.netUnable();
					}

						return;
					
				}
				if (rc.getError() == 0) {
					// Only a successful response stops the fallback timer.
					timer.cancel();
					// An audit-version config deletes the cache file instead of writing it, so a
					// later timeout cannot fall back to that config.
					if (rc.isIs_auth_version()) {
					    //审核档不缓存
						writeCachedConfig(null);
					} else {
						writeCachedConfig(rc);
					}
					applyConfig(rc);
				} else {
                    // On a server error, an empty ClientConfigP is cached and the main screen
                    // opens without applyConfig. If the timer fires later, applyConfig returns at
                    // the navigated check.
                    getController().putCache("auth_version", new ClientConfigP());
					enterMain();
				}

			}
		    public void onRetry(boolean cancel, String message) { 
		        // While the permission dialog is up, there is no retry and no progress dialog.
		        if (view.isPermissionDialogShown()) {
					return;
				}
		        if (!com.maning.mndialoglibrary.MProgressDialog.isShowing()) {
		            view.showProgress(R.string.loading, false, true);
		        }
		        super.onRetry(cancel, message);
			} 

		});
	}

	/** 无论网络成功还是走缓存，最终都走这里：保存配置、更新域名和微信配置、进入主页 */
	private synchronized void applyConfig(ClientConfigP rc) {
		// Whichever path arrives second stops here, so plugins, domains and WeChat settings are
		// applied once.
		if (navigated) {
			return;
		}
		rc.loadPlugins();
		getController().putCache("auth_version", rc);

        if (RuntimeData.getInstance().urlManager!=null) RuntimeData.getInstance().urlManager.replaceDomain(rc.getDomains());

		// 从第三方授权配置中取出微信的 appid 和 secret
		List<ThirdAuth> thirdAuths = rc.getThird_auths();
		if (thirdAuths != null) {
			int len = thirdAuths.size();
			for (int i = 0; i < len; i++) {
				ThirdAuth h = thirdAuths.get(i);
				// Only the first weixin entry is used. Its credentials are stored only when app_id
				// and app_secret are both non-empty, and the loop stops either way.
				if (null != h && "weixin".equals(h.getThird_name())) {
					if (!TextUtils.isEmpty(h.app_id)
							&& !TextUtils.isEmpty(h.app_secret)) {
                        AppConfig.WeChatConfig weChatConfig = new AppConfig.WeChatConfig(h.getApp_id(), h.getApp_secret());
						RuntimeData.getInstance().getAppConfig().weChatConfig = weChatConfig;
						MLog.e("wechat", "LauncherPresenter " + h.toString());
					}
					break;
				}
			}
		}

		enterMain();
	}

	private void enterMain() {
		if (navigated) {
			return;
		}
		// Set before the delay, so repeated calls during the wait do nothing.
		navigated = true;
        if (RuntimeData.getInstance().getAppConfig().getDebug()) {
            splashDuration = 2000;
        }
		// For example, with a 1200 ms minimum and 700 ms elapsed, toMain is posted 500 ms later;
		// at 1500 ms elapsed it runs at once. The debug flag raises the minimum to 2000 ms.
		long elapsed = System.currentTimeMillis() - startTime;
		if (elapsed > splashDuration) {
			view.toMain();
		} else {
			postDelayed(new Runnable() {
				@Override
				public void run() {
					view.toMain();
				}
			}, splashDuration - elapsed);
		}
	}

	private void postDelayed(Runnable runnable, long delayMillis) {
		if (handler == null)
			handler = new Handler();
		handler.postDelayed(runnable, delayMillis);
	}

	@Override
	public boolean isLoggedIn() {
		return RuntimeData.getInstance().getLoginStatus();
	}

	@Override
	public BaseView getView() {
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the "auth" net callback so that a network change after the screen closes does not
		// call requestConfig.
		RuntimeData.getInstance().unRegisterNetCallback("auth");
	}

	/**
	 * 读取本地缓存的云端配置；没有缓存或读取失败返回 null。
	 */
	private ClientConfigP readCachedConfig() {
		String str = "";
		ClientConfigP rec = null;
		File file = new File(FileUtil.getPrivatePath() + "/config.dat");
		FileInputStream inputStream = null;
		try {
			if (!file.exists()) {
				return null;
			}
			inputStream = new FileInputStream(file);
			// Reads the file with one call into a buffer sized from the file length. An empty file
			// leaves rec null.
			int length = (int) file.length();
			MLog.i("launch", "len:" + length);
			if (length > 0) {
				byte[] buffer = new byte[length];
				inputStream.read(buffer, 0, length);
				str = new String(buffer);
				MLog.i("launch", str);
				// Any IO or JSON failure is caught and also yields null.
				rec = JSON.parseObject(str, ClientConfigP.class);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (Exception e) {
			}
		}
		return rec;
	}

	/** 把从服务器拉到的配置缓存到本地；为 null 则清除缓存。 */
	private void writeCachedConfig(ClientConfigP rec) {
		String fileName = FileUtil.getPrivatePath() + "/config.dat";
		File file = new File(fileName);
		if (rec == null) {
			MLog.i("launch", "delete cache");
			file.delete();
			return;
		}
		String str = JSON.toJSONString(rec);
		MLog.i("launch", "add cache:" + str);
		try {
			if (file.exists()) {
				file.delete();
			}
			file.getParentFile().mkdirs();
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file, false);
			// getBytes here and the String constructor in readCachedConfig both use the platform
			// default charset, so the two sides match.
			byte[] bytes = str.getBytes();
			MLog.i("launch", "len:" + bytes.length);
			fos.write(bytes);
			fos.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
