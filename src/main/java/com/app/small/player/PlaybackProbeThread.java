/*
 * Checks on a separate thread whether MediaPlayer can prepare a file, writing the answer into
 * result[0] for the caller to read after join. The constructor sets the slot to false, so a caller
 * that stops waiting early reads false.
 */
package com.app.small.player;

import android.media.MediaPlayer;

import com.app.util.MLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class PlaybackProbeThread extends Thread {
	private File file=null;
	private boolean[] result=null;
	public PlaybackProbeThread(File file,boolean[] result)
	{
		this.file=file;
		this.result=result;
		this.result[0]=false;
	}
	@Override
	public void run() {
		MediaPlayer player=new MediaPlayer();
		FileInputStream fis=null;
		try {
			fis=new FileInputStream(file);
			player.setDataSource(fis.getFD());
			player.setVolume(0.0f,0.0f);
			player.prepare();
			result[0]=true;
		} catch (Exception e) {

			if(MLog.debug)
				e.printStackTrace();
			result[0]=false;
		} finally {
			try { if(fis!=null)fis.close();player.release(); } catch (IOException e) { if(MLog.debug)e.printStackTrace(); }
		}
	}
}
