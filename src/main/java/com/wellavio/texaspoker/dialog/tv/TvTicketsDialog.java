/*
 * Shows the TV ticket purchase dialog. When QPlayer.tvTicket is 2, the constructor shows the
 * register button and hint and swaps in the renewal artwork, and focus then goes to the register
 * button; otherwise it goes to buy. Enter on register opens the register window. Enter on buy
 * sends one request, signed with an MD5 of the code key, short device id and account id, whose
 * reply goes to TvTicketHandler. Back asks LobbyActivity for a prompt instead of closing.
 */
package com.wellavio.texaspoker.dialog.tv;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.handler.TvTicketHandler;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.moudle.tv.TvCluesItem;
import com.wellavio.texaspoker.ui.LobbyActivity;
import com.wellavio.texaspoker.utils.EncryptUtil;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;
import com.wellavio.texaspoker.utils.http.VolleyRequest;
import com.wellavio.texaspoker.window.WindowsManager;

public class TvTicketsDialog extends TvBaseDialog {
	CustomButton registerBtn, buyBtn;
	ImageView bgImg;
	boolean isBuy = false;
	TvTicketHandler ticketHandler = new TvTicketHandler();
	public TvTicketsDialog(Context context) {
		super(context);
	}

	public TvTicketsDialog(Activity context, int theme, FocusMetroManager.DialogType dialogType) {
		super(context, theme, dialogType);
		this.setLayoutData(R.layout.tv_dialog_tickets, "");
		registerBtn = (CustomButton) parentView.findViewById(R.id.tv_btn_register);
		buyBtn  = (CustomButton) parentView.findViewById(R.id.tv_btn_buy); 
		bgImg = (ImageView) parentView.findViewById(R.id.tv_ticket_bg);
		TvCluesItem lrTag = (TvCluesItem) parentView.findViewById(R.id.tv_ticket_lr);
		if(QPlayer.getInstance().tvTicket == 2){
			registerBtn.setVisibility(View.VISIBLE);
			registerBtn.setFocusable(true);
			
			// The background and image are cleared before the renewal background is set.
			bgImg.setBackgroundResource(0);
			bgImg.setImageResource(0);
			bgImg.setBackgroundResource(R.drawable.tv_xufei_bg);
			buyBtn.updateIcon(R.drawable.tv_xufei);
			lrTag.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus){
			if(registerBtn.getVisibility() == View.VISIBLE){
				registerBtn.requestFocus();
			} else {
				buyBtn.requestFocus();
			}
		}
	}

	@Override
	public void updateFocus(int keyCode, KeyEvent event,DialogInterface dialog) {
		super.updateFocus(keyCode, event, dialog);
		switch (keyCode) {
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			// focusView is kept by the base class and names the button that is focused when enter
			// is pressed.
			if(null != focusView){
				if (focusView.getId() == R.id.tv_btn_register) {
					WindowsManager.getInstance().openWindow(WindowsManager.WinType.REGISTER);
				} else if (focusView.getId() == R.id.tv_btn_buy) {
					// isBuy is never cleared in this class, so only the first buy press sends a
					// request for each dialog.
					if(isBuy){
						break;
					} else {
						isBuy = true;
					}
					String codeKey = "YOUR_CODE_KEY";
					String url = QUrlData.mapURLs.get("RegisterIptv");
					String qrmd = EncryptUtil.MD5(codeKey + QGame.getInstance().mDevIDShort + QPlayer.getInstance().accountId);
					String param = "origin=" + String.valueOf(QGame.getInstance().getStoreId("21pink")) + "&qrmd=" + qrmd + "&devIdShort="
							+ QGame.getInstance().mDevIDShort + "&wlanmac="+ QGame.getInstance().mWLANMAC;
					// Login parameters are appended after origin, qrmd, devIdShort and wlanmac,
					// and configid and userid come last.
					param = QGame.getInstance().ConcatLoginParams(param);
					param += "&configid=" + QConfig.getInstance().mConfigId + "&userid=" + QPlayer.getInstance().accountId;
					VolleyRequest volleyRequest = new VolleyRequest();
					volleyRequest.addRequset(ticketHandler, url,param , 1, "00802",false);
				}
			}
			break;
		case KeyEvent.KEYCODE_BACK:
			LobbyActivity.instance().ShowDialogWindow(17, context.getString(R.string.com_title_prompt), context.getString(R.string.mobile_pop_out), context.getString(R.string.com_btn_confirm), "", false);
			break;
		}
	}
	
	/**
	 * The image resources are released before super.dismiss, and the lobby's login background is
	 * hidden afterwards.
	 */
	@Override
	public void dismiss() {
		bgImg.setBackgroundResource(0);
		bgImg.setImageResource(0);
		super.dismiss();
		LobbyActivity.instance().hideLoginbg();
	}
}
