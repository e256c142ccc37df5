/*
 * Turns raw socket text into per-model message batches for subscribers and sends receipts for
 * them. The socket client pushes text into a pending queue through enqueue. A dedicated receive
 * thread drains it, parses each entry through the subclass hooks, drops duplicates with
 * ModelCache, queues receipt codes and posts each batch to the MessageHandler for its model name.
 * A 500 ms Timer flushes receipts and ticks every handler. Subscribers are tracked by owner class
 * for unsubscribe and status broadcasts, and by model name for delivery.
 */
package com.app.message;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.controller.ControllerRegistry;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.ReportMsgModel;
import com.app.thread.ThreadPoolManager;
import com.app.util.MLog;
import com.app.util.ModelCache;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public abstract class MessageDispatcher implements MessageSink, ObjectListener {

	/**
	 * True sends receipts over the socket on every new code; false batches them through sendReport
	 * at most every five seconds unless more than 100 are waiting.
	 */
	protected boolean reportEnabled = false;

	/**
	 * Stays null until connect first runs; the receive loop and socket receipts use it.
	 */
	public SocketClient client = null;
	/**
	 * 待处理的消息队列
	 */
	private LinkedList<String> pendingMessages = null;
	/**
	 * 已接收的消息队列,待上报
	 */
	private LinkedList<String> reportQueue = null;
	/**
	 * 维护不同消息订阅者(外界接口)
	 */
	private HashMap<String, HashMap<String, ChatListener>> callbacksByType = null;
	/**
	 * 维护不同消息处理器(内部接口)
	 */
	private HashMap<String, MessageHandler> handlers = null;
	/**
	 * 定时循环器
	 */
	private Timer timer = null;
	/**
	 * 接收消息线程
	 */
	private Thread receiveThread = null;
	/**
	 * Set on every flush attempt that passes the time gate, even when the queue turns out empty,
	 * which restarts the five-second wait.
	 */
	private long lastReportTime = 0;

	/**
	 * A non-empty result makes the receive loop call fetchMessage on that URL.
	 */
	public abstract String getReportUrl(Object message);

	/**
	 * Returning null skips the text.
	 */
	public abstract Object parseMessage(String raw);

	/**
	 * Selects the handler; "status" gets an extra check, and an empty name skips the message.
	 */
	public abstract String getModelName(Object message);

	/**
	 * Read only for "status" messages; -403 closes the socket and broadcasts status 2.
	 */
	public abstract int getErrorCode(Object message);

	/**
	 * A List is de-duplicated item by item, anything else as one object; null skips dispatch.
	 */
	public abstract Object getMessages2(Object message);

	/**
	 * Gets the comma-joined receipt codes as its first argument; a null result or non-zero error
	 * puts them back in the queue.
	 */
	public abstract void sendReport(String reportUrl, RequestDataCallback<GeneralResultP> callback);

	public MessageDispatcher() {
		this.pendingMessages = new LinkedList<>();
		this.reportQueue = new LinkedList<>();
		this.callbacksByType = new HashMap<>();
		this.handlers = new HashMap<>();
	}

	/**
	 * Returns early while the receive thread is alive; otherwise it swaps in a new timer, first
	 * firing after 500 ms and then every 500 ms, and starts a receive thread.
	 */
	public synchronized void start() {
		if (client != null) {
			client.isConnected();
		}

		if (receiveThread != null) {
			if (receiveThread.isAlive()) {
				// 已经在运行中
				return;
			}
		}
		// 消息处理与定时上报资源
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				flushReports();
				tick();
			}
		};
		if (timer != null) {
			// Cancelling the old timer keeps a restart from leaving two timers flushing and
			// ticking.
			timer.cancel();
			timer.purge();
		}
		timer = new Timer();
		timer.schedule(task, 500, 500);

		receiveThread = new Thread(new Runnable() {

			@Override
			public void run() {
				receiveLoop();
			}
		});
		receiveThread.start();
	}
	/**
	 * 连接
	 */
	public boolean connect(String url) {
		// start runs first so the queue is already being drained when messages arrive.
		this.start();
		if (client == null) {
			client = new WsSocketClient();
		}
		if (client.isConnecting()) {
			// 断开之前的链接
			stop();
		}
		// The dispatcher is the sink, so status, logs and raw text come back to onStatus, onLog
		// and enqueue.
		client.setListener(this);
		return client.connect(url);
	}

	/**
	 * Only closes the socket; the timer and receive thread keep running for a later connect.
	 */
	public void stop() {
		if (client != null) {
			MLog.i("ws", "stop");
			client.close();
		}
	}
	/**
	 * 订阅
	 *
	 * @param ownerClass 订阅者所属类型,用于取消订阅
	 * @param key 模型类型,或自定义的字符串
	 * @param needReport 当消息被处理时,是否需要上报
	 * @param listener 收到新的消息是回调
	 */
	public void subscribe(Class ownerClass, String key, Boolean needReport, ChatListener listener) {
		addSubscriber(ownerClass.getName(), key, needReport, listener);
	}

	/**
	 * Each owner keeps one listener per key, so re-subscribing with a different listener swaps the
	 * old one out of the handler. A handler's needReport can only be switched on: once any
	 * subscriber asks for receipts on a key, later false values leave it on.
	 */
	private void addSubscriber(String type, String key, Boolean needReport, ChatListener listener) {

		ChatListener previous;
		synchronized (callbacksByType) {
			HashMap<String, ChatListener> map = callbacksByType.get(type);
			if (map == null) {
				map = new HashMap<>();
				callbacksByType.put(type, map);
			}
			previous = map.put(key, listener);
		}

		synchronized (handlers) {
			MessageHandler handler = handlers.get(key);
			if (handler == null) {
				handler = new MessageHandler(needReport);
				handler.key = key;
				handler.owner = this;
				handlers.put(handler.key, handler);
			}
			if (!handler.needReport && needReport) {
				handler.needReport = needReport;
			}
			if (previous != null && previous != listener) {
				handler.removeListener(previous);
			}
			handler.addListener(listener);
		}
	}
	/**
	 * 取消订阅
	 */
	public void unsubscribe(Class ownerClass) {
		removeSubscribers(ownerClass.getName());
	}

	/**
	 * Detaches every listener of the owner from the handler of its key, but handlers stay
	 * registered, so their model names are still dispatched.
	 */
	private void removeSubscribers(String type) {
		synchronized (callbacksByType) {
			HashMap<String, ChatListener> map = callbacksByType.remove(type);
			if (map == null) {
				return;
			}
			synchronized (handlers) {
				for (Map.Entry<String, ChatListener> e : map.entrySet()) {
					// 移除当前引用
					String key = e.getKey();
					MessageHandler handler = handlers.get(key);
					if (handler != null) {
						handler.removeListener(e.getValue());
					}
				}
			}
		}
	}

	/**
	 * Rolling text log fed only by onLog and created lazily.
	 */
	private StringBuffer logBuffer = null;

	@Override
	public void onLog(String txt) {
		if (logBuffer == null) {
			logBuffer = new StringBuffer();
		}
		synchronized (logBuffer) {
			// Past 5120 characters the oldest 2560 are cut; each entry is the time as HH:mm:ss, an
			// arrow, the text and CRLF.
			if (logBuffer.length() > 5 * 1024) {
				logBuffer.delete(0, 2 * 1024 + 512);
			}
			long now = System.currentTimeMillis();
			String str = new SimpleDateFormat("HH:mm:ss").format(now);
			logBuffer.append(str);
			logBuffer.append("->");
			logBuffer.append(txt);
			logBuffer.append("\r\n");
		}
	}

	@Override
	public void onStatus(final int status) {
		// Status is delivered on the main executor to one listener per owner class, the first in
		// its map's iteration order, which HashMap leaves undefined when an owner has several
		// keys.
		ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
			@Override
			public void run() {
				synchronized (callbacksByType) {
					for (Map.Entry<String, HashMap<String, ChatListener>> e : callbacksByType.entrySet()) {
						// 每个订阅者类型只通知其第一个监听
						ChatListener listener = e.getValue().entrySet().iterator().next().getValue();
						if (listener != null) {
							listener.onStatusChanged(status);
						}
					}
				}
			}
		});
	}

	@Override
	public void enqueue(String message) {
		// Empty text is dropped; everything else waits for the receive loop in arrival order.
		if (TextUtils.isEmpty(message)){
			return;
		}
		// 添加到队列中，等待处理
		synchronized (pendingMessages) {
			pendingMessages.add(message);
		}
	}

	/**
	 * 从队列中提取消息
	 */
	private void tick() {
		synchronized (handlers) {
			for (Map.Entry<String, MessageHandler> e : handlers.entrySet()) {
				// Runs on the timer thread every 500 ms and passes that interval to each handler's
				// onTimer.
				e.getValue().onTimer(500);
			}
		}
	}

	private void receiveLoop() {

		while (true) {
		try {
			// 出现异常时重新进入循环
			String txt;
			while (true) {
				// The size check runs outside the lock; this loop is the only place items are
				// removed. An empty queue is polled every 500 ms.
				if (pendingMessages.size() == 0) {
					Thread.sleep(500);
				} else {
					synchronized (pendingMessages) {
						txt = pendingMessages.removeFirst();
					}
					if (TextUtils.isEmpty(txt)) {
						continue;
					}
					Object message = parseMessage(txt);
					if (message == null ) {
						continue;
					}
					String modelName = getModelName(message);
					if (TextUtils.isEmpty(modelName)){
						continue;
					}
					// 状态回调
					if(modelName.equals("status")) {
						int error = getErrorCode(message);
						// A -403 status closes the socket and broadcasts status 2, which makes
						// MessageManager request a new URL; the message itself is not dispatched.
						if (error == -403) {
							MLog.e("ws", "403");
							client.close();
							onStatus(2);
							MLog.e("ws", "403 End");
							continue;
						}
					}

					// 有上报地址时追取消息
					String reportUrl = getReportUrl(message);
					if (!TextUtils.isEmpty(reportUrl)) {
						// Runs for every message carrying a report URL, independent of dispatch.
						fetchMessage(reportUrl);
					}
					Object messagesO = getMessages2(message);
					if (messagesO == null) {
						continue;
					}
					dispatch(modelName, messagesO);
				}
			}
		} catch (Exception e) {
			MLog.i("devuser", "出现异常：" + e.getMessage());
			e.printStackTrace();
			// Re-enters the loop after an exception without adding a stack frame.
		}
		}
	}

	/**
	 * GETs the URL and, unless the reply has error 0, sleeps three seconds inside the callback and
	 * requests again, with no retry limit.
	 */
	public void fetchMessage(final String reportUrl) {
		// 追取消息
		ControllerRegistry.app().httpGet(reportUrl, new RequestDataCallback<GeneralResultP>(true) {
			@Override
			public void dataCallback(GeneralResultP result) {
				if (result != null && result.getError() == 0) {
					return;
				}
				try {
					Thread.sleep(3000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				fetchMessage(reportUrl);// 自动重试
			}
		});
	}

	/**
	 * Model names without a handler are dropped, so subscribe must run before matching messages
	 * arrive. In a list, items already in ModelCache are removed in place and new ones cached, but
	 * every item queues its cache value as a receipt: [A, B] with A seen before posts [B] and
	 * queues both codes. A single object seen before returns without a receipt.
	 */
	private void dispatch(String modelName, final Object messages) {
		synchronized (handlers) {
			// 消息分发
			MessageHandler handler = handlers.get(modelName);
			if (handler == null) {
				// 当前不需要此消息
				return;
			}
			if (messages instanceof List){
				Iterator iterator = ((List)messages).iterator();
				while (iterator.hasNext()){
					Object next = iterator.next();
					if (ModelCache.instance().contents(next)) {
						iterator.remove();
					} else {
						ModelCache.instance().addCache(next);
					}
					queueReport(ModelCache.instance().getCacheValue(next));
				}

			}else {
				if (ModelCache.instance().contents(messages)) {
					// 记录消息,防止重复处理
					return;
				}
				ModelCache.instance().addCache(messages);
				queueReport(ModelCache.instance().getCacheValue(messages));
			}
			// Posted even when de-duplication has emptied the list.
			handler.post(messages, 500);
		}
	}
	/**
	 * Reused for every socket receipt; only chat_ids changes between sends.
	 */
	private ReportMsgModel reportModel ;

	/**
	 * A code still waiting in the queue is not added twice; reportEnabled then picks the flush
	 * path.
	 */
	protected void queueReport(String reportCode) {
		if (TextUtils.isEmpty(reportCode)) {
			return;
		}
		// 加入上报队列
		synchronized (reportQueue) {
			if (!reportQueue.contains(reportCode)) {
				reportQueue.add(reportCode);
			}
		}
		if (reportEnabled) {
			flushReportsToSocket();
		} else {
			flushReports();
		}

	}

	protected void flushReports() {
		long now = System.currentTimeMillis();
		// Called by the timer and by each queueReport. With lastReportTime at 10000 and now at
		// 13000 holding 20 codes, it returns; at 15001, or with 101 codes, it flushes.
		if (System.currentTimeMillis() - lastReportTime > 5000 || reportQueue.size() > 100) {
			lastReportTime = now;
		} else {
			return;
		}
		// 上报消息，用于消息回执
		if (reportQueue.size() == 0) {
			return;
		}
		final StringBuffer joined = new StringBuffer();
		String reportcode = "";
		synchronized (reportQueue) {
			while (reportQueue.size() != 0) {
				reportcode = reportQueue.removeFirst();
				joined.append(reportcode);
				joined.append(",");
			}
		}
		if (joined.length() == 0) {
			return;
		}
		// Drops the trailing comma: codes a and b become "a,b".
		final String chatIds = joined.substring(0, joined.length() - 1);
		MLog.i("message", "report=> " + chatIds);
		// 消息上报
		sendReport(chatIds, new RequestDataCallback<GeneralResultP>(true) {
			@Override
			public void dataCallback(GeneralResultP result) {
				if (result == null || result.getError() != 0) {
					// 加回队列
					String[] tokens = chatIds.split(",");
					for (String token : tokens) {
						// Each failed code re-enters the queue and waits for the next flush
						// window.
						queueReport(token);
					}
				}
			}
		});
	}

	/**
	 * Has no time gate: each call empties the whole queue into one JSON message with model chat,
	 * action received and the comma-joined codes.
	 */
	protected void flushReportsToSocket() {
		if (reportQueue.size() == 0) {
			return;
		}
		final StringBuffer joined = new StringBuffer();
		String reportcode = "";
		synchronized (reportQueue) {
			while (reportQueue.size() != 0) {
				reportcode = reportQueue.removeFirst();
				joined.append(reportcode);
				joined.append(",");
			}
		}
		if (joined.length() == 0) {
			return;
		}
		final String chatIds = joined.substring(0, joined.length() - 1);
		MLog.i("message", "ws report=> " + chatIds);
		// 消息上报
		if (reportModel == null) {
			reportModel = new ReportMsgModel();
			reportModel.setModel("chat");
			reportModel.setAction("received");
		}
		reportModel.setChat_ids(chatIds);
		if (client != null) {
			try {
				client.send(JSON.toJSONString(reportModel));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
