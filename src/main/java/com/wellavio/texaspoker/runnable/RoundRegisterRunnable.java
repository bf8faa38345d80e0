/*
 * Asks the server for the state of a QR registration by posting the store id, device identifiers,
 * shared login parameters, config id and QrHandler.qr_md to the "RegisterUserIptvState" URL; the
 * RoundRegisterHandler given to the constructor receives the reply.
 */
package com.wellavio.texaspoker.runnable;

import com.android.volley.Request;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.handler.QrHandler;
import com.wellavio.texaspoker.handler.RoundRegisterHandler;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

public class RoundRegisterRunnable implements Runnable {
    private RoundRegisterHandler mHandler = null;

    public RoundRegisterRunnable(RoundRegisterHandler handler) {
        mHandler = handler;
    }

    public void run() {
        //获取url地址
        String url = QUrlData.mapURLs.get("RegisterUserIptvState");
        String params = "origin=" + QGame.getInstance().mStoreId;
        params += "&devIdShort=" + QGame.getInstance().mDevIDShort + "&wlanmac=" + QGame.getInstance().mWLANMAC;
        params = QGame.getInstance().ConcatLoginParams(params);
        // Parameters use the same order as the login state check; only the URL, the handler and
        // the request code differ.
        params += "&configid=" + QConfig.getInstance().mConfigId
                + "&qrmd=" + QrHandler.qr_md;

        VolleyRequest volleyRequest = new VolleyRequest();
        volleyRequest.addRequset(mHandler, url, params, Request.Method.POST, "00607", false);
    }
}
