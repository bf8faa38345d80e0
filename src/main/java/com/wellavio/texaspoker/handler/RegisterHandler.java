/*
 * Handles the JSON reply to a registration request. Error codes 1, 2 and 3 each show a prompt
 * dialog. Any other reply with a positive u_id loads the player, stores the session, token and
 * platform, optionally asks the server for the novice guide state, records the registration,
 * refreshes the lobby, notifies an open game screen and closes the register window.
 * guideStatusHandler receives the guide reply later and sets the player's isNew flag.
 */
package com.wellavio.texaspoker.handler;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.dialog.tv.TvRegisterDialog;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.ui.BaseActivity;
import com.wellavio.texaspoker.ui.GameActivity;
import com.wellavio.texaspoker.ui.LobbyActivity;
import com.wellavio.texaspoker.utils.LoginUtils;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;
import com.wellavio.texaspoker.utils.http.VolleyRequest;
import com.wellavio.texaspoker.window.WindowsManager;

import org.json.JSONObject;

public class RegisterHandler extends Handler {
    /**
     * The literal text "null" means no guide record, so the player is not new. Otherwise
     * guide_isNovice 1 marks the player as new. Parse errors are swallowed and leave isNew
     * unchanged.
     */
    public Handler guideStatusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String result = msg.getData().getString("return");
                QPlayer player = QPlayer.getInstance();
                if (result.equals("null")) {
                    player.isNew = false;
                } else {
                    JSONObject jrets = new JSONObject(result);
                    player.isNew = jrets.getInt("guide_isNovice") == 1;
                }
            } catch (Exception e) {
            }
        }
    };

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Bundle bundle = msg.getData();
        String result = bundle.getString("return");
        try {
            JSONObject jrets = new JSONObject(result);
            // Codes 1 to 3 are failures with their own messages. Every other value, including a
            // missing code, goes on to check u_id.
            int ret = QGame.getJsonInt(jrets, "error");
            if ((int) ret == 1) {
                int titleId = R.string.mobile_pop_fun_reg_uplimit;
                // In TV mode with pay type 2, the register limit message is swapped for the
                // variant text.
                if (QConfig.getInstance().mTv && QConfig.getInstance().mTvPayType == 2) {
                    titleId = R.string.mobile_pop_fun_reg_uplimit_wocheng;
                }
                BaseActivity.instance().ShowCustomDialog(21, R.string.com_title_prompt, titleId, 0, false);
            } else if ((int) ret == 2) {
                // versionType 1 shows a prompt variant, and every other version shows the "account
                // already used" dialog.
                if (QConfig.getInstance().versionType == 1) {
                    BaseActivity.instance().ShowCustomDialog(21, R.string.com_title_prompt, R.string.com_ch_pop_fun_21reg_text2, 0, false);
                } else {
                    BaseActivity.instance().ShowCustomDialog(20, R.string.mobile_pop_fun_reg_wrongaccount, R.string.mobile_pop_fun_reg_used, 0, false);
                }
            } else if ((int) ret == 3) {
                BaseActivity.instance().ShowCustomDialog(21, R.string.com_title_prompt, R.string.com_ch_pop_fun_21reg_text7, 0, false);
            } else {
                int accountId = QGame.getJsonInt(jrets, "u_id");
                if (accountId > 0) {
                    QPlayer player = QPlayer.getInstance();
                    player.Load(jrets);
                    QGame game = QGame.getInstance();

                    String mSessionID = QGame.getJsonString(jrets, "u_sessionID");
                    int storeId = QGame.getJsonInt(jrets, "origin");
                    game.mAccessToken = QGame.getJsonString(jrets, "user_access_token");
                    game.mAccessPin = QGame.getJsonInt(jrets, "user_access_pin");
                    game.setPlatform(storeId);

                    // The guide request runs asynchronously, so isNew may be set only after the
                    // lobby refresh below has already run.
                    if (QConfig.getInstance().mTutorial) {
                        String data = "uid=" + QPlayer.getInstance().accountId;
                        String guideStep = QUrlData.mapURLs.get("GetNewGuide");
                        VolleyRequest mVolleyRequest = new VolleyRequest();
                        mVolleyRequest.addRequset(guideStatusHandler, guideStep, data, 1, "00201", false);
                    }

                    LoginUtils.instance().setLoginType(TexaspokerApplication.getAppContext(), LoginUtils.PINK);
                    LoginUtils.instance().setLoginInfo(TexaspokerApplication.getAppContext(), mSessionID, storeId);
                    QTracking.onRegister(TexaspokerApplication.getAppContext(), String.valueOf(accountId));

                    LobbyActivity.instance().refreshUserInfo();
                    // The broadcast is sent only when a game screen instance exists, so that
                    // screen can reload the player info.
                    if (GameActivity.instance() != null) {
                        Intent mIntent = new Intent("UPDATEPLAYERINFO");
                        TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
                    }
                    closeWindow();
                } else {
                    BaseActivity.instance().ShowCustomDialog(20, R.string.mobile_pop_fun_reg_wrongaccount, R.string.mobile_pop_fun_reg_used, 0, false);
                }
            }
        } catch (Exception e) {
            // Malformed JSON and any failure in the calls above both end in the system error
            // dialog.
            BaseActivity.instance().ShowCustomDialog(21, R.string.com_title_sys_err, R.string.reg_error_exception, 0, false);
            e.printStackTrace();
        }
    }

    /**
     * In TV mode the register dialog and its choice dialog are closed only when the register
     * dialog exists. Otherwise the REGISTER window is closed if present.
     */
    private void closeWindow() {
        if (QConfig.getInstance().mTv) {
            TvRegisterDialog dialog = (TvRegisterDialog) FocusMetroManager.getInstance().getTvDialog(FocusMetroManager.DialogType.DIALOG_REGISTER);
            if (dialog != null) {
                dialog.dismiss();
                FocusMetroManager.getInstance().closeDialog(FocusMetroManager.DialogType.DIALOG_REGISTER_CHOICE_ENTER);
            }
        } else if (WindowsManager.getInstance().containWindow(WindowsManager.WinType.REGISTER)) {
            WindowsManager.getInstance().getWindow(WindowsManager.WinType.REGISTER).close();
        }
    }
}
