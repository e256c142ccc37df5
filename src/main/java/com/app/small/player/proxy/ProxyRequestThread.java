/*
 * Handles one proxy connection on its own thread. It parses the request line and headers, answers
 * any Range request with 416, and otherwise registers with the listener and streams the file
 * through FileStreamer. The socket is always closed at the end. cancel may be called from another
 * thread, as the service does, to stop streaming and interrupt this one.
 */
package com.app.small.player.proxy;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;

import com.app.util.MLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("NewApi") public class ProxyRequestThread extends Thread {
	private Socket socket;
	private FileStreamer fileStreamer;
	private final Pattern headerPattern;
	private String threadName;
	private ProxyRequestListener requestListener;
	private boolean cancelled;
	public ProxyRequestThread(ProxyRequestListener requestListener, Socket socket,
			String name) {
		super(name);
		this.socket = null;
		this.fileStreamer = null;
		// The lazy name group stops at the first colon, so "Host: a:b" gives name "Host" and value
		// "a:b"; the surrounding whitespace is trimmed.
		this.headerPattern = Pattern.compile("\\s*(.+?)\\s*:\\s*(.+?)\\s*$");
		this.threadName = "";
		this.requestListener = null;
		cancelled = false;
		this.threadName = name;
		this.requestListener = requestListener;
		if (MLog.debug)
			MLog.i(getName(), "Start Proxy:" + name);
		this.socket = socket;
	}

	public void cancel() {
		// fileStreamer is null until streaming begins; in that case the cancelled flag stops the
		// header loop instead.
		if (this.fileStreamer != null) {
			this.fileStreamer.cancel();
		}
		cancelled = true;
		if (this.isAlive()) {
			this.interrupt();
		}
		if (MLog.debug)
			MLog.i(getName(), "cancel");
	}

	private String getHeader(String requestHeader,
			HashMap<String, String> headers) {
		String headerSupplied = (String) headers.get(requestHeader);
		return headerSupplied;
	}

	public void run() {
		if (socket == null) {
			return;
		}
		try {
			OutputStream os = null;
			InputStream is = null;
			String line;
			BufferedReader in;
			Uri reqUri = null;
			try {
				os = socket.getOutputStream();
				is = socket.getInputStream();
				in = new BufferedReader(new InputStreamReader(is));

				line = in.readLine();
				if (line != null) {

					// Splits into method, target and version; "GET /v?id=7&file=/data/a.mp4
					// HTTP/1.1" gives "/v?id=7&file=/data/a.mp4" as the URI.
					String tmp[] = line.split("\\s+", 3);
					reqUri = Uri.parse(tmp[1]);
					if (MLog.debug)
						MLog.d("HTTP", line);
				}

				HashMap<String, String> reqHeaders = new HashMap<String, String>();
				for (;;) {
					line = in.readLine();
					if (line == null) {
						break;
					}
					
					if(cancelled) break;
					
					if (MLog.debug)
						MLog.d("HTTP", line);
					// A blank line marks the end of the headers.
					if (line.isEmpty()) {
						break;
					}
					Matcher matcher = headerPattern.matcher(line);
					if (matcher.matches()) {
						// Names are lowercased so the "range" lookup matches any capitalisation.
						reqHeaders
								.put(matcher.group(1).toLowerCase(),
										matcher.group(2));
					}
				}

				if (reqUri != null) {
					if (MLog.debug)
						MLog.d("HTTP", reqUri.toString());
					// Get the Range header
					String range = getHeader("range", reqHeaders);
					if (MLog.debug)
						MLog.d("HTTP", "range:" + range);
					if (!TextUtils.isEmpty(range)) {
						HttpErrorResponses.sendRangeNotSatisfiable(os);
					} else { 
						String videoId = reqUri.getQueryParameter("id"); 
						// Registering before streaming lets the listener cancel an older stream
						// for the same id, and lets a later request cancel this one.
						requestListener.checkRequest(reqUri, videoId,this);
						fileStreamer = new FileStreamer(reqUri);
						fileStreamer.streamTo(os);
					}
				}
			} catch (Exception e) {
				if (MLog.debug)
					e.printStackTrace();
			} 
		} finally {
			try {
				// Runs on every path, including early returns and exceptions.
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
