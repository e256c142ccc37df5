/*
 * Callback through which a request thread registers itself under a video key, so the implementer
 * can cancel an earlier request for that key.
 */
package com.app.small.player.proxy;

import android.net.Uri;

public interface ProxyRequestListener {
	/**
	 * 新的请求线程到来时，取消同一视频之前的请求线程，
	 * 并记录当前线程。
	 * @param requestUri 请求地址，videoId 为空时用作键
	 * @param videoId 视频标识
	 * @param requestThread 当前请求线程
	 */
	public void checkRequest(Uri requestUri, String videoId, ProxyRequestThread requestThread);
	
}
