/*
 * Seek bar that ignores touches, so progress changes only from code, and that rescales its thumb
 * offset and maximum by QScene's win_d.
 */
package com.wellavio.texaspoker.moudle;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.game.QScene;

public class CustomSeekBar extends SeekBar {
	Context context;
	public CustomSeekBar(Context context) {
		super(context);
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public CustomSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return false;
	}

	public void updateThumb(){
		int proOffset=context.getResources().getDimensionPixelSize(R.dimen.y2);
		int threadOffset=14;
		this.setThumbOffset((int) (threadOffset*QScene.getInstance().win_d));
		// For example, with a y2 dimension of 3 pixels and win_d of 1.5, max is 100 + ceil(2) + 1
		// = 103; context is set only by the two-argument constructor.
		int _max=(int) (100+Math.ceil(proOffset/QScene.getInstance().win_d)+1); 
		this.setMax(_max);
	}
}
