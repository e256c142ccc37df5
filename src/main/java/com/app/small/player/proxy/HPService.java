/*
 * Runs a local HTTP proxy as an Android service. onCreate binds a loopback server socket and
 * starts run on a thread, which accepts connections and gives each one a ProxyRequestThread.
 * checkRequest keeps one live request per video key and cancels an older one when a newer one
 * arrives. onDestroy stops the loop by nulling proxyThread and closing the socket.
 */
package com.app.small.player.proxy;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.app.util.MLog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HPService extends Service implements ProxyRequestListener, Runnable{
	private ServerSocket serverSocket;
	private int port;
	private Thread proxyThread;
	/**
	 * Maps a video id, or the full URI when there is none, to a weak reference to the latest
	 * request thread; guarded by synchronizing on the map itself.
	 */
	private HashMap<String, WeakReference<ProxyRequestThread>> taskCache;
	private ProxyBinder binder;
	public HPService() {
		this.serverSocket = null;
		this.port = 0;
		this.proxyThread = null;
		this.binder = null;
	}

	@Override
	public void onCreate() {
		if(MLog.debug)MLog.i("yipai", "http proxy onCreate");
        try {
        	taskCache = new HashMap<String, WeakReference<ProxyRequestThread>>();
			this.serverSocket = new ServerSocket();
			this.serverSocket.bind(new InetSocketAddress(
					InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 }), 0), 16);
			// A timeout of 0 makes accept block without limit.
			this.serverSocket.setSoTimeout(0);

			port = this.serverSocket.getLocalPort();
			if (port != 0) {
				this.proxyThread = new Thread(this, "http_proxy");
				this.proxyThread.start();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	

	@Override
	public void onDestroy() {
		if(MLog.debug)MLog.i("yipai", "http proxy onDestroy");
		if ((this.proxyThread != null) && (this.proxyThread.isAlive()))
			this.proxyThread.interrupt();
		// Nulling this ends the run loop's condition, and closing the socket makes a blocked
		// accept throw so the loop can see it.
		this.proxyThread = null;
		if (this.serverSocket != null) {
			try {
				this.serverSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(taskCache != null){
			synchronized (taskCache) {
				taskCache.clear();
			}
		}
	}

	@Override
	public void run() {
		int threadId = 0;
		List<ProxyRequestThread> requestQueue = new ArrayList<ProxyRequestThread>();
		
		while (this.proxyThread != null) {
			try {
				Socket client = this.serverSocket.accept();
				if (MLog.debug)
					MLog.d("HPService", "new request");
				if (client != null) {
					ProxyRequestThread t = new ProxyRequestThread(this, client, "proxy-tid-" + threadId);
					t.start();
					
					requestQueue.add(t);
					
					// Removes finished threads; i-- keeps the index on the element that shifted
					// into the removed slot.
					for(int i = 0;i<requestQueue.size(); i++){
						ProxyRequestThread tt = requestQueue.get(i);
						if(!tt.isAlive()){
							requestQueue.remove(i);
							i--;
						}
					}
					// Caps tracked live threads at 10: with 11 after adding, the oldest one is
					// removed and cancelled.
					if(requestQueue.size()>10){
						ProxyRequestThread tt = requestQueue.remove(0);
						tt.cancel();
					}
					
					threadId++;
				}
			} catch (Exception e) {
				if (MLog.debug) {
					e.printStackTrace();
				}
				// Any accept failure, including the close in onDestroy, cancels every tracked
				// request.
				for(int i = 0;i<requestQueue.size(); i++){
					ProxyRequestThread tt = requestQueue.get(i);
					tt.cancel();
				}
				requestQueue.clear();
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		if (binder == null)
			binder = new ProxyBinder(this);
		return binder;
	}

	@Override
	public void checkRequest(Uri uri, String videoId, ProxyRequestThread requestThread) {
		if(TextUtils.isEmpty(videoId))
			videoId = uri.toString();
		if(TextUtils.isEmpty(videoId))
			return;
		if (MLog.debug)
			MLog.d("HPService", "checkRequest");
		synchronized(taskCache){
			// The old entry is removed first, so the new thread always replaces it; the old thread
			// is cancelled only if it is still alive.
			WeakReference<ProxyRequestThread> wfq =  taskCache.remove(videoId);
			if(wfq != null){
				ProxyRequestThread  innerThread = wfq.get();
				if(innerThread != null){
					if(innerThread.isAlive()){
						innerThread.cancel();
					}
				}
			}
			if(requestThread != null){
				taskCache.put(videoId, new WeakReference<ProxyRequestThread>(requestThread));
			}
		}
	}
}
