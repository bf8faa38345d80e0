/*
 * Requests a QR code for login or for registration, choosing the endpoint by the type given to the
 * constructor. Both types send the store id, short device id and WLAN MAC plus the shared login
 * parameters. Registration also appends the config id and the current login session. A type other
 * than LOGIN_QR or REGISTER_QR leaves the URL empty, and no request is sent.
 */
package com.wellavio.texaspoker.runnable;

import com.android.volley.Request;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.handler.QrHandler;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

public class QrRunnable implements Runnable {
    private QrHandler mHandler = null;

    public static final int LOGIN_QR = 1;//登录扫码

    public static final int REGISTER_QR = 2;//注册扫码

    /**
     * The only constructor always overwrites this default.
     */
    int qr_type = LOGIN_QR;

    public QrRunnable(QrHandler handler, int type) {

        mHandler = handler;
        this.qr_type = type;

    }

    public void run() {
        String url = "";
        String params = "";

        if (qr_type == LOGIN_QR) {
            url = QUrlData.mapURLs.get("ValidateUserIptv");
            params = "origin=" + QGame.getInstance().mStoreId;

            params += "&devIdShort=" + QGame.getInstance().mDevIDShort + "&wlanmac=" + QGame.getInstance().mWLANMAC;
            params = QGame.getInstance().ConcatLoginParams(params);
        } else if (qr_type == REGISTER_QR) {
            url = QUrlData.mapURLs.get("RegisterCodeIptv");
            params = "origin=" + QGame.getInstance().mStoreId;
            params += "&devIdShort=" + QGame.getInstance().mDevIDShort + "&wlanmac=" + QGame.getInstance().mWLANMAC;
            params = QGame.getInstance().ConcatLoginParams(params);
            // These fields are appended after ConcatLoginParams, so they come last in the string.
            params += "&configid=" + QConfig.getInstance().mConfigId + "&sessionid=" + QPlayer.getInstance().mLoginSession;

        }
        if (!url.equals("")) {
            VolleyRequest volleyRequest = new VolleyRequest();
            volleyRequest.addRequset(mHandler, url, params, Request.Method.POST, "00801", false);
        }

    }
}
