/*
 * Shows a TV dialog for choosing how to log in or register, picking the QR layout or the two-item
 * choice layout from the dialog type and QConfig.mTvLoginType. For the two ENTER types, the
 * constructor calls RefreshQr. RefreshQr resets QrHandler's static fields, sends a code request
 * through VolleyRequest with a new QrHandler as the callback, and starts a RoundLoginRunnable or
 * RoundRegisterRunnable thread. Key presses reach updateFocus, which uses the focused item and
 * QConfig flags to open the next dialog, start guest play or dismiss. Every dismissal also hides
 * the lobby's login background.
 */
package com.wellavio.texaspoker.dialog.tv;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.handler.QrHandler;
import com.wellavio.texaspoker.handler.RoundLoginHandler;
import com.wellavio.texaspoker.handler.RoundRegisterHandler;
import com.wellavio.texaspoker.login.TouristsLogin;
import com.wellavio.texaspoker.moudle.tv.TvViewHolder;
import com.wellavio.texaspoker.runnable.RoundLoginRunnable;
import com.wellavio.texaspoker.runnable.RoundRegisterRunnable;
import com.wellavio.texaspoker.ui.LobbyActivity;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;
import com.wellavio.texaspoker.utils.focus.OnFocusHandler;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

public class TvLoginChoiceDialog extends TvBaseDialog
{
	public TvLoginChoiceDialog(Activity context, int style, FocusMetroManager.DialogType type)
	{
		super(context, style, type);

		// The QR layout is used unless the type is the account choice or mTvLoginType is 1. For
		// example, LOGIN_CHOICE_ENTER with mTvLoginType 0 gets tv_dialog_qr.
		if (type != FocusMetroManager.DialogType.DIALOG_LOGIN_CHOICE_ACCOUNT && QConfig.getInstance().mTvLoginType != 1)
		{
			setLayoutData(R.layout.tv_dialog_qr, "");
		}
		else
		{
			setLayoutData(R.layout.tv_dialog_login_choice, "");
		}

		// info_item1 can be missing, since the QR layout may not contain it, so it is
		// null-checked. info_item2 is used without a check, so every layout chosen here must
		// contain it.
		info_item1 = (RelativeLayout) parentView.findViewById(R.id.info_item1);
		if (info_item1 != null)
		{
			setHolder(info_item1, 1);
		}

		info_item2 = (RelativeLayout) parentView.findViewById(R.id.info_item2);
		setHolder(info_item2, 2);

		// The first icon and text may be null in the QR layout. The ACCOUNT branch uses them
		// unchecked because that type always gets the choice layout. The ENTER branches check
		// enterIcon1 instead.
		ImageView enterIcon1 = (ImageView) parentView.findViewById(R.id.tv_enter_icon1);
		TextView enterText1 = (TextView) parentView.findViewById(R.id.tv_enter_text1);
		ImageView enterIcon2 = (ImageView) parentView.findViewById(R.id.tv_enter_icon2);
		TextView enterText2 = (TextView) parentView.findViewById(R.id.tv_enter_text2);

		if (type == FocusMetroManager.DialogType.DIALOG_LOGIN_CHOICE_ACCOUNT)
		{
			// mTvType 1 takes precedence over mTvPayType 2; any other combination gets the default
			// logo and label.
			if (QConfig.getInstance().mTvType == 1) // yeah
			{
				enterIcon1.setBackgroundResource(R.drawable.tv_yeahlogo);
				enterText1.setText("yeah\u5e10\u53f7");
			}
			else if (QConfig.getInstance().mTvPayType == 2) // woc
			{
				enterIcon1.setBackgroundResource(R.drawable.tv_woclogo);
				enterText1.setText("\u8d26\u53f7\u767b\u5f55");
			}
			else
			{
				enterIcon1.setBackgroundResource(R.drawable.btn_pink_n);
				enterText1.setText("21pink\u5e10\u53f7");
			}
			enterIcon2.setBackgroundResource(R.drawable.tv_user);
			enterText2.setText("\u6e38\u5ba2\u767b\u5f55");
		}
		else if(type == FocusMetroManager.DialogType.DIALOG_LOGIN_CHOICE_ENTER)
		{
			if (QConfig.getInstance().mTvLoginType == 1 && enterIcon1 != null)
			{
				enterIcon1.setBackgroundResource(R.drawable.tv_datingjian);
				enterText1.setText("\u952e\u76d8\u767b\u5165");
			}

			if (QConfig.getInstance().mTvType != 1)
			{
				enterText2.setText("\u626b\u7801\u767b\u5165");
			}
			else
			{
				enterText2.setText("");
			}
			// RefreshQr runs after the layout is set, because it looks up tv_enter_icon2 in
			// parentView.
			RefreshQr();
		}
		else if(type == FocusMetroManager.DialogType.DIALOG_REGISTER_CHOICE_ENTER)
		{
			if (QConfig.getInstance().mTvLoginType == 1 && enterIcon1 != null)
			{
				enterIcon1.setBackgroundResource(R.drawable.tv_datingjian);
				enterText1.setText("\u952e\u76d8\u6ce8\u518c");
			}
						
			if (QConfig.getInstance().mTvType != 1)
			{
				enterText2.setText("\u626b\u7801\u6ce8\u518c");
			}
			else
			{
				enterText2.setText("");
			}
			RefreshQr();
		}

		FloatTextFoast.getInstance().hide();
	}

	/**
	 * This constructor sets no layout and leaves info_item1 and info_item2 null.
	 */
	public TvLoginChoiceDialog(Context context)
	{
		super(context);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// Each time the window regains focus, D-pad focus goes to the first item, or to the second
		// when the layout has no first item.
		if (hasFocus)
		{
			if (info_item1 != null)
			{
				info_item1.requestFocus();
			}
			else
			{
				info_item2.requestFocus();
			}
		}
	}

	RelativeLayout info_item1;
	RelativeLayout info_item2;

	/**
	 * Read by LoadImgPorHandler when decoding; nothing in this class assigns it beyond the empty
	 * default.
	 */
	String filePath = "";

	// Shows the image stored at filePath in the second entry icon
	Handler LoadImgPorHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			ImageView enterIcon2 = (ImageView) parentView.findViewById(R.id.tv_enter_icon2);
			enterIcon2.setImageBitmap(BitmapFactory.decodeFile(filePath));
		}
	};
		
	/**
	 * The old icon images are cleared first so that the previous code stays hidden until the new
	 * request fills the view.
	 */
	public void RefreshQr()
	{
		SimpleDraweeView enterIcon2 = (SimpleDraweeView) parentView.findViewById(R.id.tv_enter_icon2);
		enterIcon2.setBackgroundResource(0);
		enterIcon2.setImageResource(0);
		
		// Reset before each new request; validTime 0 keeps a poll answered before the new code
		// from being read as the old code's timeout.
		QrHandler.qr_md = "";
		QrHandler.validTime = 0;
		
		if (dialogType == FocusMetroManager.DialogType.DIALOG_LOGIN_CHOICE_ENTER)
		{
			// qrHandler must be assigned before reqQr, because reqQr passes this field to the
			// request as its callback.
			qrHandler = new QrHandler(enterIcon2, 1);
			reqQr(1);
			new Thread(new RoundLoginRunnable(new RoundLoginHandler())).start();
		}
		else if(dialogType == FocusMetroManager.DialogType.DIALOG_REGISTER_CHOICE_ENTER)
		{
			// Only the registration path resets the tourist state before requesting its code.
			QScene.getInstance().tv_tourists_state = 0;
			
			qrHandler = new QrHandler(enterIcon2, 2);
			reqQr(2);
			new Thread(new RoundRegisterRunnable(new RoundRegisterHandler())).start();
		}
	}
	
	QrHandler qrHandler;
	/**
	 * Type 1 requests from ValidateUserIptv with the device parameters. Type 2 requests from
	 * RegisterCodeIptv and also appends the config id and the current login session.
	 */
	private void reqQr(int qr_type)
	{
		
		String url = "";
		String param = "";
		
		if(qr_type == 1)
		{
			url = QUrlData.mapURLs.get("ValidateUserIptv");
			
			param = QGame.getInstance().ConcatLoginParams("origin=" + QGame.getInstance().mStoreId + "&devIdShort=" + QGame.getInstance().mDevIDShort
					+ "&wlanmac=" + QGame.getInstance().mWLANMAC);
		}
		else if(qr_type == 2)
		{
			url = QUrlData.mapURLs.get("RegisterCodeIptv");
			
			param = QGame.getInstance().ConcatLoginParams("origin=" + QGame.getInstance().mStoreId + "&devIdShort=" + QGame.getInstance().mDevIDShort
					+ "&wlanmac=" + QGame.getInstance().mWLANMAC) + "&configid=" + QConfig.getInstance().mConfigId + "&sessionid="
					+ QPlayer.getInstance().mLoginSession;
		}
		
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.addRequset(qrHandler, url, param, 1,"00801",false);
	}
	
	/**
	 * The view is always made focusable, but it gets a TvViewHolder carrying id and a focus
	 * listener only when it contains a tv_tip_s image.
	 */
	private void setHolder(View view, int id)
	{
		view.setFocusable(true);
		ImageView tv_tip = (ImageView) view.findViewById(R.id.tv_tip_s);

		if (tv_tip != null)
		{
			TvViewHolder holder = new TvViewHolder();
			holder.setSelect((ImageView) view.findViewById(R.id.tv_tip_s));
			holder.setData(id);
			view.setTag(holder);
			view.setOnFocusChangeListener(new OnFocusHandler());
		}
	}

	@Override
	public void updateFocus(int keyCode, KeyEvent event, DialogInterface dialog)
	{
		super.updateFocus(keyCode, event, dialog);
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
		{
			if (dialogType == FocusMetroManager.DialogType.DIALOG_LOGIN_CHOICE_ACCOUNT)
			{
				if (focusView != null && focusView.getId() == R.id.info_item1)
				{
					// The account entry opens the ENTER dialog only for mTvType 1, 2 or 6. For
					// other types the key press does nothing.
					if(QConfig.getInstance().mTvType == 1 || QConfig.getInstance().mTvType == 2 || QConfig.getInstance().mTvType == 6)
					{
						TvLoginChoiceDialog tvDialog = new TvLoginChoiceDialog(context, R.style.Translucent_NoTitle, FocusMetroManager.DialogType.DIALOG_LOGIN_CHOICE_ENTER);
						tvDialog.show();
					}
				}
				else if (focusView != null && focusView.getId() == R.id.info_item2)
				{
					// With tickets enabled, guest play starts at once unless isTouristsTime is 1,
					// in which case the tickets dialog opens on top of this one without dismissing
					// it.
					if (QConfig.getInstance().mTvTicket)
					{
						if (QScene.getInstance().isTouristsTime != 1)
						{
							dismiss();
							LobbyActivity.instance().jumpJoinGameTourists();
						}
						else
						{
							TvTicketsDialog tvDialog = new TvTicketsDialog(context, R.style.Translucent_NoTitle, FocusMetroManager.DialogType.DIALOG_TICKETS);
							tvDialog.show();
						}
					}
					else
					{
						// Without tickets the dialog always closes. Only mTvPayType 2 then either
						// fetches a tourist player, when userType is non-zero, or flags the
						// session and refreshes user info.
						dismiss();
						if (QConfig.getInstance().mTvPayType == 2)
						{
							if (QPlayer.getInstance().userType != 0)
							{
								TouristsLogin.instance().getTouristsPlayer();
							}
							else
							{
								QScene.getInstance().tv_session_log = 1;
								LobbyActivity.instance().refreshUserInfo();
							}
						}
					}
				}
			}
			else if (dialogType == FocusMetroManager.DialogType.DIALOG_LOGIN_CHOICE_ENTER)
			{
				if (focusView != null && focusView.getId() == R.id.info_item1)
				{
					// The keyboard route opens the typed login dialog. Pressing the second item
					// does nothing here.
					TvLoginDialog tvDialog = new TvLoginDialog(context, R.style.Translucent_NoTitle, FocusMetroManager.DialogType.DIALOG_LOGIN);
					tvDialog.show();
				}
				else if (focusView != null && focusView.getId() == R.id.info_item2)
				{

				}
			}
			else if (dialogType == FocusMetroManager.DialogType.DIALOG_REGISTER_CHOICE_ENTER)
			{
				if (focusView != null && focusView.getId() == R.id.info_item1)
				{
					TvRegisterDialog tvDialog = new TvRegisterDialog(context, R.style.Translucent_NoTitle, FocusMetroManager.DialogType.DIALOG_REGISTER);
					tvDialog.show();
				}
				else if (focusView != null && focusView.getId() == R.id.info_item2)
				{

				}
			}
			break;
		}
		case KeyEvent.KEYCODE_BACK:
		{
			// On the account choice, Back asks for exit confirmation through the lobby instead of
			// closing. The other types just dismiss.
			if (dialogType == FocusMetroManager.DialogType.DIALOG_LOGIN_CHOICE_ACCOUNT)
			{
				String mIsExitTitle = context.getString(R.string.com_title_prompt);
				String mIsExitPswd = context.getString(R.string.mobile_pop_out);
				LobbyActivity.instance().ShowDialogWindow(17, mIsExitTitle, mIsExitPswd,
						context.getString(R.string.com_btn_confirm), "", false);
			}
			else
			{
				dismiss();
			}
			break;
		}
		default:
		{
			break;
		}
		}
	}

	@Override
	public void dismiss()
	{
		// Because updateFocus calls dismiss, every close path here also triggers hideLoginbg.
		super.dismiss();
		LobbyActivity.instance().hideLoginbg();
	}
}
