/*
 * Downloads a response body into a file while reporting progress. onResponse writes 2xx bodies to
 * the file, overwriting or appending as the constructor chose, and then calls onSuccess with the
 * headers. Codes above 299 and write errors go to onFailure with a status and a message. A call
 * stored by setCall lets cancel() abort the transfer, and a cancel flag set before or during
 * streaming suppresses the callbacks and can optionally delete the file.
 */
package com.app.model.net;

import io.github.lizhangqu.coreprogress.ProgressHelper;
import io.github.lizhangqu.coreprogress.ProgressUIListener;

import com.app.util.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

/***
 * <pre>
 *
 * 					将响应内容写入文件，并回调下载进度
 * </pre>
 */
public abstract class DownloadFileHandler extends HttpResponseHandler {
    
    private boolean isCancel = false;
    //取消下载后是否删除文件
    private boolean isDelete = false;
    
    private ProgressUIListener progressUIListener = null;
    
    /**表示是否是追加模式**/
    public boolean isAppend = false;
    
    private Call call = null;
    
    private File file;
    
    private String scene;

    public DownloadFileHandler(String url, File file, boolean append) {
    	super(false, false, url);

    	this.file = file;
		// Without append, an existing file is deleted up front so the download starts from an
		// empty file.
		if (!append && this.file.exists()) {
			this.file.delete();
		}
		this.isAppend = append;
    }
    
    public DownloadFileHandler(String url, String filePath, boolean append, ProgressUIListener listener) {
        this(url, new File(filePath), append);
        // If the listener is null, onResponse replaces it with one that forwards to onProgress.
        this.progressUIListener = listener;
    }

    public void setUrl(String url) {
        this.url = url;
    }
    
    public File getFile() {
    	return file;
    }
    
    public long getFileLength() {
        return file.length();
    }
    
    public void cancel(boolean delete) {
    	// The delete choice is recorded before cancelling so that the cleanup in onResponse sees
    	// it.
    	this.isDelete = delete;
    	cancel();
    }

    public String getScene() {
        return this.scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }
    
    public void cancel() {
    	this.isCancel = true;
    	if(call != null)
    		call.cancel();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
    	// If cancelled before any data arrives, no callback runs and the stored call is not
    	// cleared.
    	if (isCancel) {
			return;
		}

		// Codes over 299 report failure with the error body; every 2xx body, a 206 resume or the
		// cached 299 included, is written before onSuccess.
		if (response.code() > 299) {
			onFailure(response.code(), response.body().bytes());
			return;
		}

		// Codes below 200 skip writing and go straight to onSuccess unless cancelled.
		if (response.code() >= 200) {
			FileOutputStream fos = null;
			try {
				if (progressUIListener == null) {
					progressUIListener = new ProgressUIListener() {
						@Override
						public void onUIProgressChanged(long numBytes, long totalBytes, float percent, float speed) {
							onProgress(numBytes, totalBytes, percent, speed);
						}
					};
				}
				ResponseBody responseBody = ProgressHelper.withProgress(
						response.body(), progressUIListener);
				fos = new FileOutputStream(file, isAppend);

				InputStream inputSteam = responseBody.byteStream();
				// 根据100Kb来切割
				byte[] buff = new byte[102400];
				int len = 0;
				// The cancel flag is checked after each read, so a chunk read after cancellation
				// is dropped instead of written.
				while ((len = inputSteam.read(buff)) != -1 && !isCancel) {
					fos.write(buff, 0, len);
				}
			} catch (Exception e) {
				if (!isCancel) {
					byte[] remessage = new byte[1];
					// If the exception has no message, a one-byte placeholder array is sent as the
					// failure body.
					remessage = e.getLocalizedMessage() != null ? e.getLocalizedMessage().getBytes() : remessage;
					onFailure(response.code(), remessage);
					e.printStackTrace();
				}
				return;
			} finally {
				// The file is removed only when cancelled with delete set, so a write error alone
				// keeps the partial file.
				if (isCancel && isDelete) {
					try {
						file.delete();
					} catch (Exception e) {
						if(MLog.debug)
							e.printStackTrace();
					}
				}
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (Exception e) {
					if(MLog.debug)
						e.printStackTrace();
				}
			}
		}

		if (!isCancel) {
			Headers headers = response.headers();
			// The body argument is null because the content is now in the file.
			onSuccess(response.code(), getHeaders(headers), null);
		}
		
		setCall(null);
    }
    
    @Override
    public void onFailure(Call call, IOException error) {
    	try {
			// Transport failures delete the file even in append mode, which also discards earlier
			// partial data.
			if (file != null) {
				file.delete();
			}
		} catch (Exception e) {
			if(MLog.debug)
				e.printStackTrace();
		}
    	
    	super.onFailure(call, error);
    }
    
    public String getFilePath() {
    	if(file == null) {
    		return null;
    	}
    	return file.getAbsolutePath();
    }
    
    @Override
    public void setCall(Call call) {
    	this.call = call;
    }

}
