/*
 * Asks for a nickname and can be closed in this class only by a successful rename. It opens with a
 * random name, and every action arrives through updateFocus from remote keys. Selecting OK runs
 * the same checks as the rename flow and starts ReNameRunnable. Success closes the dialog, sets
 * tv_session_log and refreshes the lobby user info.
 */
package com.wellavio.texaspoker.dialog.tv;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.dialog.CustomToast;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.runnable.ReNameRunnable;
import com.wellavio.texaspoker.ui.LobbyActivity;
import com.wellavio.texaspoker.utils.NicknameGenerated;
import com.wellavio.texaspoker.utils.SensitivewordFilter;
import com.wellavio.texaspoker.utils.StringUtils;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;

public class TvChangeNikeDialog  extends TvBaseDialog{

	EditText etUserName;
	CustomButton okBtn;
	CustomButton btInput;
	public TvChangeNikeDialog(Context context) {
		super(context);
	}
	
	public TvChangeNikeDialog(Activity context, int themeResId,FocusMetroManager.DialogType type) {
		super(context, themeResId,type);
		setLayoutData(R.layout.tv_dialog_change_nike,"");
		
		etUserName=(EditText) parentView.findViewById(R.id.etNickname);
		okBtn=(CustomButton) parentView.findViewById(R.id.tv_ok_btn);
		btInput=(CustomButton) parentView.findViewById(R.id.tv_inputBtn);
		// Focus starts on the input button; selecting it makes the EditText focusable and moves
		// focus there.
		btInput.requestFocus();
		
		String nick=NicknameGenerated.getInstance().randomNike();
		etUserName.setText(nick.toString());	
		etUserName.setSelection(etUserName.getText().length());
	}
	@Override
	public void updateFocus(int keyCode,KeyEvent event,DialogInterface dialog){
		super.updateFocus(keyCode, event, dialog);
		if (keyCode==KeyEvent.KEYCODE_ENTER || keyCode==KeyEvent.KEYCODE_DPAD_CENTER){
			if (focusView!=null && focusView.getId()==R.id.tv_inputBtn){	
				etUserName.setFocusable(true);
				etUserName.setFocusableInTouchMode(true);
				etUserName.requestFocus();
			}else if (focusView!=null && focusView.getId()==R.id.tv_nike_btn){
				String nick=NicknameGenerated.getInstance().randomNike();
				etUserName.setText(nick.toString());
			}else if (focusView!=null && focusView.getId()==R.id.tv_ok_btn){
				// The checks run in order: empty, length, sensitive words when mShieldWord is set,
				// then the literal 游客. Any failure after okBtn is disabled re-enables it before
				// returning.
				String st_changename=etUserName.getText().toString().trim();	
				if (st_changename.length()<1){
					CustomToast.showToast(R.string.mobile_fun_changename_unuse4);
					return;
				}
				if(checkNickLen()){
					return;
				}
				okBtn.setEnabled(false);
				if (QConfig.getInstance().mShieldWord){
					SensitivewordFilter filter= SensitivewordFilter.getInstance();
		        	boolean chkUsername=filter.isContaintSensitiveWord(st_changename, 1);
		        	if (chkUsername){
		        		CustomToast.showToast(R.string.mobile_fun_changename_unuse2);
		        		okBtn.setEnabled(true);						
		        		return;
		        	}	
				}	
	        	if (st_changename.contains("游客")){
					CustomToast.showToast(R.string.mobile_pop_fun_name);
					okBtn.setEnabled(true);
					return;
				}					
	        	ReNameRunnable reNameRunnable=new ReNameRunnable();
	        	reNameRunnable.nickname=st_changename;
				new Thread(reNameRunnable).start();
				// On code "1" the callback dismisses, sets tv_session_log to 1 and calls
				// refreshUserInfo; any other code only re-enables okBtn and leaves the dialog
				// open.
				reNameRunnable.setComplete(new ReNameRunnable.ICompleted(){
					@Override
					public void onComplete(String code) {
						okBtn.setEnabled(true);
						if (code.equals("1")){
							TvInfoDialog info=(TvInfoDialog)FocusMetroManager.getInstance().getTvDialog(FocusMetroManager.DialogType.DIALOG_INFOMATION);
							if (info!=null)
								info.updateName(QPlayer.getInstance().name); 
							dismiss();
							QScene.getInstance().tv_session_log = 1;
							LobbyActivity.instance().refreshUserInfo();
						}                   				
					}
				});
			}
		}
		else if (keyCode==KeyEvent.KEYCODE_BACK){
			// Back shows a toast instead of calling dismiss, so the successful-rename path is the
			// only dismiss in this class.
			CustomToast.showToast("新账号登陆，请先修改昵称");
		}
	}
	
	

	
	
	
	/**
	 * Returns true with a toast when StringUtils.length of the trimmed text exceeds 12, the same
	 * rule as in the rename dialog.
	 */
	boolean checkNickLen(){
		boolean isOk=false;
		String str=etUserName.getText().toString().trim();
		if(StringUtils.length(str)>12){
			CustomToast.showToast(R.string.mobile_fun_changename_text);
			isOk=true;
		}
		return isOk;
	}		
}
