/*
 * Buffers the messages of one kind and releases them in batches. post queues items and shortens
 * the countdown. An external timer calls onTimer, which delivers the whole batch once the
 * countdown reaches zero. Delivery runs on the main executor, first to each listener and then to
 * owner, all with key. listeners and pending are each guarded by their own lock, and both are
 * copied, so delivery never holds a lock.
 */
package com.app.message;

import com.app.thread.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明: 一种消息(model)的处理器
 * 收到的消息先缓存, 到期后在主线程一次性交给订阅者和 owner
 */
public class MessageHandler {

	public String key;

	public ObjectListener owner;

	public boolean needReport;

	private final List<ChatListener> listeners = new ArrayList<>();

	private final List<Object> pending = new ArrayList<>();

	/**
	 * 距离下次投递还剩的毫秒数
	 */
	private long remaining = 0;

	public MessageHandler(boolean needReport) {
		this.needReport = needReport;
	}

	public void addListener(ChatListener listener) {
		synchronized (listeners) {
			if (listener != null && !listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public void removeListener(ChatListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	/**
	 * 缓存消息, delay 毫秒后投递
	 */
	public void post(Object messages, long delay) {
		synchronized (pending) {
			if (messages instanceof List) {
				pending.addAll((List) messages);
			} else if (messages != null) {
				pending.add(messages);
			}
			// The earliest deadline wins. With 500 ms left, post(m, 100) sets 100, while post(m,
			// 900) keeps 500. After a delivery remaining is 0 or below, so the next delay is taken
			// as is.
			if (remaining <= 0 || delay < remaining) {
				remaining = delay;
			}
		}
	}

	/**
	 * 定时器每隔 elapsed 毫秒调用一次
	 */
	public void onTimer(long elapsed) {
		final List<Object> batch;
		synchronized (pending) {
			// An empty queue does not count down, so the countdown runs only while something
			// waits.
			if (pending.isEmpty()) {
				return;
			}
			// With remaining 300 and ticks of 200, the first tick leaves 100 and returns. The
			// second reaches -100 and delivers.
			remaining -= elapsed;
			if (remaining > 0) {
				return;
			}
			batch = new ArrayList<>(pending);
			pending.clear();
		}
		final List<ChatListener> targets;
		synchronized (listeners) {
			targets = new ArrayList<>(listeners);
		}
		ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
			@Override
			public void run() {
				for (ChatListener listener : targets) {
					listener.onMessages(key, batch);
				}
				if (owner != null) {
					owner.onObject(key, batch);
				}
			}
		});
	}
}
