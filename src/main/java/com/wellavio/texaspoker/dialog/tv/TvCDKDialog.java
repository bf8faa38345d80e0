/*
 * Shows a gift-code redemption dialog that is driven by a TV remote. updateFocus either opens the
 * text field or starts cdkRunnable on a new thread, throttled by TimerSingleton.second.
 * cdkRunnable posts the entered code and the player's account id to the CdkExchange URL. The reply
 * comes back to CdkHandler as the "return" string of a Message. CdkHandler merges the reward
 * entries and then shows a toast, or for result 4 passes the merged list to ShowRewardDialog,
 * which builds the reward popup and broadcasts GET_PLAYER_MONEY.
 */
package com.wellavio.texaspoker.dialog.tv;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.EditText;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.PropListData;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.data.ResourceUrlData;
import com.wellavio.texaspoker.dialog.CustomToast;
import com.wellavio.texaspoker.dialog.RewardDialog;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.info.RewardInfo;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.utils.TimerSingleton;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TvCDKDialog extends TvBaseDialog {
	CustomButton btCashcode;
    CustomButton btCash;
    EditText etCdkcode;
    CustomButton btInput;
    
	public TvCDKDialog(Context context) {
		super(context);
	}
	

	
	public TvCDKDialog(Activity context, int theme,FocusMetroManager.DialogType type) {
		super(context, theme,type);
		setLayoutData(R.layout.window_cdk,"");
		btCashcode=(CustomButton) parentView.findViewById(R.id.btCashcode);
		btCash=(CustomButton) parentView.findViewById(R.id.btCash);
		etCdkcode=(EditText) parentView.findViewById(R.id.etCdkcode);
		btInput=(CustomButton) parentView.findViewById(R.id.tv_inputBtn);
		// Initial focus sits on the input button, not the EditText; selecting that button in
		// updateFocus is what makes the field focusable and focused.
		btInput.requestFocus();
	}
	@Override
	public void updateFocus(int keyCode,KeyEvent event,DialogInterface dialog){
		super.updateFocus(keyCode, event, dialog);
		// Enter and D-pad center both count as select; super.updateFocus runs first, and the
		// action then depends on which view focusView names.
		if (keyCode==KeyEvent.KEYCODE_ENTER || keyCode==KeyEvent.KEYCODE_DPAD_CENTER){
			if (focusView!=null && focusView.getId()==R.id.tv_inputBtn){	
				etCdkcode.setFocusable(true);
				etCdkcode.setFocusableInTouchMode(true);
				etCdkcode.requestFocus();
			}else if (focusView!=null && focusView.getId()==R.id.btCash){	
				crtTime=TimerSingleton.second;
				// A request starts only on the first press, or when more than 5 units of
				// TimerSingleton.second have passed. For example, with btnTime 100, presses at 101
				// to 105 are ignored and one at 106 is sent and resets btnTime to 106.
				if (btnTime==0 || crtTime-btnTime>5){
					btnTime=TimerSingleton.second;
					new Thread(cdkRunnable).start();
				}
				
			}
		}
		else if (keyCode==KeyEvent.KEYCODE_BACK){
			dismiss();
		}
	}
	
	int btnTime;
	int crtTime;
	Runnable cdkRunnable=new Runnable() {
		@Override
		public void run() {
			// A blank or whitespace-only code returns here without a request or any message.
			String cdkCode=etCdkcode.getText().toString().trim();
			if (etCdkcode==null || cdkCode.equals(""))
				return;
			// The query carries cdk, uid and plat=2 and goes through ConcatParams; CdkHandler is
			// passed as the handler that gets the reply.
			String params=QGame.getInstance().ConcatParams("cdk="+cdkCode+ "&uid="+ QPlayer.getInstance().accountId+"&plat=2");
			String url=QUrlData.mapURLs.get("CdkExchange");
			VolleyRequest volleyRequest=new VolleyRequest();
			volleyRequest.addRequset(CdkHandler, url, params, 1,"00643", false);
		}
	};
	
	public Handler CdkHandler=new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			Bundle data=msg.getData();
			String result=data.getString("return");
			try {
	        	int mResult=0;
	        	ArrayList<RewardInfo> mList=new ArrayList<RewardInfo>();
	    		JSONObject root=new JSONObject(result);	
	    		mResult=QGame.getJsonInt(root, "result");
	    		
	    		// getJSONArray throws when info is missing or is not an array, so the catch below
	    		// is reached and no toast or dialog appears for any result code.
	    		JSONArray arrAward=root.getJSONArray("info");  		 		
	    		RewardInfo rwdInfo;
	    		for (int i=0;i<arrAward.length();i++){
	    			rwdInfo=new RewardInfo();
	    			JSONObject jsonData=(JSONObject) arrAward.opt(i);
	    			rwdInfo.iconId=QGame.getJsonInt(jsonData, "prop_id");
	    			rwdInfo.num=QGame.getJsonInt(jsonData, "num");
	    			// ids 1/2 and 3/4 are summed into a single entry each
	    			boolean b=true;
	    			// Example: info [{prop_id 1, num 100}, {prop_id 2, num 50}, {prop_id 7, num
	    			// 1}] becomes [{1,150},{7,1}]; the merged entry keeps the id of the first one
	    			// seen.
	    			for (int j=0;j<mList.size();j++){
	    				RewardInfo r=mList.get(j);
	    				if ((r.iconId==1 || r.iconId==2) && (rwdInfo.iconId==1 || rwdInfo.iconId==2)){
	    					mList.get(j).num+=rwdInfo.num;
	    					b=false;
	    					break;
	    				}
	    				if ((r.iconId==3 || r.iconId==4) && (rwdInfo.iconId==3 || rwdInfo.iconId==4)){
	    					mList.get(j).num+=rwdInfo.num;
	    					b=false;
	    					break;
	    				}
	    			}
	    			if(b)
	    				mList.add(rwdInfo);
	    		}
	    		
	    		
	    		// Codes 1 and 2 show the same text1 toast, 3 and 5 show their own strings, and 4
	    		// opens the reward popup; any other code shows nothing. The merged list is used
	    		// only for 4.
	    		if (mResult==1){	    			
	    			String conent=TvCDKDialog.this.context.getString(R.string.com_pop_cdkey_text1);
	    			CustomToast.showToast(conent);
	    		}else if (mResult==2){
	    			String conent=TvCDKDialog.this.context.getString(R.string.com_pop_cdkey_text1);
	        		CustomToast.showToast(conent);
	    		}else if (mResult==3){
	    			String conent=TvCDKDialog.this.context.getString(R.string.com_pop_cdkey_text2);
	    			CustomToast.showToast(conent);
	    		}else if (mResult==4){
	    			ShowRewardDialog(mList);	    				    			
	    		}
	    		else if (mResult==5){
	    			String conent=TvCDKDialog.this.context.getString(R.string.com_pop_cdkey_text3);
	    			CustomToast.showToast(conent);
	    		}
	    			

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	
	
	public void ShowRewardDialog(ArrayList<RewardInfo> rList){
		RewardDialog builder =new RewardDialog(TvCDKDialog.this.context,R.style.dialog_full_style);
		builder.setTitle(R.string.com_title_getreward);
		builder.setContentView(R.layout.dialog_reward_layout);		
		builder.addSunEffect();

		int len=rList.size();
		int resId;
		for (int i=0;i<len;i++){
			RewardInfo info=rList.get(i);
			// Ids 1/2 and 3/4 use bundled chip and diamond drawables; every other id is mapped to
			// an icon id by PropListData, then to a path by ResourceUrlData.
			if (info.iconId==1 || info.iconId==2)
				builder.addItem(R.drawable.chips_3, info.num, true);
			else if (info.iconId==3 || info.iconId==4)
				builder.addItem(R.drawable.diamonds_3, info.num, true);
			else{
				resId= PropListData.getInstance().getIcon(info.iconId);
				String path=ResourceUrlData.getInstance().getPath(resId);
				builder.addItem(path, info.num, true);
			}
		}

		// The popup content is scaled to 53% on both axes before show().
		builder.contentView.setScaleX(0.53f);
		builder.contentView.setScaleY(0.53f);		
		builder.show();	
		
		// Receivers registered for GET_PLAYER_MONEY are notified after the popup is shown; this
		// method itself changes no player values.
		Intent mIntent = new Intent("GET_PLAYER_MONEY");
		TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
		
	}

}
