/*
 * Lets a TV user change their nickname. The field opens with a random name, and updateFocus maps
 * remote keys to focusing the field, regenerating the name or closing. A click on the OK button
 * runs local checks in order: non-empty, length through checkNickLen, the sensitive-word filter
 * when QConfig.mShieldWord is set, and then the literal 游客. If all pass, it starts ReNameRunnable
 * on a new thread, whose callback updates the info dialog and dismisses on code "1".
 * updateNameHandler is a separate reply path that parses result and name, then updates QPlayer and
 * the active lobby or game screen.
 */
package com.wellavio.texaspoker.dialog.tv;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.dialog.CustomToast;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.runnable.ReNameRunnable;
import com.wellavio.texaspoker.ui.GameActivity;
import com.wellavio.texaspoker.ui.LobbyActivity;
import com.wellavio.texaspoker.utils.NicknameGenerated;
import com.wellavio.texaspoker.utils.SensitivewordFilter;
import com.wellavio.texaspoker.utils.StringUtils;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;

import org.json.JSONException;
import org.json.JSONObject;

public class TvChangNameDialog extends TvBaseDialog{
	
	
	EditText etUserName;
	
	CustomButton btChange;
	CustomButton btInput;
	
	public TvChangNameDialog(Context context) {
		super(context);
	}
	
	public TvChangNameDialog(Activity context, int themeResId,FocusMetroManager.DialogType type) {
		super(context, themeResId,type);
		
		setLayoutData(R.layout.tv_dialog_changename,"");
		
		
		btChange=(CustomButton) parentView.findViewById(R.id.tv_ok_btn);
		btInput=(CustomButton) parentView.findViewById(R.id.tv_inputBtn);
		btChange.setOnClickListener(new OnClick());
		etUserName=(EditText) parentView.findViewById(R.id.etUsername);
		
		String nick=NicknameGenerated.getInstance().randomNike();
		etUserName.setText(nick.toString());	
		// The cursor is placed after the generated name so that typing appends to it.
		etUserName.setSelection(etUserName.getText().length());
		
		
		btInput.requestFocus();
		
		// When the soft keyboard's Next action fires, the keyboard is hidden and the action is
		// reported as handled; other actions return false and keep their default behavior.
		etUserName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent arg2) {
				boolean handled=false;
				if (actionId==EditorInfo.IME_ACTION_NEXT){
					InputMethodManager imm=(InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive())
						imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
					handled=true;
				}
				return handled;
			}
		});
		
		
	}

	@Override
	public void updateFocus(int keyCode,KeyEvent event,DialogInterface dialog){
		super.updateFocus(keyCode, event, dialog);
		// The OK button is not matched here; its work happens in the OnClick listener set in the
		// constructor.
		if (keyCode==KeyEvent.KEYCODE_ENTER || keyCode==KeyEvent.KEYCODE_DPAD_CENTER){
			if (focusView!=null && focusView.getId()==R.id.tv_inputBtn){	
				etUserName.setFocusable(true);
				etUserName.setFocusableInTouchMode(true);
				etUserName.requestFocus();
			}else if (focusView!=null && focusView.getId()==R.id.tv_nike_btn){
				String nick=NicknameGenerated.getInstance().randomNike();
				etUserName.setText(nick.toString());	
			}else if (focusView!=null && focusView.getId()==R.id.tv_cancel_btn){
				dismiss();
			}
		}	
		else if (keyCode==KeyEvent.KEYCODE_BACK){
			dismiss();
		}
	}
	
	public Handler updateNameHandler=new Handler(){
		public void handleMessage(Message msg){

			super.handleMessage(msg);
			Bundle data=msg.getData();
			String result=data.getString("return");
			
			// The button is re-enabled before any parsing, so a failed or rejected reply still
			// allows another try.
			btChange.setEnabled(true);	
			// A reply with neither [ nor { gets the connection-error toast; the JSON parse below
			// then throws and is caught, so nothing else changes.
			if (result.indexOf("[") <0 && result.indexOf("{") <0){										
				CustomToast.showToast(R.string.com_pop_sys_connecting_err);						
			}		
			
			try {
				JSONObject root=new JSONObject(result);	
				String code=root.getString("result");
				String nickName=root.getString("name");
				// Only result "1" applies the change. It stores the server-returned name in
				// QPlayer, updates the info dialog if one is registered, and updates the lobby or
				// game screen, whichever is active.
				if (code.equals("1")){
					CustomToast.showToast(R.string.mobile_fun_changename_useful);
					QPlayer.getInstance().name = nickName; 
					
					TvInfoDialog info=(TvInfoDialog)FocusMetroManager.getInstance().getTvDialog(FocusMetroManager.DialogType.DIALOG_INFOMATION);
					if (info!=null)
						info.updateName(nickName);
					if (ActivityUtil.isInLobby())
						LobbyActivity.instance().updatePlayerName();
					if (ActivityUtil.isInGame())
						GameActivity.instance().updatePlayerName();
					dismiss();
				}else{
					CustomToast.showToast(R.string.mobile_fun_changename_unuse1);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Each edit schedules a length check one second later, and every scheduled check runs, so a
	 * burst of edits queues several checks.
	 */
	class EditChangedListener implements TextWatcher{
		
		@Override
		public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
			
		}

		@Override
		public void afterTextChanged(Editable editable) {
			etUserName.postDelayed(new Runnable() {
				@Override
				public void run() {
					checkNickLen();
				}
			},1000);
		}
	}
	
	/**
	 * Returns true, after showing a toast, when the trimmed name is longer than 12 as counted by
	 * StringUtils.length; callers stop on true.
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
	
	
	class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.tv_ok_btn:
				String st_changename=etUserName.getText().toString().trim();
				
				if (st_changename.length()<1){
					CustomToast.showToast(R.string.mobile_fun_changename_unuse4);
					break;
				}
				
				if(checkNickLen()){
					break;
				}
				// The button stays disabled while the request is pending; each early exit below
				// re-enables it before breaking.
				btChange.setEnabled(false);
				if (QConfig.getInstance().mShieldWord){
					SensitivewordFilter filter= SensitivewordFilter.getInstance();
		        	boolean chkUsername=filter.isContaintSensitiveWord(st_changename, 1);
		        	if (chkUsername){
		        		CustomToast.showToast(R.string.mobile_fun_changename_unuse2);
		        		btChange.setEnabled(true);						
		        		break;
		        	}	
				}
	        	
	        	if (st_changename.contains("游客")){
					CustomToast.showToast(R.string.mobile_pop_fun_name);
					btChange.setEnabled(true);
					break;
				}
					
	        	ReNameRunnable reNameRunnable=new ReNameRunnable();
	        	reNameRunnable.nickname=st_changename;
				new Thread(reNameRunnable).start();
				// On code "1" the callback takes the name from QPlayer rather than from the field,
				// then dismisses; any other code only re-enables the button.
				reNameRunnable.setComplete(new ReNameRunnable.ICompleted(){
					@Override
					public void onComplete(String code) {
						btChange.setEnabled(true);
						if (code.equals("1")){
							TvInfoDialog info=(TvInfoDialog)FocusMetroManager.getInstance().getTvDialog(FocusMetroManager.DialogType.DIALOG_INFOMATION);
							if (info!=null)
								info.updateName(QPlayer.getInstance().name); 
							dismiss();
						}                   				
					}
				});
			default:
				break;
			}
		}
	}
	
	


}
