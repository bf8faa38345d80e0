/*
 * Handles the sign-in status reply by copying the day counters, collected-reward string and sign
 * status into QPlayer. It then shows or hides the lobby sign marker and may open the sign window.
 * Status 1 opens the window in the lobby unless a TV ticket build has a player with isCharge 0, in
 * which case it returns before showing anything. Other statuses hide the marker and open the
 * window only while mOpenWindow is true.
 */
package com.wellavio.texaspoker.handler;

import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.ui.LobbyActivity;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;
import com.wellavio.texaspoker.window.WindowsManager;

import org.json.JSONObject;

/**
 * 签到 Handler
 */
public class SignInHandler extends Handler {
	public SignInHandler() {
		
	}
	
	/**
	 * Callers can set this to false to keep the sign window closed when signing is not available.
	 */
	public Boolean mOpenWindow = true;
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		String res = msg.getData().getString("return");
		
		// Replies without a bracket or brace are ignored, leaving QPlayer unchanged.
		if(res.indexOf("[")>=0||res.indexOf("{")>=0)
		{
			JSONObject jobj;
			try {
				jobj = new JSONObject(res);
				QPlayer qPlayer = QPlayer.getInstance();
				qPlayer.day = jobj.getInt("u_day");
				qPlayer.loginDay = jobj.getInt("u_loginday");
				qPlayer.getInfoArr = jobj.getString("is_get");
				qPlayer.isSignStatus = jobj.getInt("is_sign_status");
				
				if (qPlayer.isSignStatus == 1) { // 可以签到
					if (QConfig.getInstance().mTv && QConfig.getInstance().mTvTicket && qPlayer.isCharge == 0) {
						return;
					}
					if (ActivityUtil.isInLobby()) {
						LobbyActivity.instance().showSignPoint(true);
						WindowsManager.getInstance().openWindow(WindowsManager.WinType.SIGN);
					}
				} else {
					LobbyActivity.instance().showSignPoint(false);
				}
				
				// For other sign statuses, mOpenWindow decides this opening while in the lobby.
				if (mOpenWindow && qPlayer.isSignStatus != 1 && ActivityUtil.isInLobby()) {
					WindowsManager.getInstance().openWindow(WindowsManager.WinType.SIGN);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
