/*
 * Plays a video onto a Surface with MediaPlayer, either from a cached local file or while the file
 * is still downloading. During the download, progress checks whether the partial file can be
 * played, and if so serves it through XPlayerService as a stream URL. play() picks the stream URL,
 * the cached file, or a new download. Every player swap goes through resetPlayer, which may hand
 * the old player to AsyncReleaseThread and return false, leaving that thread to call play() again.
 * waitPrepare remembers a request made before the surface or file was ready, so setSurface and a
 * finished download can resume it.
 */
package com.app.small.player;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.text.TextUtils;
import android.view.Surface;

import com.app.model.net.DownloadFileHandler;
import com.app.model.net.HTTPCaller;
import com.app.model.net.Header;
import com.app.thread.ThreadPoolManager;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.xplayer.XPlayerService;

import java.io.File;
import java.io.FileInputStream;
import java.util.Random;

public class PlayPresenter implements OnCompletionListener,
		OnErrorListener, OnInfoListener, OnPreparedListener{

	private PlayerListener listener=null;
	private VideoSizeListener sizeListener=null;
	/**
	 * Null means not probed yet; onProgress probes only while it is null, and onError or
	 * cancelDownload set it back to null.
	 */
	private Boolean fileReady = null;
	private MediaPlayer mediaPlayer=null;
	private AsyncReleaseThread releaseThread=null;
	/**
	 * Set when playback was asked for without a surface or file, so setSurface or download success
	 * calls play() later.
	 */
	private boolean waitPrepare=false;
	/**
	 * Non-empty means a native stream URL exists, and play() then prefers it over the local file.
	 */
	private String streamUrl="";
	private boolean prepared=false;//播放器是否准备好
	private boolean paused=false;//是否暂停播放
	private boolean localCached=false;//是否缓存成功
	/**
	 * Public so AsyncReleaseThread can clear it; while it is true, resetPlayer only updates the
	 * pending restart and refuses to act.
	 */
	public boolean resetting=false;
	private okhttp3.Call downloadCall=null;
	private DownloadFileHandler downloadHandler=null;
	/**
	 * Position saved by destroySurface and applied in onPrepared; stopPlay sets it to zero.
	 */
	private int seekPos=0;
	private String downUrl=null;
	private File file=null;
	private long lastDownTime=0;
	/**
	 * XPlayerService session key; empty means no native stream is active.
	 */
	private String streamingKey="";
	private Random random=null;

	public PlayPresenter(PlayerListener listener, VideoSizeListener sizeListener) {
		random = new Random(System.currentTimeMillis());
		this.listener = listener;
		this.sizeListener = sizeListener;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
                MLog.i("finalize");
		this.resetPlayer(false,false);
	}

	private Surface surface;
	public void setSurface(Surface surface) {
		MLog.e("setSurface", "setSurface");
		this.surface = surface;

		// Resumes a play request that arrived before the surface existed.
		if (waitPrepare) {
			MLog.i("setSurface", "startPlay");
			play();
		} else {
			MLog.i("setSurface", "ready play");
		}
	}

	public void destroySurface() {
		synchronized (this) {
			MLog.e("destroySurface", "destroySurface");
			surface = null;
			if (mediaPlayer == null)
				return;
			// The position is saved before stop so the next prepare can seek back to it. Clearing
			// streamUrl and playingFile makes the next play() rebuild the player instead of
			// skipping the same file.
			seekPos = mediaPlayer.getCurrentPosition();
			mediaPlayer.stop();
			streamUrl="";
			playingFile="";
			paused = false;
		}
	}

	private synchronized void cancelDownload()
	{
		if(downloadHandler!=null)
		{
			downloadHandler.cancel(false);
			downloadHandler=null;
		}
		// localCached and fileReady are cleared only when a live call is cancelled, but file is
		// always cleared.
		if(downloadCall!=null&&!downloadCall.isCanceled())//网络下载
		{
			MLog.i("cancelDown");
			fileReady=null;
			downloadCall.cancel();
			downloadCall = null;
			localCached=false;
		}
		file=null;
	}

	public synchronized void stopPlay(boolean async,boolean waitForPlay) {
		MLog.i("stopPlay", "停止播放....");
		seekPos = 0;
		cancelDownload();
		stopNativeStream();
		streamUrl="";
		resetPlayer(async,waitForPlay);
	}
	public void stop() {
		stopPlay(false,false);
	}



	/**
	 * Returns true when the caller may build a new player at once (no player, or a synchronous
	 * release). It returns false when a reset is running or an async release has started, and the
	 * caller should then return. Listeners are removed and volume muted first, so the old player
	 * neither calls back nor sounds while it is released.
	 */
	private synchronized boolean resetPlayer(boolean async, boolean waitForPlay) {
		MLog.i("reset", "重置播放...."+waitForPlay);
		if (resetting) {
			MLog.i("reset", "重置中");
			if (releaseThread != null)
				releaseThread.setRestart(waitForPlay);
			return false;
		}
		if (mediaPlayer == null)
			return true;
		resetting = true;
		mediaPlayer.setOnErrorListener(null);
		mediaPlayer.setOnInfoListener(null);
		mediaPlayer.setOnSeekCompleteListener(null);
		mediaPlayer.setOnCompletionListener(null);
		mediaPlayer.setOnPreparedListener(null);
		mediaPlayer.setVolume(0,0);
		prepared = false;
		paused = false;
		if (async) {
			// Detaching before the thread starts means later calls see no player and create a new
			// one.
			MediaPlayer player = mediaPlayer;
			mediaPlayer = null;
			releaseThread = new AsyncReleaseThread(this, player, waitForPlay);
			releaseThread.start();
			return false;
		} else

		{

			try {
				mediaPlayer.stop();
			} catch (Exception e) {
				if (MLog.debug)
					e.printStackTrace();
			}
			try {
				mediaPlayer.release();
			} catch (Exception e) {
				if (MLog.debug)
					e.printStackTrace();
			}
			mediaPlayer = null;
			resetting = false;
			return true;
		}
	}

	public void play() {
		synchronized (this) {
			MLog.i("play xxx");
			if (paused) {
				MLog.i("play", "状态为暂停，返回");
				return;
			}
			// No stream URL: play the cached file if there is one, otherwise start or restart the
			// download.
			if (TextUtils.isEmpty(this.streamUrl))//视频还没有准备好
			{
				if(localCached)
					playLocalFile(file);
				else
					downloadAndPlay(downUrl);
			} else
				playStream(streamUrl,file);
		}
	}

	private String playingFile="";//正在播放的文件
	private synchronized void playLocalFile(File file)
	{
		if(file==null)
			return;
		if(!file.exists()) {
			MLog.i("文件不存在");
			waitPrepare=true;
			return;
		}

		if(surface==null) {
			waitPrepare=true;
			this.file=file;
			return;
		}

		MLog.i("播放文件:"+file.getName()+" playing:"+playingFile);
		// The same file name already playing means no restart.
		if(playingFile.equals(file.getName()))
			return;

		// The file is kept so the play() issued by the release thread can find it.
		if (!resetPlayer(true, true)) {
			MLog.i("reset player");
			this.file = file;
			return;
		}
		// The surface may have been destroyed while the lock was released inside resetPlayer
		// callbacks.
		if(surface==null)//播放器可能已经销毁
			return;
		playingFile=file.getName();
		FileInputStream fis=null;
		try {
			MLog.i("play", "播放本地文件...." + file.getAbsolutePath());
			if (mediaPlayer == null) {
				MLog.e("播放器空了");
				mediaPlayer = new MediaPlayer();
			}
			mediaPlayer.setOnErrorListener(new OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// MEDIA_ERROR_UNKNOWN with MEDIA_ERROR_IO is taken as a broken cache file,
					// which is deleted and downloaded again. Returning true consumes the error, so
					// onCompletion is not called.
					if(what==1&&extra==-1004)
					{
						MLog.e("file error", file.getName());
						file.delete();
						playingFile="";
						downloadAndPlay(downUrl);
					}
					return true;
				}
			});
			mediaPlayer.setOnInfoListener(this);

			fis = new FileInputStream(file);
			mediaPlayer.setDataSource(fis.getFD());
			// The local copy loops, unlike the stream.
			mediaPlayer.setLooping(true);
			mediaPlayer.setScreenOnWhilePlaying(true);
			mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {

				}
			});
			MLog.i("播放本地文件", "加载中。。。。");
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setSurface(surface);
			// The synchronous prepare calls onPrepared before returning.
			mediaPlayer.prepare();
		} catch (Exception e) {
			if (MLog.debug)
				e.printStackTrace();
			stop();
		} finally {
			try {
				if (fis != null)
					fis.close();
			} catch (Exception e) { }
		}
	}
	private synchronized void playStream(String url,File file) {

		// A null URL with a non-empty file falls back to local playback.
		if(url==null&&file.length()>0)
		{
			playLocalFile(file);
			return;
		}

		if (surface == null) {
			waitPrepare = true;
			return;
		}
		MLog.i("play", "播放网络文件....");
		MLog.i("本地文件："+file.getName()+" playing:"+playingFile);

		if(playingFile.equals(file.getName()))
			return;

		if (!resetPlayer(true, true)) {
			MLog.i("reset player");
			return;
		}
		if(surface==null)
			return;
		playingFile=file.getName();
		try {
			if (mediaPlayer == null) {
				MLog.e("播放器空了");
				mediaPlayer = new MediaPlayer();
			}
			mediaPlayer.setSurface(surface);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnInfoListener(this);
			mediaPlayer.setDataSource(url);
			// No looping, so the end of the stream reaches onCompletion, which switches to the
			// local file.
			mediaPlayer.setLooping(false);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setScreenOnWhilePlaying(true);
			mediaPlayer.prepareAsync();
			// Tells the stream service how many bytes the file has at this moment.
			XPlayerService.getInstance().setFileLength(streamingKey,file.length());

			MLog.i("在线播放", "加载中。。。。");
		} catch (Exception e) {
			if (MLog.debug) {
				e.printStackTrace();
				MLog.e("playurl error");
			}
		}
	}
	public synchronized void downloadAndPlay(String downVideo) {
		MLog.e("play", "downVideo:" + downVideo);
		if(TextUtils.isEmpty(downVideo)) {
			return;
		}
		// A second call within 1000 ms is rejected with state -2.
		if (System.currentTimeMillis() - lastDownTime < 1000) {
			listener.setState(-2);
			return;
		}
		lastDownTime = System.currentTimeMillis();
		downUrl = downVideo;

		File file = FileUtil.getVideoCacheFile(downUrl);

		MLog.i("down file:" + file.getName());
		if (file != null) {

			// A cache file with any bytes counts as fully downloaded and plays at once, with
			// progress -1.
			if (file.length() > 0) {// 判断下载完没有

				MLog.e( "PlayPresenter","fileLength" + file.length());

				localCached = true;
				listener.setProgress(-1);
				playLocalFile(file);
			} else {
				// Stops current playback with an async release that requests a restart.
				stopPlay(true, true);
				downloadHandler = new DownloadFileHandler(downVideo, file, false) {

					@Override
					public void onFailure(int bizCode, byte[] errResponse) {

						MLog.e("down", "status:" + bizCode + " msg:" + new String(errResponse));

						// The partial file is deleted, and stop and state -1 run on the main
						// executor.
						if (file.exists())
							file.delete();
						ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
							@Override
							public void run() {
								PlayPresenter.this.stop();
								listener.setState(-1);

							}
						});

					}

					@Override
					public void onSuccess(int status, Header[] heads, byte[] body) {

						if (status == 200) {

							MLog.e( "PlayPresenter","DownOK " + url);
							// Clearing streamUrl makes the next play() use the finished local
							// file. If a play was waiting and the player is not prepared, it
							// starts now; otherwise waitPrepare lets the next setSurface start it.
							localCached = true;
							streamUrl="";
							PlayPresenter.this.file = super.getFile();
							if (waitPrepare) {
								if (!prepared) {
									MLog.i("下载完成准备播放");
									playingFile="";
									play();
								}
							}
							waitPrepare=true;
						} else {
							listener.setState(-1);
						}
					}

					@Override
					public void onProgress(long current, long total,
										   float Percent, float speed) {
						int progress = (int) (Percent * 100);
						if (!TextUtils.isEmpty(streamingKey)) {
							XPlayerService.getInstance().setFileLength(streamingKey, current);
						}
						listener.setProgress(progress);
						if (paused)
							return;
						if (fileReady == null) {
							// The probe runs only once more than 150 KiB (153,600 bytes) has
							// arrived of a file larger than 409,600 bytes. A false result stays in
							// fileReady, so this download is not probed again.
							if (current > 150 * 1024 && total > 4 * 100 * 1024) {
								fileReady = isPlayable(super.getFile(), 1300);
								if (fileReady == true) {
									streamingKey = "xxx-" + random.nextLong();
									PlayPresenter.this.file = super.getFile();
									streamUrl = XPlayerService.getInstance()
											.prepare(streamingKey, PlayPresenter.this.file.getAbsolutePath(), total);
									if (MLog.debug)
										MLog.e("PlayPresenter", "native stream play:" + streamUrl);
									play();
								}
							}
						}

					}

				};
				downloadCall = HTTPCaller.Instance().downloadFile(downVideo, downloadHandler);
			}

		}
	}

	/**
	 * Blocks the caller for up to the timeout, for example 1300 ms. If the probe has not finished
	 * by then, the result is the false set by the constructor.
	 */
	private boolean isPlayable(final File file,long timeout) {
		final boolean[] result=new boolean[]{false};
		PlaybackProbeThread playthread=new PlaybackProbeThread(file,result);
		playthread.start();
		try {
			playthread.join(timeout);
		} catch (Exception e) {
			if (MLog.debug)
				e.printStackTrace();
		}
		return result[0];
	}
	@Override
	public void onPrepared(MediaPlayer mp) {
		MLog.e("onPrepared", "准备好:"+streamingKey);
		// Callbacks from a player that has since been replaced are ignored.
		if(mp!=mediaPlayer)
			return;
		prepared=true;
		mp.setVolume(1.0f,1.0f);
		if (paused)
			return;
		mp.start();
		MLog.e( "player start:"+streamingKey);
		// The seek is made after start, to the position saved by destroySurface.
		if (seekPos > 0) {

			mp.seekTo(seekPos);
			MLog.e("seekTo");
		}
		MLog.i("w:"+mp.getVideoWidth()+" h:"+mp.getVideoHeight());
		sizeListener.onVideoSizeChanged(mp.getVideoWidth(),mp.getVideoHeight());
		listener.setState(1);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (MLog.debug)
			MLog.i("playpresenter", "mediaplayer completion");
		// Clearing playingFile stops playLocalFile from skipping the same name, so playback moves
		// from the stream to the looping local file.
		playingFile="";
		stopNativeStream();
		playLocalFile(file);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (MLog.debug)
			MLog.e("playpresenter", "mediaplayer error:" + what + " " + extra);

		// Recovers only before prepare and when not paused. It drops the stream, and resetting
		// fileReady allows a new probe on the next progress callback.
		if (!paused && !prepared) {
			MLog.e("出错重放");
			stopNativeStream();
			streamUrl="";
			playingFile="";
			fileReady=null;
			if (localCached)
				play();
		}
		return true;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		MLog.i("player","info:"+what);
		// State 2 is reported on the first rendered frame or when the media is not seekable;
		// returning false leaves other handling to MediaPlayer.
		if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START||what==MediaPlayer.MEDIA_INFO_NOT_SEEKABLE) {
			listener.setState(2);
		}

		return false;
	}

	public void stopNativeStream()
	{
		MLog.i("cancelLocalHttp");
		if(TextUtils.isEmpty(streamingKey))
			return;
		XPlayerService.getInstance().cancel(streamingKey);
		streamingKey="";
	}

}
