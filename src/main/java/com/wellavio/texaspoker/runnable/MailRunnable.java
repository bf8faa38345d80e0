/*
 * Sends one mail operation for the current account to the "OperateMail" URL, using the type and
 * mailId the caller sets before run.
 */
package com.wellavio.texaspoker.runnable;

import android.os.Handler;

import com.android.volley.Request;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

public class MailRunnable implements Runnable {

    /**
     * Receives the server reply; the caller supplies it, since the runnable creates no handler of
     * its own.
     */
    public Handler hander = null;

    public int type;

    public int mailId;

    public void run() {

        QPlayer player = QPlayer.getInstance();

        String params = "type=" + this.type
                + "&mailId=" + this.mailId
                + "&accountId=" + player.accountId;

        // ConcatParams adds the shared request parameters after the mail fields.
        params = QGame.getInstance().ConcatParams(params);

        String url = QUrlData.mapURLs.get("OperateMail");
        VolleyRequest volleyRequest = new VolleyRequest();
        volleyRequest.addRequset(hander, url, params, Request.Method.POST, "00627", false);
    }
}
