/*
 * Handles each reply while polling the TV or QR login. result 0 means no login yet: if the QR code
 * stored by QrHandler has expired and no login dialog is open, a refresh prompt is shown.
 * Otherwise, when only the choice dialog is open, a GET_QR_LOGIN_RESULT broadcast is sent. Any
 * other result follows the normal login path, adding a reward dialog and a TV pay type flag.
 * Exceptions show a network error dialog.
 */
package com.wellavio.texaspoker.handler;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.GetUserState;
import com.wellavio.texaspoker.dialog.tv.TvBaseDialog;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.login.FBLogin;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.ui.BaseActivity;
import com.wellavio.texaspoker.ui.LobbyActivity;
import com.wellavio.texaspoker.ui.StartAcitivity;
import com.wellavio.texaspoker.utils.LoginUtils;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;

import org.json.JSONObject;

public class RoundLoginHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        String result = msg.getData().getString("return");
        try {
            JSONObject jrets = new JSONObject(result);
            if (QGame.getJsonInt(jrets, "result") == 0) {
                // QR code has expired
                boolean flag = QrHandler.validTime > 0 && QrHandler.curTime + QrHandler.validTime < System.currentTimeMillis() / 1000;

                TvBaseDialog tvLoginDialog = FocusMetroManager.getInstance().getTvDialog(FocusMetroManager.DialogType.DIALOG_LOGIN);
                // The expiry prompt appears only when the main login dialog is closed. With that
                // dialog open, no prompt is shown.
                if (flag && tvLoginDialog == null) {
                    LobbyActivity.instance().showTvCustomDialog(23, TexaspokerApplication.getAppContext().getString(R.string.com_title_prompt), "登录超时，请刷新二维码");
                } else {
                    TvBaseDialog tvLoginChoiceEnterDialog = FocusMetroManager.getInstance().getTvDialog(FocusMetroManager.DialogType.DIALOG_LOGIN_CHOICE_ENTER);
                    // The broadcast fires only when the login dialog is gone but the choice dialog
                    // is still open.
                    if (tvLoginDialog == null && tvLoginChoiceEnterDialog != null) {
                        QGame.getJsonString(jrets, "description");
                        Intent mIntent = new Intent("GET_QR_LOGIN_RESULT");
                        TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
                    }
                }
            } else {
                // Unlike the fields read through QGame helpers, getInt throws when u_id is
                // missing, which leads to the catch block.
                int accountId = jrets.getInt("u_id");
                if (accountId > 0) {
                    QPlayer player = QPlayer.getInstance();
                    player.Load(jrets);
                    player.userStatus = jrets.getInt("u_status");
                    if (player.userStatus == 1) {
                        QGame game = QGame.getInstance();
                        LoginUtils.instance().setLoginType(TexaspokerApplication.getAppContext(), LoginUtils.PINK);

                        String sessionID = QGame.getJsonString(jrets, "u_sessionID");
                        int storeId = QGame.getJsonInt(jrets, "origin");
                        game.mAccessToken = QGame.getJsonString(jrets, "user_access_token");
                        game.mAccessPin = QGame.getJsonInt(jrets, "user_access_pin");
                        game.setPlatform(storeId);

                        // is_reward 1 shows the reward dialog before the session is saved and the
                        // windows close.
                        int isReward = QGame.getJsonInt(jrets, "is_reward");
                        if (isReward == 1) {
                            BaseActivity.instance().ShowRewardDialog(R.string.com_title_getreward, 3, 1000);
                        }

                        LoginUtils.instance().setLoginInfo(TexaspokerApplication.getAppContext(), sessionID, storeId);
                        QTracking.onLogin(TexaspokerApplication.getAppContext(), String.valueOf(player.accountId));
                        Activity activity = ActivityUtil.getCurActivity();
                        String shortClassName = activity.getLocalClassName();
                        // The TV dialogs are closed here, before the lobby refresh or loginback
                        // runs.
                        closeWindow();

                        // Sets a flag on the shared scene only for TV mode with pay type 2.
                        if (QConfig.getInstance().mTv && QConfig.getInstance().mTvPayType == 2) {
                            QScene.getInstance().tv_wocheng_login = 1;
                        }
                        if (shortClassName.indexOf("ui.LobbyActivity") != -1) {
                            LobbyActivity.instance().refreshUserInfo();
                        } else {
                            StartAcitivity.instance().loginback();
                        }
                        // A login whose origin is not the Facebook store id ends any Facebook
                        // session.
                        if (storeId != QGame.getInstance().getStoreId("facebook")) {
                            FBLogin.instance().logout();
                        }
                    } else {
                        closeWindow();
                        GetUserState.getInstance().getConfigData();

                    }
                } else {
                    // A non-positive u_id always shows the wrong input message, whatever error the
                    // reply carries.
                    BaseActivity.instance().ShowCustomDialog(1, R.string.com_title_signin, R.string.mobile_pop_fun_login_wronginput, 0, false);
                }
            }
        } catch (Exception e) {
            BaseActivity.instance().ShowCustomDialog(1, R.string.com_title_net, R.string.connect_error_check, 0, false);
            e.printStackTrace();
        }
    }

    /**
     * In TV mode all three login dialogs are closed, whether or not they are open. Outside TV mode
     * nothing is closed.
     */
    private void closeWindow() {
        if (QConfig.getInstance().mTv) {
            FocusMetroManager.getInstance().closeDialog(FocusMetroManager.DialogType.DIALOG_LOGIN);
            FocusMetroManager.getInstance().closeDialog(FocusMetroManager.DialogType.DIALOG_LOGIN_CHOICE_ACCOUNT);
            FocusMetroManager.getInstance().closeDialog(FocusMetroManager.DialogType.DIALOG_LOGIN_CHOICE_ENTER);
        }
    }
}
