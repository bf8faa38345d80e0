/*
 * Posts a registration to the "RegisterUser" URL using the user name, password, nickname and code
 * fields, which the caller sets before run. The current login session, the shared login
 * parameters, the device identifiers, regtype 1 and QrHandler.qr_md are appended, and the reply
 * goes to the hander field.
 */
package com.wellavio.texaspoker.runnable;

import android.os.Handler;

import com.android.volley.Request;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.handler.QrHandler;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

public class RegisterRunnable implements Runnable {

    public Handler hander = null;

    public String username = "";

    public String password = "";

    public String nickname = "";

    public String code = "";

    public void run() {

        // getStoreId receives "21pink", the same argument LoginRunnable passes.
        String params = "origin=" + QGame.getInstance().getStoreId("21pink");
        params += "&username=" + username;
        params += "&password=" + password;
        params += "&nickname=" + nickname;
        params += "&code=" + code;
        params += "&sessionid=" + QPlayer.getInstance().mLoginSession;


        // The login parameters sit between the account fields and the device fields, in the same
        // order LoginRunnable uses.
        params = QGame.getInstance().ConcatLoginParams(params);

        params += "&devIdShort=" + QGame.getInstance().mDevIDShort
                + "&wlanmac=" + QGame.getInstance().mWLANMAC
                + "&regtype=" + 1
                + "&qrmd=" + QrHandler.qr_md;

        String url = QUrlData.mapURLs.get("RegisterUser");

        VolleyRequest volleyRequest = new VolleyRequest();
        volleyRequest.addRequset(hander, url, params, Request.Method.POST, "00607", true);
    }
}
