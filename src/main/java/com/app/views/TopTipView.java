/*
 * Shows an incoming chat message as a banner at the top of an activity that slides in, waits and
 * slides out. attachToActivity must run first: it inflates the layout into this view, gives the
 * layout's container a shadowed rounded background, and adds the view to the activity's content
 * frame. showChat plays the entry animation, and when it ends a delayed message makes the handler
 * run slideOut. The exit animation of slideOut ends in dismiss, which removes the view. An upward
 * fling runs slideOut early.
 */
package com.app.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.base.R;
import com.app.model.protocol.bean.Chat;
import com.app.presenter.ImagePresenter;
import com.app.util.DisplayHelper;
import com.app.util.MLog;

/**
 * 聊天通知View
 */
public class TopTipView extends FrameLayout implements GestureDetector.OnGestureListener {

	private final int mode = 1;
	private int duration = 3000;
	private boolean shown = false;
	private GestureDetector gestureDetector;
	private ViewGroup container;

	public TopTipView(Context context) {
		this(context, null);
	}

	public TopTipView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TopTipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		presenter = new ImagePresenter(-1);
		gestureDetector = new GestureDetector(getContext(), this);
	}

	public void attachToActivity(int layout, AppCompatActivity activity) {
		// When a root is given, inflate attaches the layout to this view and returns this view
		// itself, so the addView below adds the whole banner.
		View view = LayoutInflater.from(getContext()).inflate(layout, this);
		View ll_container = view.findViewById(R.id.rl_container);
		ShadowDrawable.applyTo(ll_container,
				getResources().getColor(R.color.white_normal),
				DisplayHelper.dp2px(4), 0x4D000000,
				DisplayHelper.dp2px(8), 0, 0);
		// This is the activity's content frame, so the banner is drawn on top of the activity's
		// content.
		container = (ViewGroup) activity.findViewById(android.R.id.content);
		container.addView(view);
	}

	private ImagePresenter presenter;

	public void showChat(Chat message) {
		// tv_content is looked up among this view's children, so the layout must already be
		// inflated by attachToActivity or tv is null.
		shown = true;
		TextView tv = (TextView) findViewById(R.id.tv_content);
		tv.setText(message.getMsgContent().getContent());
		Animation animation = AnimationUtils.loadAnimation(getContext(),
				R.anim.sb_top_in);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The auto-hide countdown starts only after the entry animation has finished, so
				// the banner stays fully visible for duration milliseconds.
				handler.sendEmptyMessageDelayed(1, duration);
			}
		});
		startAnimation(animation);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				slideOut();
			}
		}
	};

	private void slideOut() {
		// Drops any pending auto-hide message, so a fling that slides the banner out early does
		// not start a second exit when the timer would have fired.
		handler.removeMessages(1);
		Animation animation = AnimationUtils.loadAnimation(getContext(),
				R.anim.sb_top_out);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				dismiss();
			}
		});
		startAnimation(animation);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		MLog.i("TopTipView", "dispatchTouchEvent");
		// Every event goes to the gesture detector before normal dispatch. true is returned even
		// when no child handles the event, so the banner keeps receiving the whole gesture that
		// fling detection needs.
		gestureDetector.onTouchEvent(event);
		super.dispatchTouchEvent(event);
		return true;
	}

	public void dismiss() {
		shown = false;
		container.removeView(this);
	}

	public void setDuration(int dur) {
		this.duration = dur;
	}

	public boolean isShow() {
		return shown;
	}

	public void setShow(boolean shown) {
		this.shown = shown;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		float beginX = e1.getX(); // x轴的移动起点
		float endX = e2.getX(); // x轴的移动终点
		float beginY = e1.getY(); // y轴的移动起点
		float endY = e2.getY();

		MLog.i("TopTipView", "beginX:" + beginX + " endX:" + endX + " beginY:"
				+ beginY + " endY:" + endY + " velocityY:" + velocityY);
		// Branches are tested in order, so horizontal travel wins: a fling from (100,200) to
		// (30,100) moves 70 left and takes the first branch, and the 100 upward does not dismiss.
		// Only the upward branch acts.
		if (beginX - endX > 50 && Math.abs(velocityX) > 0) {
			// 左滑
		} else if (endX - beginX > 50 && Math.abs(velocityX) > 0) {
			// 右滑
		} else if (beginY - endY > 50 && Math.abs(velocityY) > 0) {
			// 上滑
			Log.i("TopTipView", velocityX + "上滑");
			slideOut();
		} else if (endY - beginY > 50) {
			Math.abs(velocityY);
			// 下滑
		}
		return false;
	}
}
