/*
 * Receives playback state codes and download progress from the presenter.
 */
package com.app.small.player;

public interface PlayerListener {
	public void setState(int state);
	public void setProgress(int progress);
}
