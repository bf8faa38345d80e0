/*
 * Shows the in-game TV menu. The constructor inflates the menu layout and swaps the menu button's
 * images when QConfig's TV type is 1. It also shows or hides the tip, chat and sit-up buttons from
 * config and scene state. The first time the window gains focus, it focuses the menu button and
 * puts tooltip string ids for the menu's buttons into the shared static
 * OnFocusHandler.tvBtnTipList map, and dismiss removes those same keys before closing. Key
 * handling runs the base focus logic first, then closes on back, or on center/enter while the menu
 * button itself holds focus.
 */
package com.wellavio.texaspoker.dialog.tv;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;
import com.wellavio.texaspoker.utils.focus.OnFocusHandler;

public class TvMenuDialog extends TvBaseDialog {

	CustomButton menuBtn;
	/**
	 * 0 until the first window focus gain, then 1, so the focus request and tip registration run
	 * once per dialog instance.
	 */
	int isInit = 0;

	public TvMenuDialog(Context context) {
		super(context);
	}

	public TvMenuDialog(Activity con, int theme) {
		super(con, theme, FocusMetroManager.DialogType.DIALOG_MENU);
		this.setLayoutData(R.layout.tv_dialog_menu, "");
		menuBtn = (CustomButton) parentView.findViewById(R.id.tv_btn_menu);
		if(QConfig.getInstance().mTvType == 1){
			menuBtn.updateCustom(R.drawable.tv_btn_menu_yeah_n, R.drawable.tv_btn_menu_yeah_p);
		}
		QConfig mQConfig = QConfig.getInstance();
		resetView(R.id.tv_btn_tip, mQConfig.mTip);
		// The chat button shows only when mChat is positive; zero or a negative value hides it.
		resetView(R.id.tv_btn_chat, (mQConfig.mChat > 0 ? true : false));
		resetView(R.id.tv_btn_sitUp,QScene.getInstance().isSit);

	}

	/**
	 * GONE rather than INVISIBLE, so a hidden button takes no space in the layout. The id must
	 * exist in parentView, or findViewById returns null and setVisibility throws a
	 * NullPointerException.
	 */
	public void resetView(int id,boolean isShow){
		View view = parentView.findViewById(id);
		if(isShow){
			view.setVisibility(View.VISIBLE);
		}else{	
			view.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Focus can be regained many times while the dialog is open; the isInit check keeps later
		// gains from pulling focus back to the menu button or re-registering tips.
		if (hasFocus && isInit == 0) {
			menuBtn.requestFocus();
			isInit = 1;
			OnFocusHandler.tvBtnTipList.put(R.id.tv_btn_help, R.string.web_fun_help_title);
			OnFocusHandler.tvBtnTipList.put(R.id.tv_btn_leave, R.string.com_btn_leave);
			OnFocusHandler.tvBtnTipList.put(R.id.tv_btn_chat, R.string.com_btn_chat);
			OnFocusHandler.tvBtnTipList.put(R.id.tv_btn_tip, R.string.com_fun_tip_title);
			
			// On TV type 1 the sit-up and mall buttons get no tip entry.
			if(QConfig.getInstance().mTvType != 1){
				OnFocusHandler.tvBtnTipList.put(R.id.tv_btn_sitUp, R.string.web_tips_btn_levtab);
				OnFocusHandler.tvBtnTipList.put(R.id.tv_btn_mall, R.string.web_tips_btn_shop);
			}
			
			OnFocusHandler.tvBtnTipList.put(R.id.tv_btn_gift, R.string.com_fun_friend_giftplayer_title);
		}
	}

	public void updateFocus(int keyCode, KeyEvent event, DialogInterface dialog) {
		// The base handling runs before the key switch, and focusView, a base-class field, is read
		// only after it.
		super.updateFocus(keyCode, event, dialog);
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			// Center/enter closes the menu only when the menu button itself is focused; on any
			// other button this method does nothing more.
			if (focusView != null && focusView.getId() == R.id.tv_btn_menu) {
				dismiss();
				FloatTextFoast.getInstance().hide();
			}
			break;
		case KeyEvent.KEYCODE_BACK:
			this.dismiss();
			FloatTextFoast.getInstance().hide();
			break;
		default:
			break;
		}
	}

	/**
	 * Removes every key onWindowFocusChanged may have added, including sit-up and mall, which are
	 * absent on TV type 1. The containsKey checks skip keys that were never added. Because this
	 * overrides dismiss, the cleanup also runs when dismiss is called from outside the key
	 * handler.
	 */
	@Override
	public void dismiss() {
		if(OnFocusHandler.tvBtnTipList.containsKey(R.id.tv_btn_help)){
			OnFocusHandler.tvBtnTipList.remove(R.id.tv_btn_help);
		}
		if(OnFocusHandler.tvBtnTipList.containsKey(R.id.tv_btn_leave)){
			OnFocusHandler.tvBtnTipList.remove(R.id.tv_btn_leave);
		}
		if(OnFocusHandler.tvBtnTipList.containsKey(R.id.tv_btn_sitUp)){
			OnFocusHandler.tvBtnTipList.remove(R.id.tv_btn_sitUp);
		}
		if(OnFocusHandler.tvBtnTipList.containsKey(R.id.tv_btn_chat)){
			OnFocusHandler.tvBtnTipList.remove(R.id.tv_btn_chat);
		}
		if(OnFocusHandler.tvBtnTipList.containsKey(R.id.tv_btn_tip)){
			OnFocusHandler.tvBtnTipList.remove(R.id.tv_btn_tip);
		}
		if(OnFocusHandler.tvBtnTipList.containsKey(R.id.tv_btn_mall)){
			OnFocusHandler.tvBtnTipList.remove(R.id.tv_btn_mall);
		}
		if(OnFocusHandler.tvBtnTipList.containsKey(R.id.tv_btn_gift)){
			OnFocusHandler.tvBtnTipList.remove(R.id.tv_btn_gift);
		}
		super.dismiss();
	}

}
