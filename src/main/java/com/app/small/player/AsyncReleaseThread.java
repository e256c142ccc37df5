/*
 * Stops and releases a MediaPlayer off the calling thread, then posts to the main executor to
 * clear the presenter's resetting flag and, when a restart is wanted, call play(). The presenter
 * is held weakly, so the follow-up is skipped if the presenter is gone, and setRestart can change
 * the restart choice while the release is still running.
 */
package com.app.small.player;

import android.media.MediaPlayer;

import com.app.thread.ThreadPoolManager;
import com.app.util.MLog;

import java.lang.ref.WeakReference;

public class AsyncReleaseThread extends Thread {

	private WeakReference<PlayPresenter> presenterRef;
	private MediaPlayer player=null;
	private boolean restartAfter=false;
	public AsyncReleaseThread(PlayPresenter handler,MediaPlayer player,boolean restartAfter)
	{
		this.player=player;
		presenterRef=new WeakReference<PlayPresenter>(handler);
		this.restartAfter=restartAfter;
	}

	@Override
	public void run() {
		if(player==null)
			return;
		// Stop and release each have their own try, so a failing stop still lets release run.
		try {
			player.stop();
		} catch (Exception e) {
			if(MLog.debug)
				e.printStackTrace();
		}
		try {
			player.release();
		} catch (Exception e) {
			if(MLog.debug)
				e.printStackTrace();
		}
		MLog.i("异步释放");
			ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
				@Override
				public void run() {
					PlayPresenter presenter=presenterRef.get();
					if(presenter!=null)
					{
						// resetting is cleared on the main executor together with play() when a
						// restart is wanted, so the two always happen in one step.
						presenter.resetting = false;
						if (restartAfter)
							presenter.play();
					}
				}
			});
	}
	public void setRestart(boolean restart)
	{
		restartAfter=restart;
	}
}
