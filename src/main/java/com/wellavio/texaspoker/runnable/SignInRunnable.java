/*
 * Checks the sign-in reward for the current session by posting the login session id and the shared
 * parameters to the "CheckSignInReward" URL; the reply goes to the SignInHandler given to the
 * constructor.
 */
package com.wellavio.texaspoker.runnable;

import com.android.volley.Request;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.handler.SignInHandler;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

public class SignInRunnable implements Runnable {

    /**
     * Defaults to true and is handed to the handler when run starts, so it must be set before run.
     */
    public Boolean mOpenWindow = true;

    private SignInHandler mHandler = null;

    public SignInRunnable(SignInHandler handler) {
        mHandler = handler;
    }

    public void run() {
        // Copied before the request is queued, so the handler already holds the flag when the
        // reply arrives.
        mHandler.mOpenWindow = mOpenWindow;
        QPlayer player = QPlayer.getInstance();

        String params = "sessionid=" + player.mLoginSession;

        params = QGame.getInstance().ConcatParams(params);

        String url = QUrlData.mapURLs.get("CheckSignInReward");

        VolleyRequest volleyRequest = new VolleyRequest();
        volleyRequest.addRequset(mHandler, url, params, Request.Method.POST, "00206", false);
    }

}
