/*
 * Implements ConfigController by building request URLs through RuntimeData.getURL and sending them
 * with HTTPCaller, which returns parsed protocol objects to each RequestDataCallback. File uploads
 * take two steps: a GET to /upload/prepare returns an AliOss object holding STS credentials,
 * endpoint, bucket and object key, and the file is then put to OSS with up to three attempts.
 * uploadImage does this asynchronously: the prepare callback hands the put to the CPU executor and
 * reports the stored path, or an empty string, through the WeexCallback. uploadFile does the same
 * on the calling thread and returns the path. The class is a lazily created singleton reached
 * through getInstance.
 */
package com.app.controller.api;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.app.controller.ConfigController;
import com.app.model.CustomerProgress;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AppMenuListP;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.bean.AliOss;
import com.app.model.protocol.bean.Share;
import com.app.plugin.PluginB;
import com.app.plugins.DefaultPluginManager;
import com.app.share.WeexCallback;
import com.app.thread.ThreadPoolManager;
import com.app.util.FileUtil;
import com.app.util.ImageUtil;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.List;

public class AppApiClient implements ConfigController {

	/**
	 * Shared instance, created on the first getInstance call and reused after that.
	 */
	private static AppApiClient instance;

	/**
	 * Protected, so outside code goes through getInstance, although subclasses can still construct
	 * their own.
	 */
	protected AppApiClient() {
	}
	
	public static ConfigController getInstance() {
		if(instance == null) {
			instance = new AppApiClient();
		}
		return instance;
	}
	
	@Override
	public void getPayment(String fromPlatform, RequestDataCallback<PaymentsP> callback){
		// fromPlatform is passed where the other GET calls pass a URL, and it does not go through
		// RuntimeData.getURL.
		HTTPCaller.Instance().get(PaymentsP.class, fromPlatform, callback);
	}

	@Override
	public void reportPayment(String fromPlatform, String paymentId, String channelCode, String message, RequestDataCallback<GeneralResultP> callback){
		// Reports a payment failure: channelCode and message travel as error_code and error_msg
		// next to the payment type and id.
		String url = RuntimeData.getInstance().getURL( "/api/payments/report" );

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair( "payment_type", fromPlatform));
		params.add(new NameValuePair( "payment_id", paymentId));
		params.add(new NameValuePair( "error_code", channelCode));
		params.add(new NameValuePair( "error_msg", message));

		HTTPCaller.Instance().post(GeneralResultP.class, url, params, callback);
	}

	@Override
	public void fetchClientConfig( RequestDataCallback<ClientConfigP> callback ){
		String url = RuntimeData.getInstance().getURL( "api/client/config" );
		List<NameValuePair> params = new ArrayList<>();

		List<PluginB> list = DefaultPluginManager.getInstance().getConfiguredPlugins();

		// With no configured plugins the post goes out with an empty parameter list; cpu and
		// base_xcode are sent only together with plugin_keys.
		if ( list != null && list.size() > 0 ) {
			// Builds a JSON object that maps each plugin key to its version, for example plugins
			// a/1.0 and b/2.0 give {"a":"1.0","b":"2.0"}; keys and versions are inserted without
			// escaping.
			StringBuffer buffer = new StringBuffer();
			buffer.append( '{' );

			for( PluginB v : list ) {
				// A length above 1 means at least one entry follows the opening brace, so commas
				// go between entries and never before the first one.
				if ( buffer.length() > 1 )
					buffer.append( ',' );

				buffer.append( "\"" );
				buffer.append( v.key );
				buffer.append( "\":" );
				buffer.append( "\"" );
				buffer.append( v.version );
				buffer.append( "\"" );
			}

			buffer.append( '}' );
			MLog.i("plugin_keys", buffer.toString());
			params.add(new NameValuePair( "plugin_keys", buffer.toString() ));
			params.add(new NameValuePair( "cpu", "armeabi-v7a" ));
			params.add(new NameValuePair( "base_xcode", RuntimeData.getInstance().getAppConfig().getBase_xcode()));
		}

		HTTPCaller.Instance().post( ClientConfigP.class, url, params, callback );
	}

	@Override
	public void uploadImage(String filepath, String scene, WeexCallback stsCallback, CustomerProgress customerProgress){
		// The prepare query always carries filename; size and scene are appended only when
		// non-empty, and all values are concatenated as they are.
		String url = RuntimeData.getInstance().getURL( "/upload/prepare" );
		url += ( "?"+"filename=" + FileUtil.getFileName(filepath));
		String size = ImageUtil.getBitmapSize( filepath );
		if (!TextUtils.isEmpty(size)){
			url += "&size=" + size;
		}

		if (!TextUtils.isEmpty(scene)){
			url += "&scene=" + scene;
		}

		// The callback is a raw RequestDataCallback, so the response arrives as Object and is cast
		// to AliOss before handling.
		HTTPCaller.Instance().get( AliOss.class, url, new RequestDataCallback() {
			@Override
			public void dataCallback(Object obj) {
				handleOss( (AliOss) obj );
			}

			public void handleOss( final AliOss oss ) {
				// The base class gets the response first, before the upload or failure decision is
				// made.
				super.dataCallback( oss );
				// Only a non-error response starts the upload, on the CPU pool because uploadToOss
				// blocks. Any other response, including null, reports failure with an empty path.
				if ( oss != null &&  oss.isErrorNone() ) {
					ThreadPoolManager.getInstance().getCpuExecutor().execute(new Runnable() {
						@Override
						public void run() {
							uploadToOss( filepath, oss, stsCallback, customerProgress );
						}
					});
				} else {
					if ( stsCallback != null ) {
						stsCallback.weexCallback("", null );
					}
				}
			}
		} );
	}
	private void uploadToOss(final String filepath, AliOss oss, WeexCallback stsCallback, CustomerProgress customerProgress) {
		// Repeats the prepare check; if it fails here no callback is made at all, so uploadImage
		// checks before scheduling.
		if ( oss != null &&  oss.isErrorNone() ) {
			String endpoint = oss.getEndpoint();

			// All three STS parts must be non-empty; otherwise an empty path is reported and no
			// OSS client is built.
			if ( TextUtils.isEmpty( oss.getAccess_key_id() )
					|| TextUtils.isEmpty( oss.getAccess_key_secret() )
					|| TextUtils.isEmpty( oss.getSecurity_token() ) ) {
				if ( stsCallback != null )
					stsCallback.weexCallback("", null );
				return;
			}
			OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(oss.getAccess_key_id(), oss.getAccess_key_secret(), oss.getSecurity_token());

			// 15-second connect and socket timeouts, up to 5 concurrent requests, and 2 SDK-level
			// retries per put, which apply inside each attempt of the outer loop below.
			ClientConfiguration conf = new ClientConfiguration();
			conf.setConnectionTimeout(15 * 1000);
			conf.setSocketTimeout(15 * 1000);
			conf.setMaxConcurrentRequest(5);
			conf.setMaxErrorRetry(2);
			conf.setHttpDnsEnable(true);
			OSS oss1 = new OSSClient( RuntimeData.getInstance().getContext(), endpoint, credentialProvider, conf);
			MLog.i("ossdebug","aliOss:" + oss.toString());
			// The object key is the server-chosen upload_filename, the same string that is
			// reported as the path on success.
			PutObjectRequest put = new PutObjectRequest(oss.getBucket(), oss.getUpload_filename(), filepath);
			put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
				@Override
				public void onProgress(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {
					if (customerProgress != null){
						customerProgress.onProgress((int)currentSize, (int)totalSize);
					}
				}
			});
			String path = "";
			int times = 0;
			// Each exception type is caught, so one failed put only moves the loop on to the next
			// attempt. Three failures in a row raise times to 1, 2, then 3, and the loop then
			// exits to report failure.
			do {
				try {
					PutObjectResult result = oss1.putObject(put);
					Log.d("PutObject", "UploadSuccess");
					Log.d("ETag", result.getETag());
					Log.d("RequestId", result.getRequestId());
					// The reported path comes from the prepare response, not from the put result;
					// if that name is empty, a successful put still counts as a failed attempt.
					path = oss.getUpload_filename();
					if (!TextUtils.isEmpty(path)){
						if (stsCallback != null){
							MLog.e("osstrace","上传成功 ");
							stsCallback.weexCallback(path,null);
						}
						return;
					}
				} catch (ClientException clientExcepion) {
					// 本地异常如网络异常等
				} catch (ServiceException serviceException) {
					// 服务异常
					Log.e("RequestId", serviceException.getRequestId() + "");
					Log.e("ErrorCode", serviceException.getErrorCode() + "");
					Log.e("HostId", serviceException.getHostId() + "");
					Log.e("RawMessage", serviceException.getRawMessage() + "");
				} catch (Exception e){

				}
				// Any successful upload with a non-empty path has already returned, so path is
				// empty here and every pass counts as one attempt.
				if (TextUtils.isEmpty(path)){
					times++;
					MLog.e("osstrace","oss重试" );
				}
			} while ( times<3);
			// After three failed attempts the caller gets an empty path and a null second
			// argument, the same signal used for bad credentials.
			if (stsCallback != null){
				stsCallback.weexCallback("", null);
			}
		}
	}
	/**
	 * Same as the three-argument overload without progress reporting.
	 */
	@Override
	@Deprecated
	public String uploadFile( String filepath, String scene) {
		return uploadFile(filepath, null, scene);
	}

	@Deprecated
	public String uploadFile( String filepath, CustomerProgress customerProgress, String scene ){
		String url = RuntimeData.getInstance().getURL( "/upload/prepare" );
		url += ( "?"+"filename=" + FileUtil.getFileName(filepath));
		String size = ImageUtil.getBitmapSize( filepath );
		if (!TextUtils.isEmpty(size)){
			url += "&size=" + size;
		}

		if (!TextUtils.isEmpty(scene)){
			url += "&scene=" + scene;
		}
		// Waits on the calling thread for the prepare response, so the whole method blocks until
		// the upload finishes or fails.
		AliOss oss = HTTPCaller.Instance().getSync(AliOss.class, url);
		MLog.i("ossdebug","aliOss:" + oss);
		// Only null is rejected here; unlike uploadToOss, an error response still goes on to the
		// credential check.
		if (oss!=null){
			String endpoint = oss.getEndpoint();

			if ( TextUtils.isEmpty( oss.getAccess_key_id() )
					|| TextUtils.isEmpty( oss.getAccess_key_secret() )
					|| TextUtils.isEmpty( oss.getSecurity_token() ) ) {
				return "";
			}
			MLog.i("ossdebug","开始请求图片");
			OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(oss.getAccess_key_id(), oss.getAccess_key_secret(), oss.getSecurity_token());
			ClientConfiguration conf = new ClientConfiguration();
			conf.setConnectionTimeout(15 * 1000);
			conf.setSocketTimeout(15 * 1000);
			conf.setMaxConcurrentRequest(5);
			conf.setMaxErrorRetry(2);
			conf.setHttpDnsEnable(true);
			OSS oss1 = new OSSClient( RuntimeData.getInstance().getContext(), endpoint, credentialProvider, conf);
			MLog.i("ossdebug","aliOss:" + oss.toString());
			PutObjectRequest put = new PutObjectRequest(oss.getBucket(), oss.getUpload_filename(), filepath);
			put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
				@Override
				public void onProgress(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {
					if(customerProgress != null)
						customerProgress.onProgress((int)currentSize, (int)totalSize);
				}
			});
			String path = "";
			int times = 0;
			do {
				try {
					PutObjectResult result = oss1.putObject(put);
					Log.d("PutObject", "UploadSuccess");
					Log.d("ETag", result.getETag());
					Log.d("RequestId", result.getRequestId());
					path = oss.getUpload_filename();
					MLog.i("ossdebug","获取文件名称:" + path);
					if (!TextUtils.isEmpty(path)){
						MLog.e("osstrace","上传成功 ");
						return path;
					}
				} catch (ClientException clientExcepion) {
					// 本地异常如网络异常等
				} catch (ServiceException serviceException) {
					// 服务异常
					Log.e("RequestId", serviceException.getRequestId() + "");
					Log.e("ErrorCode", serviceException.getErrorCode() + "");
					Log.e("HostId", serviceException.getHostId() + "");
					Log.e("RawMessage", serviceException.getRawMessage() + "");
				} catch (Exception e){

				}
				// As in uploadToOss, a non-empty path has already returned, so each pass that
				// reaches here counts as an attempt.
				if (TextUtils.isEmpty(path)){
					times++;
					MLog.e("osstrace","oss重试" );
				}
			} while ( times<3);
			MLog.i("ossdebug","");
			// path is still "" at this point, so callers see an empty string after three failed
			// attempts.
			return path;
		}
		// A missing prepare response also yields an empty string, so callers test for empty rather
		// than null.
		return "";
	}

	@Override
	public void createOrder(String orderId, String productId, String shipPrice, RequestDataCallback<PaymentsP> callback) {
		String url = RuntimeData.getInstance().getURL( "/api/orders/create" );
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// orderId is sent as payment_channel_id; fee_fr is added only when shipPrice is non-empty.
		params.add(new NameValuePair( "payment_channel_id", orderId));
		params.add(new NameValuePair( "product_id", productId));
		if( !TextUtils.isEmpty(shipPrice)) {
			params.add(new NameValuePair( "fee_fr", shipPrice));
		}

		HTTPCaller.Instance().post( PaymentsP.class, url, params, callback );
	};

	@Override
	public void shareContent(String type, String from, String method, String to, RequestDataCallback<Share> callback){
		String url = RuntimeData.getInstance().getURL( "/api/users/share" );
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// If type or from is empty, no request is sent and the callback is never called.
		if(!TextUtils.isEmpty(type) && !TextUtils.isEmpty(from)) {
			params.add(new NameValuePair( "from", from));
			params.add(new NameValuePair( "type", type));

			if(!TextUtils.isEmpty(method)) {
				// method goes out under the name mobile and to under remark, each only when
				// non-empty.
				params.add(new NameValuePair( true, "mobile", method));
			}

			if(!TextUtils.isEmpty(to)) {
				params.add(new NameValuePair( "remark", to));
			}

			HTTPCaller.Instance().post( Share.class, url, params, callback );
		}
	}

	@Override
	public void getMenus(RequestDataCallback<AppMenuListP> callback) {
		String url = RuntimeData.getInstance().getURL( "/api/menus" );

		// Plain GET with no parameters; the result arrives as an AppMenuListP.
		HTTPCaller.Instance().get( AppMenuListP.class, url, callback);
	}
}
