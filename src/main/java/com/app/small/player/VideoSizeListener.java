/*
 * Callback that reports a video's pixel width and height.
 */
package com.app.small.player;

public interface VideoSizeListener {

	public void onVideoSizeChanged(int width, int height);
}
