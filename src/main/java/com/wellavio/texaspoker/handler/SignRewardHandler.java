/*
 * Handles the sign-reward reply by copying the consecutive-day count and receive status from its
 * nested "info" object into QPlayer. It then opens the sign window in the lobby when mOpenWindow
 * is true or the status is 0. A TV ticket build with a player whose isCharge is 0 never gets the
 * window.
 */
package com.wellavio.texaspoker.handler;

import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;
import com.wellavio.texaspoker.window.WindowsManager;

import org.json.JSONObject;

/**
 * 签到奖励 Handler
 */
public class SignRewardHandler extends Handler {
	public SignRewardHandler() {
		
	}
	
	public Boolean mOpenWindow = true;
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		String res = msg.getData().getString("return");
		
		if(res.indexOf("[")>=0||res.indexOf("{")>=0)
		{
			JSONObject jobj;
			try {
				jobj = new JSONObject(res);
				QPlayer qPlayer = QPlayer.getInstance();
				JSONObject info = jobj.getJSONObject("info");
				// A reply without an "info" object throws and is only logged, so QPlayer keeps its
				// previous values.
				qPlayer.loginDay = info.getInt("straight_sign_day");
				qPlayer.isSignStatus = info.getInt("is_receive_status");
				if (mOpenWindow || (qPlayer.isSignStatus==0)) {
					if (QConfig.getInstance().mTv && QConfig.getInstance().mTvTicket && qPlayer.isCharge == 0) {
						return;
					}
					if (ActivityUtil.isInLobby()) {
						WindowsManager.getInstance().openWindow(WindowsManager.WinType.SIGN);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
