/*
 * Hooks a socket client uses to hand over status, logs and raw messages.
 */
package com.app.message;

/**
 * 说明: 消息接收钩子
 */
public interface MessageSink {

	void onStatus(int status);

	void onLog(String txt);

	void enqueue(String message);
}
