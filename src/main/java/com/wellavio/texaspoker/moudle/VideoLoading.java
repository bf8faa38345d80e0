/*
 * A ProgressBar spun by a RotateAnimation about its own center. start creates and runs the
 * rotation once, setDuration changes its period, and stop cancels it and drops it.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ProgressBar;

public class VideoLoading extends ProgressBar {

	public VideoLoading(Context context) {
		super(context);
	}

	public VideoLoading(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	RotateAnimation rotateAnimation;

	/**
	 * 开始动画
	 */
	public void start() {
		// A rotation is only built while none exists, so repeated start calls do not restart it.
		// It turns 0 to 359 degrees about the center, with 600 per cycle, a repeat count of -1
		// (endless) and a linear interpolator for steady speed.
		if (rotateAnimation == null) {
			rotateAnimation = new RotateAnimation(0.0f, +359.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotateAnimation.setDuration(600);
			rotateAnimation.setFillAfter(true);
			rotateAnimation.setRepeatCount(-1);
			LinearInterpolator lin = new LinearInterpolator();
			rotateAnimation.setInterpolator(lin);
			this.startAnimation(rotateAnimation);
			rotateAnimation.start();
		}
	}

	/**
	 * 循环周期
	 * 
	 * @param durationMillis
	 */
	public void setDuration(long durationMillis) {
		// Has no effect before start, since the animation is created there.
		if (rotateAnimation != null) {
			rotateAnimation.setDuration(durationMillis);
		}
	}

	/**
	 * 停止动画
	 */
	public void stop() {
		// Clearing the field lets the next start build a fresh animation.
		if (rotateAnimation != null) {
			rotateAnimation.cancel();
			rotateAnimation = null;
			this.stop();
		}
	}
}
