/*
 * Shows a pay dialog with two focusable option items. Each item is tagged with a TvViewHolder that
 * carries its option number (1 or 2) and its selection image, and gets an OnFocusHandler focus
 * listener. Whenever the window gains focus, the first item takes focus. Center/enter on an item
 * opens a TvPayQRDialog with that item's number as its QR type, and back closes this dialog.
 */
package com.wellavio.texaspoker.dialog.tv;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.moudle.tv.TvViewHolder;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;
import com.wellavio.texaspoker.utils.focus.OnFocusHandler;

public class TvPayDialog extends TvBaseDialog {
	RelativeLayout info_item1;
	RelativeLayout info_item2;
	public TvPayDialog(Context context) {
		super(context);
	}

	public TvPayDialog(Activity con,int theme,FocusMetroManager.DialogType dialogType) {
		super(con, theme,dialogType);
		this.setLayoutData(R.layout.tv_dialog_pay, "");
		info_item1 = (RelativeLayout)parentView.findViewById(R.id.info_item1);
		info_item2 =  (RelativeLayout)parentView.findViewById(R.id.info_item2);
		
		setHolder(info_item1,  1);
		setHolder(info_item2, 2);
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
		super.onWindowFocusChanged(hasFocus); 
		// Runs on every focus gain, so returning from the QR dialog puts focus back on the first
		// item, not the one last chosen.
		if(hasFocus)info_item1.requestFocus();
	}
	/**
	 * Must run after setLayoutData, because the items come from parentView; i becomes the holder's
	 * data.
	 */
	private void setHolder(View view,int i){
		view.setFocusable(true);
		TvViewHolder holder = new TvViewHolder();
		holder.setSelect((ImageView) view.findViewById(R.id.tv_tip_s));		
		holder.setData(i);
		view.setTag(holder);
		view.setOnFocusChangeListener(new OnFocusHandler());
		
	}
	@Override
	public void updateFocus(int keyCode,  KeyEvent event,DialogInterface dialog) {
		super.updateFocus(keyCode, event, dialog);
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			// The first item opens QR type 1 and the second opens QR type 2. Focus on anything
			// else, or no focus, opens nothing.
			if(focusView!=null && focusView.getId() == R.id.info_item1 ){ 
				TvPayQRDialog tvDialog = new TvPayQRDialog(context,
						R.style.Translucent_NoTitle,FocusMetroManager.DialogType.DIALOG_PAY,1);
				tvDialog.show();
			}else if(focusView!=null && focusView.getId() == R.id.info_item2 ){ 
				TvPayQRDialog tvDialog = new TvPayQRDialog(context,
						R.style.Translucent_NoTitle,FocusMetroManager.DialogType.DIALOG_PAY,2);
				tvDialog.show();
				}
			break;
		case KeyEvent.KEYCODE_BACK:
				this.dismiss();
			break;
		default:
			break;
		}
	}
	
	

}
