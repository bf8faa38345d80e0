/*
 * Handles the JSON reply to a login request, delivered as the "return" string in the message's
 * data bundle. A positive u_id loads the player. Status 1 then stores the session, token and
 * platform, records the login, refreshes the lobby or resumes the start screen, closes the login
 * window and ends any Facebook session when the origin is not Facebook. Any other status closes
 * the window and asks GetUserState for config data. A non-positive u_id shows an error dialog, and
 * any exception shows a network error dialog.
 */
package com.wellavio.texaspoker.handler;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.GetUserState;
import com.wellavio.texaspoker.dialog.tv.TvLoginDialog;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.login.FBLogin;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.ui.BaseActivity;
import com.wellavio.texaspoker.ui.LobbyActivity;
import com.wellavio.texaspoker.ui.StartAcitivity;
import com.wellavio.texaspoker.utils.LoginUtils;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;
import com.wellavio.texaspoker.window.WindowsManager;

import org.json.JSONObject;

public class LoginHandler extends Handler{
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        String result = msg.getData().getString("return");

        try {
            // getInt throws if u_id is missing, which drops into the catch block and its network
            // error dialog.
            JSONObject jrets = new JSONObject(result);
            int accountId = jrets.getInt("u_id");
            if (accountId > 0) {
                QPlayer player = QPlayer.getInstance();
                player.Load(jrets);
                player.userStatus = jrets.getInt("u_status");
                // Only status 1 completes the login here; every other status skips session storage
                // and asks for config data.
                if (player.userStatus == 1) {
                    QGame game = QGame.getInstance();
                    LoginUtils.instance().setLoginType(TexaspokerApplication.getAppContext(), LoginUtils.PINK);

                    String sessionID = QGame.getJsonString(jrets, "u_sessionID");
                    int storeId = QGame.getJsonInt(jrets, "origin");
                    game.mAccessToken = QGame.getJsonString(jrets, "user_access_token");
                    game.mAccessPin = QGame.getJsonInt(jrets, "user_access_pin");
                    game.setPlatform(storeId);
                    LoginUtils.instance().setLoginInfo(TexaspokerApplication.getAppContext(), sessionID, storeId);
                    QTracking.onLogin(TexaspokerApplication.getAppContext(), String.valueOf(player.accountId));
                    Activity activity = ActivityUtil.getCurActivity();
                    String shortClassName = activity.getLocalClassName();
                    // The local class name is the activity name relative to the app package, so
                    // the lobby match refreshes the lobby in place, and every other screen is
                    // treated as the start screen.
                    if (shortClassName.indexOf("ui.LobbyActivity") != -1) {
                        LobbyActivity.instance().refreshUserInfo();
                    } else {
                        StartAcitivity.instance().loginback();
                    }
                    closeWindow();
                    // A login whose origin is not the Facebook store id logs out of Facebook, so a
                    // leftover Facebook session does not stay active alongside this account.
                    if (storeId != QGame.getInstance().getStoreId("facebook")) {
                        FBLogin.instance().logout();
                    }
                } else {
                    closeWindow();
                    GetUserState.getInstance().getConfigData();
                }
            } else {
                int error = QGame.getJsonInt(jrets, "error");
                // Error 4 shows the "use another way" message, and every other error code shows
                // the generic wrong input message.
                if (error == 4) {
                    BaseActivity.instance().ShowCustomDialog(1, R.string.com_title_signin, R.string.com_pop_sys_login_anotherway, 0, false);
                } else {
                    BaseActivity.instance().ShowCustomDialog(1, R.string.com_title_signin, R.string.mobile_pop_fun_login_wronginput, 0, false);
                }
            }
        } catch (Exception e) {
            BaseActivity.instance().ShowCustomDialog(1, R.string.com_title_net, R.string.connect_error_check, 0, false);
            e.printStackTrace();
        }
    }

    /**
     * In TV mode the login dialog is dismissed, and its two choice dialogs are closed only when
     * that dialog exists. Otherwise the LOGIN window is closed if the window manager holds one.
     */
    private void closeWindow() {
        if (QConfig.getInstance().mTv) {
            TvLoginDialog dialog = (TvLoginDialog) FocusMetroManager.getInstance().getTvDialog(FocusMetroManager.DialogType.DIALOG_LOGIN);
            if (dialog != null) {
                dialog.dismiss();
                FocusMetroManager.getInstance().closeDialog(FocusMetroManager.DialogType.DIALOG_LOGIN_CHOICE_ACCOUNT);
                FocusMetroManager.getInstance().closeDialog(FocusMetroManager.DialogType.DIALOG_LOGIN_CHOICE_ENTER);
            }
        } else if (WindowsManager.getInstance().containWindow(WindowsManager.WinType.LOGIN)) {
            WindowsManager.getInstance().getWindow(WindowsManager.WinType.LOGIN).close();
        }
    }
}
