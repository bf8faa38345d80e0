/*
 * Shows one of four help images chosen by a row of radio buttons. Left and right keys arrive
 * through updateFocus, move curId within 0 to 3, and updateUI then checks the matching button and
 * swaps the image. Back dismisses the dialog.
 */
package com.wellavio.texaspoker.dialog.tv;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;

/***
 * 帮助弹窗
 */
public class TvHelpDialog extends TvBaseDialog {
	RadioGroup groupBtn;
	ImageView img;
	int curId = 0;
	/**
	 * Indexed by curId, so the order must match the radio buttons' child order.
	 */
	int[] imgList = new int[]{R.drawable.tv_play, R.drawable.tv_cards, R.drawable.tv_bj, R.drawable.tv_qa};
	public TvHelpDialog(Activity context, int themeResId) {
		super(context, themeResId, FocusMetroManager.DialogType.DIALOG_HELP);
		setLayoutData(R.layout.tv_dialog_help,"");
		groupBtn = (RadioGroup) parentView.findViewById(R.id.tv_rgHelp);
		img = (ImageView) parentView.findViewById(R.id.tv_helt_iv);
		updateUI();
	}
	
	public void updateUI(){
		// Expects the group to hold at least four RadioButton children; each gets its index as
		// tag.
		for(int i = 0; i < 4; i++){
			RadioButton radioBtn = (RadioButton) groupBtn.getChildAt(i);
			radioBtn.setTag(i);
			radioBtn.setChecked(i == curId);
			if(i == curId){
				radioBtn.setChecked(true);
			} else {
				radioBtn.setChecked(false);
			}
		}
		img.setImageResource(imgList[curId]);
	}
	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}


	@Override
	public void updateFocus(int talgetId, KeyEvent e,
			final DialogInterface talgetDialog) {
		super.updateFocus(talgetId, e, talgetDialog);
		switch (talgetId) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// Clamped at the ends, e.g. left at 0 stays 0 and right at 3 stays 3.
			curId = (curId > 0) ? (curId - 1) : 0;
			updateUI();
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			curId = (curId < 3) ? (curId + 1) : 3;
			updateUI();
			break;
		case KeyEvent.KEYCODE_BACK:
			dismiss();
			break;
		}
	}

	
	public TvHelpDialog(Context context) {
		super(context);
	}
}
