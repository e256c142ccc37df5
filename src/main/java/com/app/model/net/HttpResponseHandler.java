/*
 * Base OkHttp Callback that adds retries, base-host switching and single result delivery to a
 * request; subclasses implement onSuccess and may override onFailure(int, byte[]), onStream,
 * onRetry and setCall. On an IOException the same request is re-sent after 500 ms up to
 * maxTryTimes; after that, or at once for unknown-host and TLS handshake errors, changeHost
 * rebuilds it on the url manager's next base URL. When neither applies, a status code and message
 * go to onFailure(int, byte[]). onResponse treats 503 and 403 as host failures too. Each attempt
 * is executed through HTTPCaller with this same handler, so tryTimes, tryUrlTimes and url carry
 * across attempts.
 */
package com.app.model.net;

import android.text.TextUtils;

import com.app.model.RuntimeData;
import com.app.util.MLog;
import com.app.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public abstract class HttpResponseHandler implements Callback {

	/**
	 * Status codes are negative so they never clash with HTTP status codes passed to onFailure.
	 */
	public static final int STATUS_NORMAL_ERROR = -1;
	public static final int STATUS_CANCELED = -2;
	public static final int STATUS_HAVE_PROXY = -3;
	private boolean isStream = false;
	private boolean isFail = false;
	private boolean isSuccess = false;
	/**
	 * Request headers re-sent with every retry and host switch.
	 */
	private Header[] headers = null;
	private int tryTimes = 0;
	/**
	 * -1 means not set; the first failure picks a default.
	 */
	private int maxTryTimes = -1;
	/**
	 * Counts host switches made for this request.
	 */
	private int tryUrlTimes = 0;
	private boolean autoCancel;
	protected String url = null;

	public HttpResponseHandler(boolean isStream, boolean autoCancel, String url) {
		super();
		this.url = url;
		this.isStream = isStream;
		this.autoCancel = autoCancel;
	}

	public void haveProxy() {
		onFailure(STATUS_HAVE_PROXY, "have proxy".getBytes());
	}

	public void setMaxTryTimes(int maxTryTimes) {
		this.maxTryTimes = maxTryTimes;
	}

	public void setRequestCache(Header[] headers) {
		this.headers = headers;
	}

	/**
	 * Returns true only when a new request was issued on another base URL. Hosts the url manager
	 * does not recognize are never switched.
	 */
	protected boolean changeHost(Call call, IOException e) {
		if (!Util.isNetworkAvailable()) {
			MLog.i("网络不可用，不切换域名");
			return false;
		}

		HttpUrl httpUrl = call.request().url();

		String host = httpUrl.host();
		if (!RuntimeData.getInstance().urlManager.isOurHost(host))
			return false;

		// onRetry fires before the remaining-host check, so subclasses are told even when this
		// then returns false.
		onRetry(true, httpUrl.scheme() + "://" + host);
		if(e!=null&& !TextUtils.isEmpty(e.getMessage())){
			HTTPCaller.Instance().addError(httpUrl.url().toString(),HttpResponseHandler.STATUS_NORMAL_ERROR, e.getMessage().getBytes());
		}
		// With 3 base URLs this allows 2 switches: tryUrlTimes 0 and 1 pass, 2 does not.
		if (tryUrlTimes < RuntimeData.getInstance().urlManager.urlCount() - 1) {// 换域名
			tryUrlTimes++;
			RuntimeData.getInstance().urlManager.getNextUrl(host);
			MLog.e("域名出错了,老域名:" + host + " 重试域名:" + RuntimeData.getInstance().urlManager.currentUrl);
			if (MLog.debug) MLog.r("域名出错了,老域名:" + host + " 重试域名:" + RuntimeData.getInstance().urlManager.currentUrl);
			final String path = httpUrl.url().getPath();
			// Path and query are kept on the new base URL; url is replaced so later errors and the
			// auto-cancel map use the new address.
			url = RuntimeData.getInstance().urlManager.currentUrl + path;
			String query = httpUrl.url().getQuery();
			if (!TextUtils.isEmpty(query)) {
				url += "?" + query;
			}
			Request.Builder builder = call.request().newBuilder();
			builder.url(url);

			HTTPCaller.Instance().execute(builder, headers, this);
			return true;
		} else {
			return false;
		}

	}


	@Override
	public void onFailure(Call call, IOException e) {

		MLog.i("dev","HttpResponseHandler onFailure:"+url);

		removeFromAutoCancelMap();
		if (call.isCanceled()) {
			MLog.i("http", "canceled");
			setCall(null);
			return;
		}
		// Default is 2 retries, cut to 1 for our own URLs when other base URLs exist for host
		// switching.
		if (maxTryTimes == -1) {
			maxTryTimes = 2;
			if (RuntimeData.getInstance().urlManager.isOurUrl(url)) {
				if (RuntimeData.getInstance().urlManager.urlCount() > 1) {
					maxTryTimes = 1;
				}
			}
			MLog.i("http", "tryTimes:" + maxTryTimes);
		}

		// Name-resolution and handshake errors skip same-host retries and go straight to host
		// switching.
		if ((e instanceof UnknownHostException) || (e instanceof SSLHandshakeException)) {
			if (changeHost(call, e)) {
				return;
			}else{
				isFail = true;
				if (call != null)
					call.cancel();

				if (e == null)
					onFailure(STATUS_NORMAL_ERROR, new byte[]{});
				else {
					int code = HttpResponseHandler.STATUS_NORMAL_ERROR;
					byte[] content = new byte[]{};
					if (e.getMessage() != null) {
						content = e.getMessage().getBytes();
						// A "Canceled" message is reported as STATUS_CANCELED instead of a plain
						// error.
						if (e.getMessage().equals("Canceled")){
							code = HttpResponseHandler.STATUS_CANCELED;
						}
					}
					onFailure(code, content);
				}
				setCall(null);
			}

		} else {
			if (tryTimes < maxTryTimes) {
				if (MLog.debug)
					e.printStackTrace();
				try {
					// Blocks the thread delivering this callback for 500 ms before re-sending.
					Thread.sleep(500);
				} catch (Exception ey) {
					ey.printStackTrace();
				}

				tryTimes++;

				onRetry(false, RuntimeData.getInstance().urlManager.currentUrl);
				MLog.httpLog("", "http 出错了，重试:" + tryTimes + " ;" + RuntimeData.getInstance().urlManager.currentUrl + " reason:" + e.getMessage());
				if (MLog.debug)
					MLog.r(" http 出错了，重试:" + RuntimeData.getInstance().urlManager.currentUrl + " time:" + tryTimes + " ;" + HttpLogStatistics.instance().getDetails());
				// Same request and URL; only tryTimes has changed.
				Request.Builder reb = call.request().newBuilder();
				HTTPCaller.Instance().execute(reb, headers, this);

			} else {
				if (changeHost(call, e)) {
					// A new host starts with a fresh retry count.
					tryTimes =0;
					return;
				}
				isFail = true;
				if (call != null)
					call.cancel();
				if (e == null)
					onFailure(STATUS_NORMAL_ERROR, new byte[]{});
				else {
					int code = HttpResponseHandler.STATUS_NORMAL_ERROR;
					byte[] content = new byte[]{};
					if (e.getMessage() != null) {
						content = e.getMessage().getBytes();
						if (e.getMessage().equals("Canceled"))
							code = HttpResponseHandler.STATUS_CANCELED;
					}
					onFailure(code, content);
				}

				setCall(null);

			}
		}
	}


	@Override
	public synchronized void onResponse(Call call, Response response) throws IOException {
		removeFromAutoCancelMap();

		// 503 and 403 are wrapped as an unknown-host error to switch hosts; if no host is left,
		// the response is handled below as a normal failure code.
		if (response.code() == 503 || response.code() == 403) {
			if (changeHost(call, new UnknownHostException(url + ": unknown error " + response.code()))) {
				return;
			}
		}
		// Once the request has been given up, late responses are ignored.
		if (isFail) {
			return;
		}

		if (isSuccess) {
			return;
		}
		// Only the first response reaches a subclass; later ones return above.
		isSuccess = true;
		int code = response.code();
		// For streams, 200 gets onSuccess with null headers and content and then onStream; other
		// codes up to 299 get only onStream.
		if (isStream) {
			if (code == 200) {
				onSuccess(code, null, null);
			}
			if (code > 299) {
				onFailure(response.code(), null);
			} else
				onStream(code, response.body().byteStream());

		} else {
			// The whole body is read into memory before dispatch.
			byte[] content = response.body().bytes();
			if (code > 299) {
				onFailure(response.code(), content);
			} else
				onSuccess(code, getHeaders(response.headers()), content);

		}
		setCall(null);
	}


	/**
	 * Keeps header order and repeated names, one Header per pair.
	 */
	protected Header[] getHeaders(Headers response) {
		Header[] header = new Header[response.size()];
		for (int i = 0; i < response.size(); i++) {
			header[i] = new Header(response.name(i), response.value(i));

		}
		return header;
	}

	public void onProgress(long byteWritten, long contentLength, float percent, float speed) {

	}

	/**
	 * Default failure handling records the error with HTTPCaller under the current url.
	 */
	public void onFailure(int statusCode, byte[] content) {
		HTTPCaller.Instance().addError(url, statusCode, content);
	}

	public boolean isAutoCancel() {
		return autoCancel;
	}

	/**
	 * Auto-cancel requests are registered in HTTPCaller under their url and removed again on any
	 * response or failure.
	 */
	public void addAutoCancelMap(Call call) {
		if (autoCancel)
			HTTPCaller.Instance().add(url, call);
	}

	public void removeFromAutoCancelMap() {
		if (autoCancel)
			HTTPCaller.Instance().removeRequest(url);
	}
	public String getUrl() {
		return url;
	}

	public void onRetry(boolean changeHost, String domain) {

	}

	public abstract void onSuccess(int statusCode, Header[] headers, byte[] content);

	public void onStream(int code, InputStream stream) {

	}

	public void setCall(Call call) {

	}

}
