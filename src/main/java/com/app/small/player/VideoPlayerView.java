/*
 * Shows video on a TextureView and sizes itself to the video according to a scale mode.
 * setPlayListener must run first, because it creates the PlayPresenter that gets the Surface once
 * the texture is available and drops it when the texture is destroyed. Video sizes arrive through
 * onVideoSizeChanged. Once both a video width and a surface exist, a relayout is requested and
 * onMeasure works out the final size from scaleType.
 */
package com.app.small.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.app.thread.ThreadPoolManager;
import com.app.util.MLog;

public class VideoPlayerView extends TextureView implements TextureView.SurfaceTextureListener, VideoSizeListener {
	
	private PlayPresenter player = null;
	private PlayerListener playListener = null;
	private int videoWidth = 0;
	private int videoHeight = 0;
	private int viewWidth = 0;
	private int viewHeight = 0;
	/**
	 * Mode values are 0 for the video size, 1 for 16:9, 2 for 4:3, 3 for the spec size and 4 for
	 * cover; any other value fits the video inside the spec.
	 */
	private int scaleType = 4;

	public VideoPlayerView(Context ctx) {
		super(ctx);
		initListener();
	}

	public VideoPlayerView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		initListener();
	}

	public VideoPlayerView(Context ctx, AttributeSet attrs, int defStyleAttr) {
		super(ctx, attrs, defStyleAttr);
		initListener();
	}
	
	private void initListener() {
		setSurfaceTextureListener(this);
	}

	@Override
	public void onSurfaceTextureAvailable(final SurfaceTexture texture,	int width, int height) {
		// viewHeight is read only by applyScaleType, as a nonzero sign that a surface exists.
		viewHeight = width;
		viewWidth = height;
		// The surface is handed over and the scale applied on the main executor. player must
		// already exist at this point, so setPlayListener has to come first.
		ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
			@Override
			public void run() {
				Surface sur = new Surface(texture);
				player.setSurface(sur);
				applyScaleType();
			}
		});
	}
	
	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
		
	}
	
	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// Returning true tells TextureView to release the SurfaceTexture itself once the player
		// has dropped its surface.
		player.destroySurface();
		return true;
	}
	
	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
		
	}
	
	public void setPlayListener(PlayerListener lis) {
		playListener = lis;
		// Only the first call creates the player, with that listener and this view. Later calls
		// just replace playListener.
		if(player == null) {
			player = new PlayPresenter(lis, this);
		}
	}
	
	@Override
	public void onVideoSizeChanged(int width, int height) {
		videoHeight = height;
		videoWidth = width;
		applyScaleType();
	}
	
	/**
	 * A relayout is requested only once a video width has been reported and a surface exists, in
	 * whichever order these two arrive.
	 */
	private void applyScaleType() {
		if((videoWidth > 0) && (viewHeight > 0)) {
			setScaleType(scaleType);
		}
	}
	
	/**
	 * Only stores the mode and requests layout, and onMeasure reads it from there.
	 */
	public void setScaleType(int type) {
		scaleType = type;
		requestLayout();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// On a 90 or 270 degree rotation the two specs are exchanged by sums and differences, so
		// width is measured against the parent's height. Specs a and b become a+b, then a, then b.
		if(getRotation() == 90  || getRotation() == 270){
			widthMeasureSpec = widthMeasureSpec+heightMeasureSpec;
			heightMeasureSpec = widthMeasureSpec-heightMeasureSpec;
			widthMeasureSpec = widthMeasureSpec-heightMeasureSpec;
		}

		// getDefaultSize gives the video size for an UNSPECIFIED spec and the spec size otherwise.
		// These are the starting sizes for cases 1, 2 and 4.
		int width = getDefaultSize(videoWidth, widthMeasureSpec);
	    int height = getDefaultSize(videoHeight, heightMeasureSpec);

		MLog.i("@@@@", "onMeasure: "+"width"+width+"    height:"+height);

	    switch (scaleType) {
	    case 0:
	        width = videoWidth;
	        height = videoHeight;
	        break;
	    case 1: //16/9
	        // Integer division truncates first: width 1000 gives 1000/16*9 = 558. If height is
	        // already at most that, width is rebuilt from height instead.
	        if(height > width / 16 * 9){
	            height = width / 16 * 9;
	        } else {
	            width = height / 9 * 16;
	        }
	        break;
	    case 2: //4/3
	        // Width 800 and height 700 give the limit 800/4*3 = 600, so height becomes 600.
	        if(height > width / 4 * 3){
	            height = width / 4 * 3;
	        } else {
	            width = height / 3 * 4;
	        }
	        break;
	    case 3: //填充
	        // Takes only the sizes from the MeasureSpecs, without the mode bits.
	        width = MeasureSpec.getSize(widthMeasureSpec);
	        height = MeasureSpec.getSize(heightMeasureSpec);
	        break;
	    case 4:
	        // Grows one side so the view covers its space at the video's aspect ratio, possibly
	        // overflowing it. A 1920x1080 video in 1000x1000 gives 1920*1000 > 1000*1080, so width
	        // becomes 1777.
	        if(videoWidth > 0 && videoHeight > 0){

	        	if (videoWidth * height > width * videoHeight) {
	        		width = videoWidth * height / videoHeight;
	        	} else {
	        		height = videoHeight * width / videoWidth;
	        	}
	        }
	        break;
	    default:
	        // Fits the video inside the spec while honouring the EXACTLY and AT_MOST modes. Until
	        // the video size is known, the getDefaultSize result is kept.
	        if (videoWidth > 0 && videoHeight > 0) {
	            int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
	            width = MeasureSpec.getSize(widthMeasureSpec);
	            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
	            height = MeasureSpec.getSize(heightMeasureSpec);

	            if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
	                // the size is fixed
	                if (videoWidth * height < width * videoHeight) {
	                    width = height * videoWidth / videoHeight;
	                } else if (videoWidth * height > width * videoHeight) {
	                    height = width * videoHeight / videoWidth;
	                }
	            } else if (widthSpecMode == MeasureSpec.EXACTLY) {
	                // only the width is fixed, adjust the height to match aspect ratio if possible
	                height = width * videoHeight / videoWidth;
	                if (heightSpecMode == MeasureSpec.AT_MOST && height > MeasureSpec.getSize(heightMeasureSpec)) {
	                    // couldn't match aspect ratio within the constraints
	                    height = MeasureSpec.getSize(heightMeasureSpec);
	                }
	            } else if (heightSpecMode == MeasureSpec.EXACTLY) {
	                // only the height is fixed, adjust the width to match aspect ratio if possible
	                width = height * videoWidth / videoHeight;
	                if (widthSpecMode == MeasureSpec.AT_MOST && width > MeasureSpec.getSize(widthMeasureSpec)) {
	                    // couldn't match aspect ratio within the constraints
	                    width = MeasureSpec.getSize(widthMeasureSpec);
	                }
	            } else {
	                // neither the width nor the height are fixed, try to use actual video size
	                width = videoWidth;
	                height = videoHeight;
	                if (heightSpecMode == MeasureSpec.AT_MOST && height > MeasureSpec.getSize(heightMeasureSpec)) {
	                    // too tall, decrease both width and height
	                    height = MeasureSpec.getSize(heightMeasureSpec);
	                    width = height * videoWidth / videoHeight;
	                }
	                if (widthSpecMode == MeasureSpec.AT_MOST && width > MeasureSpec.getSize(widthMeasureSpec)) {
	                    // too wide, decrease both width and height
	                    width = MeasureSpec.getSize(widthMeasureSpec);
	                    height = width * videoHeight / videoWidth;
	                }
	            }
	        } else {
	            // no size yet, just adopt the given spec sizes
	        }
	        break;
	    }

		MLog.i("@@@@", "setMeasuredDimension: "+"width"+width+"    height:"+height);
		setMeasuredDimension(width, height);

	}

}
