/*
 * Keeps at most one OkHttp WebSocket open. connect closes any earlier socket, then opens a new one
 * whose Listener forwards text to the MessageSink and reports STATUS_CONNECTED on open. Each
 * connection gets its own Listener, and events are acted on only while that Listener is still
 * current, so a replaced or closed socket stays silent. connect, close and lost share the instance
 * lock. The flags are volatile, so isConnected and send read them without the lock.
 */
package com.app.message;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * 说明: 基于 OkHttp 的 WebSocket 连接
 * 收到的文本交给 MessageSink 排队处理; 连接意外断开时回调状态 2
 */
public class WsSocketClient implements SocketClient {

	public static final int STATUS_CONNECTED = 1;
	public static final int STATUS_DISCONNECTED = 2;

	private static OkHttpClient httpClient;

	private MessageSink listener;
	private WebSocket webSocket;
	/**
	 * 当前连接的回调; 在发起连接前设置, 握手和首批推送可能先于 newWebSocket 返回
	 */
	private volatile Listener current;
	private volatile boolean connected = false;
	private volatile boolean connecting = false;

	/**
	 * One client is shared by all instances and built on first use under the class lock. A read
	 * timeout of 0 disables that timeout, so an idle socket stays open, while a ping every 30 s
	 * keeps checking the link.
	 */
	private static synchronized OkHttpClient getHttpClient() {
		if (httpClient == null) {
			httpClient = new OkHttpClient.Builder()
					.pingInterval(30, TimeUnit.SECONDS)
					.readTimeout(0, TimeUnit.MILLISECONDS)
					.build();
		}
		return httpClient;
	}

	@Override
	public void setListener(MessageSink listener) {
		this.listener = listener;
	}

	@Override
	public boolean isConnected() {
		return connected;
	}

	@Override
	public boolean isConnecting() {
		return connecting || connected;
	}

	@Override
	public synchronized boolean connect(String url) {
		if (url == null || url.length() == 0) {
			return false;
		}
		// Drops any earlier socket first. Because close clears current, that socket's later
		// callbacks are ignored.
		close();
		log("connect " + url);
		Request request;
		try {
			request = new Request.Builder().url(url).build();
		} catch (IllegalArgumentException e) {
			log("bad url " + url);
			return false;
		}
		connecting = true;
		current = new Listener();
		webSocket = getHttpClient().newWebSocket(request, current);
		return true;
	}

	@Override
	public synchronized void close() {
		WebSocket socket = webSocket;
		webSocket = null;
		current = null;
		connected = false;
		connecting = false;
		if (socket != null) {
			// 1000 is the WebSocket normal-closure code. current is already null here, so the
			// onClosed that follows is ignored and no STATUS_DISCONNECTED is sent.
			socket.close(1000, "close");
		}
	}

	@Override
	public void send(String message) {
		WebSocket socket = webSocket;
		// Messages sent while not connected are dropped without notice.
		if (socket != null && connected) {
			socket.send(message);
		}
	}

	private void log(String txt) {
		if (listener != null) {
			listener.onLog(txt);
		}
	}

	/**
	 * 只处理当前连接的事件; 被 close 替换掉的旧连接不再回调
	 */
	private class Listener extends WebSocketListener {

		private boolean isCurrent() {
			return this == current;
		}

		@Override
		public void onOpen(WebSocket socket, Response response) {
			if (!isCurrent()) {
				return;
			}
			connected = true;
			connecting = false;
			log("open");
			if (listener != null) {
				listener.onStatus(STATUS_CONNECTED);
			}
		}

		@Override
		public void onMessage(WebSocket socket, String text) {
			if (isCurrent() && listener != null) {
				listener.enqueue(text);
			}
		}

		@Override
		public void onClosing(WebSocket socket, int code, String reason) {
			// Answers the peer's close frame so the closing handshake completes and onClosed
			// follows.
			socket.close(1000, null);
		}

		@Override
		public void onClosed(WebSocket socket, int code, String reason) {
			lost("closed " + code + " " + reason);
		}

		@Override
		public void onFailure(WebSocket socket, Throwable t, Response response) {
			lost("failure " + t);
		}

		private void lost(String why) {
			// Uses the same lock as connect and close, so a connect that already replaced this
			// socket is never undone here. The log and status calls run after the lock is
			// released.
			synchronized (WsSocketClient.this) {
				if (!isCurrent()) {
					return;
				}
				webSocket = null;
				current = null;
				connected = false;
				connecting = false;
			}
			log(why);
			if (listener != null) {
				listener.onStatus(STATUS_DISCONNECTED);
			}
		}
	}
}
