/*
 * Handles the TV chip-ticket login reply. When both result and u_id are positive, it closes all
 * dialogs, loads the player and broadcasts "UPDATEPLAYERINFO". It then stores the session and
 * platform origin, records the login and refreshes the lobby. Any other outcome shows the server's
 * description in a sign-in dialog. Parse errors are only logged.
 */
package com.wellavio.texaspoker.handler;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.ui.BaseActivity;
import com.wellavio.texaspoker.ui.LobbyActivity;
import com.wellavio.texaspoker.utils.DateUtil;
import com.wellavio.texaspoker.utils.LoginUtils;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;

import org.json.JSONObject;

/**
 * TV领取筹码 Handler
 */
public class TvTicketHandler extends Handler {
	
	
	public TvTicketHandler() {
		
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Bundle rb = msg.getData();
		String res = rb.getString("return");
		
		Log.d("reqTicket","curDate = " + DateUtil.getTime());
		
		if (res == null || (res.indexOf("[") >= 0 || res.indexOf("{") >= 0)) {
			try {
				
				JSONObject jsonInfo = new JSONObject(res);
				int result = jsonInfo.getInt("result");

				// Success needs both result and u_id above zero; either one at zero or below falls
				// to the description dialog.
				if (result > 0) {
					int u_id = jsonInfo.getInt("u_id");
					if (u_id > 0) {

						// Dialogs are closed before the player data is loaded and the UI
						// refreshed.
						FocusMetroManager.getInstance().closeAllDialog();
						
						QPlayer qPlayer = QPlayer.getInstance();
						qPlayer.Load(jsonInfo);
						Intent mIntent = new Intent("UPDATEPLAYERINFO");
						TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
						String loginSession = jsonInfo.getString("u_sessionID");
						
						//增加origin
						int origin = 0;
						if (jsonInfo.has("origin")) {
							origin = jsonInfo.getInt("origin");
						}
						QGame.getInstance().setPlatform(origin);

						//记录服务器下发的登录sessionid
						LoginUtils.instance().setLoginInfo(TexaspokerApplication.getAppContext(), loginSession, origin);

						// 记录登录
						QTracking.onLogin(TexaspokerApplication.getAppContext(), String.valueOf(qPlayer.accountId));
						// Outside the lobby only the broadcast above updates the UI.
						if (ActivityUtil.isInLobby()) {
							LobbyActivity.instance().refreshUserInfo();
						}
					}else {
						// If "description" is missing, getString throws and no dialog appears; the
						// error is only logged.
						BaseActivity.instance().showTvCustomDialog(0,	TexaspokerApplication.getAppContext().getString(R.string.com_title_signin), jsonInfo.getString("description"));
					}
				} else {
					BaseActivity.instance().showTvCustomDialog(0,	TexaspokerApplication.getAppContext().getString(R.string.com_title_signin), jsonInfo.getString("description"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
