/*
 * Socket contract the dispatcher drives: connect, close, send text and push events to a
 * MessageSink.
 */
package com.app.message;

public interface SocketClient {

	void setListener(MessageSink listener);
	// 是否已连接
	boolean isConnected();
	// 连接链接
	boolean connect(String url);
	// 断开链接
	void close();
	// 发送消息
	void send(String message);

	boolean isConnecting();
}
