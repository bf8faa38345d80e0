/*
 * A horizontal row of WheelNumView wheels, one per digit of a string. SetNum adds the wheels and
 * posts each one's setup, which sets its target digit, starts it with a value taken from a shared
 * countdown, and attaches a Completed callback. The callbacks share a counter, and the
 * PlayCompleted listener fires when all total wheels have finished.
 */
package com.wellavio.texaspoker.moudle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class WheelNumControl extends LinearLayout {

	public interface PlayCompleted {
		void onPlayComplete();
	}

	private Context context;

	PlayCompleted completed = null;

	private int num;
	private int total;
	private int index;

	public WheelNumControl(Context context) {
		super(context);
		this.context = context;
		this.setOrientation(HORIZONTAL);
	}

	public WheelNumControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.setOrientation(HORIZONTAL);
	}

	/**
	 * Appends wheels without removing existing children. Every character must be a digit, or
	 * parseInt throws NumberFormatException.
	 */
	public void SetNum(String digits) {
		total = digits.length();
		num = 0;
		index = total - 1;
		for (int i = 0; i < total; i++) {
			final int temp = Integer.parseInt(digits.substring(i, i + 1));
			final WheelNumView numView = new WheelNumView(context);
			this.addView(numView);
			// Posted, so index is read when the runnables run, in posting order. index starts at
			// total-1 and drops once per wheel, and once more before start for a zero digit. For
			// "12", the '1' wheel gets start(200) and the '2' wheel gets start(0), so the leftmost
			// wheel gets the largest value.
			numView.post(new Runnable() {

				@Override
				public void run() {
					numView.setCurrentItem(temp);
					if (temp == 0)
						index--;
					numView.start(index * 200);
					// Each wheel reports to its own Completed instance, but all of them increment
					// the shared num.
					numView.setComplete(new Completed());
					index--;
				}
			});
		}
	}

	public void setComplete(PlayCompleted completed) {
		this.completed = completed;
	}

	class Completed implements WheelNumView.ICompleted {

		@Override
		public void onComplete() {
			// Fires once all total wheels have reported. completed must be set by then, and num is
			// reset by SetNum.
			num++;
			if (num == total)
				completed.onPlayComplete();
		}

	}
}
