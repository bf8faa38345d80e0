/*
 * Shows the pay QR layout and keeps the QR type chosen by its creator, 1 or 2 from the pay dialog;
 * center/enter are ignored and back dismisses it.
 */
package com.wellavio.texaspoker.dialog.tv;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;

public class TvPayQRDialog extends TvBaseDialog {

	/**
	 * Stays 1 for the single-argument constructor, which never sets it.
	 */
	int qr_type = 1;

	public TvPayQRDialog(Context context) {
		super(context);

	}

	public TvPayQRDialog(Activity con, int theme, FocusMetroManager.DialogType dialogType,
			int qr_type) {
		super(con, theme, dialogType);
		this.qr_type = qr_type;
		this.setLayoutData(R.layout.tv_dialog_pay_qr, "");
		if(this.qr_type == 1){
			
		}
	}

	@Override
	public void updateFocus(int keyCode, KeyEvent event, DialogInterface dialog) {
		super.updateFocus(keyCode, event, dialog);

		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			break;
		case KeyEvent.KEYCODE_BACK:
			this.dismiss();
			break;
		default:
			break;
		}
	}

}
