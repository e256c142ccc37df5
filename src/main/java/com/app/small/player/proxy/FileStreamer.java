/*
 * Serves a cached video file as a raw HTTP/1.0 response and keeps sending it while it grows. The
 * constructor keeps the file named by the "file" query parameter only if its canonical parent is
 * the video cache folder. streamTo writes a 200 header, then calls writeFileFrom again and again
 * from the running byte count, sleeping 200 ms between passes. It stops on cancel, on a failed
 * pass, or once a positive expectedLength is reached. writeFileFrom also reads the cancelled flag
 * and stops mid-copy when it is set.
 */
package com.app.small.player.proxy;

import android.net.Uri;
import android.text.TextUtils;

import com.app.util.FileUtil;
import com.app.util.MLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileStreamer {
	private File file;
	private boolean cancelled;
	private long expectedLength;

	public FileStreamer(Uri uri) {
		this.file = null;
		this.cancelled = false;
		this.expectedLength = 0L;
		// A missing or empty parameter leaves file null, so streamTo answers with not-found.
		String path = uri.getQueryParameter("file");
		try {
			// Only a file of the video cache folder is served.
			if (!TextUtils.isEmpty(path) && new File(path).getCanonicalFile().getParentFile()
					.equals(FileUtil.getVideoCacheFile(path).getParentFile().getCanonicalFile()))
				this.file = new File(path);
		} catch (IOException e) {
			MLog.e("FileStreamer", e.getMessage());
		}
	}

	public void cancel() {
		this.cancelled = true;
	}

	public void streamTo(OutputStream outstream) {
		// A rejected path, a missing file or an empty file gets not-found before any header is
		// sent.
		if (this.file == null || (!(this.file.exists())) || (this.file.length() <= 0L)) {
			HttpErrorResponses.sendNotFound(outstream);
			return;
		}
		try {
			outstream.write("HTTP/1.0 200 OK\r\n\r\n".getBytes());
			outstream.flush();
			int count = 0;
			while (!(cancelled)) {
				if (file.exists()) {
					// Each pass reopens the file and sends only the bytes past count. For example,
					// with 16384 bytes already sent and the file now 20000 bytes, this pass writes
					// 3616.
					int c = writeFileFrom(file, count, outstream);
					// A result of -1 means writeFileFrom hit an exception. The 200 header is
					// already out, so the response just ends.
					if (c == -1)
						return;
					count += c;
					MLog.i("已输出："+count+" fl:"+expectedLength);
					if ((this.expectedLength > 0L)
							&& (this.expectedLength == count)) {
						return;
					}
					if (!cancelled)
						Thread.sleep(200L);
				}
			}
		} catch (Exception e) {
			if (MLog.debug)
				e.printStackTrace();
			HttpErrorResponses.sendServerError(outstream, e);
		}
	}

	private int writeFileFrom(File file, int offset, OutputStream outstream) {
		FileInputStream f = null;
		int result = -1;
		try {
			f = new FileInputStream(file);
			// A short skip means the file does not yet reach offset. Returning 0 makes the caller
			// wait and try again.
			if (offset != f.skip(offset)) {
				return 0;
			}

			byte[] buffer = new byte[8192];
			int count = 0;
			int c = -1;
			while ((c = f.read(buffer)) != -1) {
				if (cancelled)
					break;
				
				MLog.i("给MediaPlay写数据", c+"  count:"+count);
				outstream.write(buffer, 0, c);
				count += c;
				outstream.flush();
			}
			result = count;
		} catch (Exception e) {
			if (MLog.debug) {
				e.printStackTrace();
			}
		} finally {
			if (f != null) {
				try {
					f.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// On any exception this stays -1, even when some bytes were already written.
		return result;
	}
}
