/*
 * Writes the time left on a CountDownTimer into GameActivity's tv_countdown view on each tick,
 * only while in game, and does nothing on finish.
 */
package com.wellavio.texaspoker.countdown;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.ui.GameActivity;
import com.wellavio.texaspoker.utils.DateUtil;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;

public class TvCoundDown extends CountDownTimer {

	public TvCoundDown(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Milliseconds become whole seconds, truncated: 65,500 ms gives 65.
		String strTime = DateUtil.formatLongToTimeStr(((int)millisUntilFinished)/1000);
		if(ActivityUtil.isInGame()){
			TextView tv_countdown = (TextView) GameActivity.instance().findViewById(R.id.tv_countdown);
			tv_countdown.setText(strTime);
		}
	}

}
