/*
 * Handles the reply to a registration request, which arrives as a JSON string under the bundle key
 * "return". A result of 0 is a failure: error 1 shows a player-limit dialog, and any other error
 * checks whether the QR code has expired and, in the lobby, either prompts a refresh or broadcasts
 * "GET_QR_REGISTER_RESULT" to query again. Any other result with a positive u_id loads the player
 * and stores the session, token and platform. It then may show a reward, requests guide status
 * (answered through guideStatusHandler), refreshes the UI and closes the TV register dialog. Any
 * exception shows a system error dialog instead.
 */
package com.wellavio.texaspoker.handler;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.dialog.tv.TvBaseDialog;
import com.wellavio.texaspoker.dialog.tv.TvRegisterDialog;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.ui.BaseActivity;
import com.wellavio.texaspoker.ui.GameActivity;
import com.wellavio.texaspoker.ui.LobbyActivity;
import com.wellavio.texaspoker.utils.LoginUtils;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import org.json.JSONObject;

/**
 * 注册 Handler
 */
public class RoundRegisterHandler extends Handler {
	public RoundRegisterHandler() {
		
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Bundle rb = msg.getData();
		JSONObject jsonInfo;
		String res = rb.getString("return");
		
		try {
			jsonInfo = new JSONObject(res);
			// 注册返回结果
			int onInfoResult = QGame.getJsonInt(jsonInfo,"result");
			// Only 0 counts as failure; every other value, negative ones included, takes the
			// success branch.
			if (onInfoResult == 0) {// 注册失败
				// 错误代码
				int registerResult = QGame.getJsonInt(jsonInfo,"error");
				if (registerResult == 1) {// 用户已超上限
					int res_id = R.string.mobile_pop_fun_reg_uplimit;
					// On TV with pay type 2 the limit message uses an alternative string resource.
					if (QConfig.getInstance().mTv && QConfig.getInstance().mTvPayType==2) {
						res_id = R.string.mobile_pop_fun_reg_uplimit_wocheng;
					}
					BaseActivity.instance().ShowCustomDialog(21, R.string.com_title_prompt, res_id, 0, false);
				} else {

					//二维码已过期则提示刷新，否则继续查询扫码注册结果
					boolean isExpired = false;
					// Expiry needs a positive valid time and compares epoch seconds; e.g. curTime
					// 1000 and validTime 300 is expired once the clock passes 1300.
					if(QrHandler.validTime > 0 && (QrHandler.curTime + QrHandler.validTime) < (int)(System.currentTimeMillis()/1000)){
						isExpired = true;
					}
					Log.d("RoundRegisterHandler","ct+vt=" + QrHandler.curTime + QrHandler.validTime+", sys_ct="+System.currentTimeMillis()/1000 + ",code=" +isExpired);
					TvBaseDialog dialog = FocusMetroManager.getInstance().getTvDialog(FocusMetroManager.DialogType.DIALOG_REGISTER);
					if (ActivityUtil.isInLobby()) {
						TvBaseDialog dialog_enter = FocusMetroManager.getInstance().getTvDialog(FocusMetroManager.DialogType.DIALOG_REGISTER_CHOICE_ENTER);
						// The refresh prompt shows only when the code is expired, the register
						// dialog is already gone and the choice-enter dialog is open; in every
						// other lobby case the broadcast asks for the result again.
						if(isExpired && dialog == null){
							if (dialog_enter != null) {
								String description = "注册超时，请刷新二维码";
								LobbyActivity.instance().showTvCustomDialog(22, TexaspokerApplication.getAppContext().getString(R.string.com_title_prompt), description);
							}
						}else{
							Intent mIntent = new Intent("GET_QR_REGISTER_RESULT");
							TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
						}
					}

				}
			} else// 注册成功
			{
				// getInt throws when u_id is absent, which lands in the catch and shows the system
				// error dialog.
				int reg_success = jsonInfo.getInt("u_id");
				if (reg_success > 0) {
					QPlayer qPlayer = QPlayer.getInstance();
					qPlayer.Load(jsonInfo);
					QGame qGame = QGame.getInstance();
					
					// Dialogs are closed before any reward dialog below is opened, so that new
					// dialog is not closed with them.
					FocusMetroManager.getInstance().closeAllDialog();
					
					String loginSession  = QGame.getJsonString(jsonInfo, "u_sessionID");
					int origin = QGame.getJsonInt(jsonInfo, "origin");
					qGame.mAccessToken = QGame.getJsonString(jsonInfo, "user_access_token");
					qGame.mAccessPin = QGame.getJsonInt(jsonInfo, "user_access_pin");
					qGame.setPlatform(origin);
					
					//注册成功，判断是否送筹码
					int is_reward = QGame.getJsonInt(jsonInfo, "is_reward");
					
					if(is_reward==1)
					{
						BaseActivity.instance().ShowRewardDialog(R.string.com_title_getreward, 3,1000);
					}

					// Runs after Load, so accountId in the query is the newly registered
					// account's.
					if (QConfig.getInstance().mTutorial) {
						
						String param = "uid=" + QPlayer.getInstance().accountId;
						String url = QUrlData.mapURLs.get("GetNewGuide");
						VolleyRequest volleyRequest = new VolleyRequest();
						volleyRequest.addRequset(guideStatusHandler, url, param, 1, "00201", false);
					}

					// 记录登陆方式 默认粉玩自己账号
					LoginUtils.instance().setLoginType(TexaspokerApplication.getAppContext(), LoginUtils.PINK);
					LoginUtils.instance().setLoginInfo(TexaspokerApplication.getAppContext(), loginSession, origin);

					//记录注册成功
					QTracking.onRegister(TexaspokerApplication.getAppContext(), String.valueOf(reg_success));
					
					LobbyActivity.instance().refreshUserInfo();

					// The player-info broadcast is sent only while a game screen exists.
					if (GameActivity.instance() != null) {
						Intent mIntent = new Intent("UPDATEPLAYERINFO");
						TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
					}
					
					closeWindow();
				} else {
					//用户帐号已经被注册 mobile_pop_fun_reg_used
					BaseActivity.instance().ShowCustomDialog(20, R.string.mobile_pop_fun_reg_wrongaccount,
							R.string.mobile_pop_fun_reg_used, 0, false);
				}
			}
		} catch (Exception e) {
			// Covers malformed JSON, a missing "return" string and a missing u_id alike.
			BaseActivity.instance().ShowCustomDialog(21, R.string.com_title_sys_err, R.string.reg_error_exception, 0, false);
			e.printStackTrace();
		}
	}
	
	/**
	 * Only on TV: dismisses the register dialog and also closes the choice-enter dialog; on other
	 * devices nothing is closed here.
	 */
	private void closeWindow(){
		if(QConfig.getInstance().mTv){
			TvRegisterDialog tvRegisterDialog = (TvRegisterDialog) FocusMetroManager.getInstance().getTvDialog(FocusMetroManager.DialogType.DIALOG_REGISTER);
			if (tvRegisterDialog != null) {
				tvRegisterDialog.dismiss();
				FocusMetroManager.getInstance().closeDialog(FocusMetroManager.DialogType.DIALOG_REGISTER_CHOICE_ENTER);
		    }
		}
	}
	
	/**
	 * Handles the guide-status reply: the literal text "null" marks the player as not new,
	 * otherwise guide_isNovice equal to 1 marks them new. Any exception is swallowed, leaving
	 * isNew unchanged.
	 */
	public Handler guideStatusHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			try {
				String str = msg.getData().getString("return");
				QPlayer qPlayer = QPlayer.getInstance();
				if(str.equals("null"))
				{
					qPlayer.isNew = false;
				}
				else
				{
					JSONObject jobj = new JSONObject(str);
					int isNew = jobj.getInt("guide_isNovice");
					qPlayer.isNew = isNew==1;
				}
			} catch (Exception e) {
			}
		}
	};
	
}
