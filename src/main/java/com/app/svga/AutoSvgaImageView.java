/*
 * Resizes the view to the animation's own dimensions once an SVGA animation has loaded through the
 * parent class. It overrides onVideoLoaded, which the parent calls on each successful load just
 * before the drawable is set and playback is scheduled. The layout width and height are therefore
 * already updated when the animation first draws.
 */
package com.app.svga;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.security.NoSuchAlgorithmException;

public class AutoSvgaImageView extends SVGAImageView {

    /**
     * 构造函数
     */
    public AutoSvgaImageView(Context context) throws MalformedURLException, NoSuchAlgorithmException {
        super(context);
    }
    
    /**
     * 构造函数
     */
    public AutoSvgaImageView(Context context, AttributeSet attrs) throws MalformedURLException, NoSuchAlgorithmException {
        super(context, attrs);
    }
    
    /**
     * 构造函数
     */
    public AutoSvgaImageView(Context context, AttributeSet attrs, int defStyle) throws MalformedURLException, NoSuchAlgorithmException {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onVideoLoaded(SVGAVideoEntity videoItem) {
        super.onVideoLoaded(videoItem);
        
        // A null entity leaves the current layout size untouched.
        if (null == videoItem) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        
        // The video size is floating point and the cast truncates it, so a width of 300.7 becomes
        // a layout width of 300.
        layoutParams.width = (int) videoItem.getVideoSize().getWidth();
        layoutParams.height = (int) videoItem.getVideoSize().getHeight();
        
        setLayoutParams(layoutParams);
    }
}
