/*
 * Serves as the base for TV dialogs. Each instance is registered in FocusMetroManager's dialogList
 * under its type, and every key-up goes to updateFocus, which subclasses override. Dismissing
 * removes the dialog from that list, may close the in-game menu, and plays a close sound.
 * Subclasses call setLayoutData before using parentView.
 */
package com.wellavio.texaspoker.dialog.tv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.ui.GameActivity;
import com.wellavio.texaspoker.ui.LobbyActivity;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;

public class TvBaseDialog extends Dialog
{
	Activity context;
	LayoutInflater inflater;
	/**
	 * When this is 1, dismiss plays sound 103. The menu key sets it to 0 before closeAllDialog, so
	 * closing many dialogs at once plays the sound only once.
	 */
	public static int playSound=1;
	public ViewGroup parentView;
	View focusView;
	FocusMetroManager.DialogType dialogType;

	public TvBaseDialog(Context context) 
	{
		super(context);
	}

	public TvBaseDialog(Activity context, int theme,final FocusMetroManager.DialogType type ) 
	{
		super(context, theme);
		this.context=context;
		this.dialogType=type;
		FocusMetroManager.getInstance().dialogList.put(type,this);
		// Only key-up events are handled. BACK returns true, so the Dialog's default cancel never
		// runs and subclasses decide in updateFocus whether to dismiss. MENU or P during a game
		// plays the sound and closes all dialogs, then returns false so the event continues.
		setOnKeyListener(new OnKeyListener(){
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event){
				if (event.getAction()== KeyEvent.ACTION_UP){
					updateFocus(keyCode,event,dialog);
					if(keyCode== KeyEvent.KEYCODE_BACK){
						return true;
					}else if(keyCode == KeyEvent.KEYCODE_MENU||keyCode == KeyEvent.KEYCODE_P){
						Log.d("FocusMetroManager-tv", "==================================================================baseDialog-onMenu");
						if(ActivityUtil.isInGame()){
							playSound=0;
							SoundAndDisplaySettings.getInstance().playSound(103);
							FocusMetroManager.getInstance().closeAllDialog();	
						}
					}
				}
				return false;
			}});

		// After the dealer-enter error dialog closes, the lobby window is shown again only when TV
		// tickets are enabled, isTouristsTime is 1 and the player's tvTicket is 0.
		this.setOnDismissListener(new OnDismissListener(){

			@Override
			public void onDismiss(DialogInterface dialog) {
				Log.d("FocusMetroManager-tv", "==================================================================baseDialog-onDismiss type=" + dialogType);
				if(dialogType == FocusMetroManager.DialogType.DIALOG_ERROR_DEALER_ENTER){
					if(QConfig.getInstance().mTvTicket && QScene.getInstance().isTouristsTime==1 && QPlayer.getInstance().tvTicket == 0){
						LobbyActivity.instance().showWindow();
					}
				}
			}

		});
	}
	/**
	 * Inflates the layout with no parent and sets it as the content. If the layout has a
	 * description TextView, descMsg fills it; otherwise descMsg is ignored.
	 */
	public void setLayoutData(int layoutId,String descMsg){
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		parentView = (ViewGroup)inflater.inflate(layoutId, null);
		this.setContentView(parentView);
		TextView descTxt=(TextView)parentView.findViewById(R.id.tv_dialog_desc);
		if(descTxt!=null){
			descTxt.setText(descMsg);
		}
	}

	/**
	 * The dialog is removed from the manager before the size check, so the check counts only the
	 * other dialogs. The in-game menu closes only when none remain and this dialog is not the
	 * network-error type. Exceptions from super.dismiss are printed and swallowed, so the sound
	 * and the gc call still run.
	 */
	@Override
	public void dismiss() {
		parentView.removeAllViews();
		FocusMetroManager.getInstance().removeDialog(dialogType);
		if(ActivityUtil.isInGame()&&FocusMetroManager.getInstance().dialogList.size()==0&&dialogType!=FocusMetroManager.DialogType.DIALOG_NET_ERROR){
			GameActivity.instance().onCloseMenu(null);
		}
		try {
			super.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(playSound==1){
			SoundAndDisplaySettings.getInstance().playSound(103);	
		}
		System.gc();
	}
	/**
	 * Records which view has focus and logs the key. Subclasses call this first and then handle
	 * the key themselves.
	 */
	public void updateFocus(int keyCode, KeyEvent event, DialogInterface dialog) {
		focusView=getCurrentFocus();
		Log.d("FocusMetroManager-tv", "==================================================================Dialog");
		Log.d("FocusMetroManager-tv","event="+event.getAction()+" , keyCode="+keyCode+",focusView = "+focusView);
	}
}
