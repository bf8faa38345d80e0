/*
 * Logs the player in against the game server and applies the account the server returns. There are
 * two entry points: GetUserInfo resumes a saved session on a new thread, and GetFBUserInfo passes
 * the Facebook identity held in QPlayer to validateThird. Both send their replies to
 * userInfoHandler. It loads the account into QPlayer, saves the session, closes the login UI,
 * adjusts the current screen, and then either logs out of Facebook or requests the invite reward.
 * A reply whose u_id is not above zero clears the saved login instead.
 */
package com.wellavio.texaspoker.data;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.facebook.AccessToken;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.dialog.tv.TvChangeNikeDialog;
import com.wellavio.texaspoker.dialog.tv.TvLoginDialog;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.login.FBLogin;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.ui.GameActivity;
import com.wellavio.texaspoker.ui.LobbyActivity;
import com.wellavio.texaspoker.utils.EncryptUtil;
import com.wellavio.texaspoker.utils.LoginUtils;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;
import com.wellavio.texaspoker.utils.http.VolleyRequest;
import com.wellavio.texaspoker.window.LoginWindow;
import com.wellavio.texaspoker.window.WindowsManager;

import org.json.JSONObject;

public class UserData {

	private static UserData _instance = null;

	public static UserData instance() {
		if (_instance == null) {
			_instance = new UserData();
		}

		return _instance;
	}

	// 第三方登录，查询是否已有
	public void GetFBUserInfo() {
		QPlayer myinfo = QPlayer.getInstance();
		String platform = "facebook";
		// The platform name is fixed, so this always validates as a Facebook login using the
		// thirdId, name and headUrl already stored in QPlayer.
		validateThird(platform, myinfo.thirdId, myinfo.name, myinfo.headUrl);
	}

	public void GetUserInfo() {
		// The stored login is read, hashed and sent on a new thread rather than the caller's.
		new Thread(GetUserInfoRunnable).start();
	}

	Runnable GetUserInfoRunnable = new Runnable() {
		@Override
		public void run() {
			// The session id and origin come from LoginUtils, the same store userInfoHandler
			// writes after a successful login.
			String session = LoginUtils.instance().getLoginSession(TexaspokerApplication.getAppContext());
			int origin = LoginUtils.instance().getLoginOrigin(TexaspokerApplication.getAppContext());

			// The sign is the MD5 of mSignKey followed by the session id, in that order.
			String sessionSign = EncryptUtil.MD5(QGame.getInstance().mSignKey
					+ session);
			String params = QGame.getInstance().ConcatLoginParams(
					"origin=" + origin + "&sessionid=" + session + "&sign="
							+ sessionSign + "&location="
							+ QPlayer.getInstance().location);
			params += "&configid=" + QConfig.getInstance().mConfigId;
			String url = QUrlData.mapURLs.get("ValidateSession");
			VolleyRequest volReq = new VolleyRequest();
			volReq.addRequset(userInfoHandler, url, params, 1, "00007", true);
		}
	};

	public void validateThird(String platform, String thirdid, String nickname,
			String headimg) {
		try {
			QPlayer myinfo = QPlayer.getInstance();

			// The order differs from the session sign: the MD5 covers thirdid, then nickname, then
			// the sign key.
			String codeSign = EncryptUtil.MD5(thirdid + nickname
					+ QGame.getInstance().mSignKey);
			String url = QUrlData.mapURLs.get("ValidateThirdUser");
			// The head image URL is Base64 encoded with flags 0, the default encoding, before it
			// goes into the query.
			headimg = new String(Base64.encode(headimg.getBytes(), 0));
			// origin is the store id looked up for the platform name.
			String params = QGame.getInstance().ConcatLoginParams(
					"origin="
							+ String.valueOf(QGame.getInstance().getStoreId(
									platform)) + "&accesstoken="
							+ myinfo.thirdAccessToken + "&thirdid=" + thirdid
							+ "&nickname=" + nickname + "&headurl=" + headimg
							+ "&sign=" + codeSign + "&sessionid="
							+ myinfo.mLoginSession);
			params += "&configid=" + QConfig.getInstance().mConfigId;

			String userEmail=QPlayer.getInstance().email;
			params += "&useremail="+ userEmail;
			VolleyRequest volReq = new VolleyRequest();
			volReq.addRequset(userInfoHandler, url, params, 1, "00608", true);
		} catch (Exception localException) {
			// Any exception while building the request, such as one from a null head image URL, is
			// only printed, and no request is sent.
			localException.printStackTrace();
		}
	}

	/**
	 * Built with the default constructor, so its messages are handled on the looper of the thread
	 * that first creates UserData.
	 */
	public Handler userInfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle mdata = msg.getData();
			int origin = 0;
			String result = mdata.getString("return");

			if (result != null) {
				boolean isContinue = false;
                // The reply is parsed only if it contains "[" or "{"; other text, and a null
                // reply, are ignored without touching the saved login.
                if (result.indexOf("[") >= 0 || result.indexOf("{") >= 0)
                    isContinue = true;
                if (isContinue) {
                    try {
                        JSONObject order = new JSONObject(result);
                        int accountID = order.getInt("u_id");
                        // A positive u_id means the login was accepted; zero or less goes to the
                        // else branch, which wipes the saved session.
                        if (accountID > 0) {
                            // 关闭登陆对话框
                            closeWindow();

                            QPlayer mUser = QPlayer.getInstance();
                            mUser.Load(order);
                            mUser.userStatus = order.getInt("u_status");

                            // Broadcasts "UPDATEPLAYERINFO" once QPlayer holds the new account, so
                            // receivers read fresh data.
                            Intent mIntent = new Intent("UPDATEPLAYERINFO");
                            TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
                            String sessionId = order.getString("u_sessionID");
                            // origin stays 0 when the reply has no "origin" key, and that 0 is
                            // what setPlatform and the saved login receive.
                            if (order.has("origin")) {
                                origin = order.getInt("origin");
                            }
                            QGame.getInstance().setPlatform(origin);
                            // Saving the session id and origin here is what later lets GetUserInfo
                            // resume this login.
                            LoginUtils.instance().setLoginInfo(
                                    TexaspokerApplication.getAppContext(), sessionId, origin);
                            QTracking.onLogin(
                                    TexaspokerApplication.getAppContext(),
                                    String.valueOf(mUser.accountId));
                            // In the lobby the friend button is reset; in a game only a Facebook
                            // user with a current access token is sent back to the lobby.
                            if (ActivityUtil.isInLobby()) {// 当前在大厅中
                                LobbyActivity.instance().lobbyControl.resetFriendBtn();// facebook
                            } else if (ActivityUtil.isInGame()) {// 当前在游戏中
                                // facebook 重新进入返回大厅
                                if (QPlayer.getInstance().userType == QGame
                                        .getInstance().getStoreId("facebook")
                                        && AccessToken.getCurrentAccessToken() != null) {
                                    GameActivity.instance().backLobby();
                                }
                            } else if (ActivityUtil.isInCasinoWar()) {// 当前在对战游戏中

                            }
                            // When the reply's origin equals the Facebook store id, the Facebook
                            // session is kept and the invite reward is requested; any other origin
                            // logs Facebook out.
                            if (origin != QGame.getInstance().getStoreId(
                                    "facebook")) {
                                FBLogin.instance().logout();
                            } else {
                                // facebook好友邀请奖励
                                checkInviteReward();
                            }

                            // On TV builds with mTvPayType 2 and renaming enabled, a name
                            // containing the fixed placeholder text or equal to "null" opens the
                            // rename dialog over the lobby instead of refreshing the user info.
                            if(QConfig.getInstance().mTv && QConfig.getInstance().mTvPayType == 2){
                                if(QConfig.getInstance().mRename && (QPlayer.getInstance().name.contains("游客") || QPlayer.getInstance().name.equals("null"))){
                                    TvChangeNikeDialog tvChangeNikeDialog = new TvChangeNikeDialog(LobbyActivity.instance(), R.style.Translucent_NoTitle_NoAnim,
                                            FocusMetroManager.DialogType.DIALOG_CHANGE_NAME);
                                    tvChangeNikeDialog.show();
                                }else{
                                    if (ActivityUtil.isInLobby()) {
                                        LobbyActivity.instance().refreshUserInfo();
                                    }
                                }
                            } else if (ActivityUtil.isInLobby()) {
                                LobbyActivity.instance().refreshUserInfo();
                            }
                        } else {
                            // An empty session with origin 0 is saved before clearLogin runs on
                            // the current activity.
                            LoginUtils.instance().setLoginInfo(
                                    TexaspokerApplication.getAppContext(), "", 0);
                            LoginUtils.instance().clearLogin(ActivityUtil.getCurActivity());
                        }
                    } catch (Exception e) {
                        // A missing key or malformed JSON ends here after printing, possibly after
                        // part of the account has already been applied.
                        e.printStackTrace();
                    }
                }
			}
		}
	};

	/**
	 * 好友邀请奖励
	 */
	public void checkInviteReward() {
		// Runs only for a Facebook user with a current access token; that token and the account id
		// go into the request.
		if (QGame.getInstance().getStoreId("facebook") == QPlayer
				.getInstance().userType
				&& AccessToken.getCurrentAccessToken() != null) {
			int accountId = QPlayer.getInstance().accountId;
			String accessToken = AccessToken.getCurrentAccessToken().getToken();
			String params = QGame.getInstance().ConcatParams(
					"uid=" + accountId + "&usertoken=" + accessToken);
			String url = QUrlData.mapURLs.get("FriendInviteReward");
			VolleyRequest volReq = new VolleyRequest();
			// No handler is passed and the last flag is false, so nothing in this class reads the
			// reply.
			volReq.addRequset(null, url, params, 1, "00644", false);
		}
	}

	/**
	 * 关闭登陆弹窗
	 */
	private void closeWindow() {
		// TV builds close the login dialog and, only when that dialog exists, the two account
		// choice dialogs; other builds close the login window if WindowsManager holds one.
		if (QConfig.getInstance().mTv) {
			TvLoginDialog dialog = (TvLoginDialog) FocusMetroManager.getInstance().getTvDialog(FocusMetroManager.DialogType.DIALOG_LOGIN);
			if(dialog != null){
				dialog.dismiss();
				FocusMetroManager.getInstance().closeDialog(FocusMetroManager.DialogType.DIALOG_LOGIN_CHOICE_ACCOUNT);
				FocusMetroManager.getInstance().closeDialog(FocusMetroManager.DialogType.DIALOG_LOGIN_CHOICE_ENTER);
			}
		}else if (WindowsManager.getInstance().containWindow(WindowsManager.WinType.LOGIN)) {
			LoginWindow login = (LoginWindow) WindowsManager.getInstance()
					.getWindow(WindowsManager.WinType.LOGIN);
			login.close();
		}
	}
}
