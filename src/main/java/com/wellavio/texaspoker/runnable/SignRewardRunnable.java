/*
 * Sends one request for the logged-in player's session to the URL stored under "CheckStraightSign"
 * when run, first copying this runnable's window flag into the handler that receives the response.
 */
package com.wellavio.texaspoker.runnable;

import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.handler.SignRewardHandler;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

public class SignRewardRunnable implements Runnable {

    public Boolean mOpenWindow = true;
    private SignRewardHandler mHandler = null;

    public SignRewardRunnable(SignRewardHandler handler) {
        mHandler = handler;
    }

    @Override
    public void run() {
        // The flag is copied when the runnable runs, not in the constructor, so a change to
        // mOpenWindow made after construction but before running still reaches the handler.
        mHandler.mOpenWindow = mOpenWindow;
        QPlayer player = QPlayer.getInstance();

        String param = "sessionid=" + player.mLoginSession;
        String url = QUrlData.mapURLs.get("CheckStraightSign");
        VolleyRequest volleyRequest = new VolleyRequest();
        volleyRequest.addRequset(mHandler, url, QGame.getInstance().ConcatParams(param), 1, "00206", false);
    }
}
