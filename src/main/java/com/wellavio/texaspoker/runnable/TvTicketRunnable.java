/*
 * Registers the device for a ticket when run, sending one request to the URL stored under
 * "RegisterIptv". It signs the device with an MD5 digest of codeKey, the short device id and the
 * account id, and sends that with the store origin and the device's network identifiers. The
 * response goes to the handler given to the constructor.
 */
package com.wellavio.texaspoker.runnable;

import android.util.Log;

import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.handler.TvTicketHandler;
import com.wellavio.texaspoker.utils.DateUtil;
import com.wellavio.texaspoker.utils.EncryptUtil;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

public class TvTicketRunnable implements Runnable {
    private TvTicketHandler hander = null;

    String codeKey =  "CODE_KEY_PLACEHOLDER";

    public TvTicketRunnable(TvTicketHandler handler) {
        hander = handler;
    }

    @Override
    public void run() {
        String curDate = DateUtil.getTime();
        Log.d("reqTicket", "curDate = "+curDate);

        String urlValue = QUrlData.mapURLs.get("RegisterIptv");

        QGame game = QGame.getInstance();
        // The digest covers codeKey first, then the short device id, then the account id; the
        // order is part of the value.
        String qrmd = EncryptUtil.MD5(codeKey+game.mDevIDShort+QPlayer.getInstance().accountId);
        String param = "origin="+QGame.getInstance().getStoreId("21pink")+"&qrmd="+qrmd
                +"&devIdShort="+game.mDevIDShort+"&wlanmac="+ game.mWLANMAC;
        param = QGame.getInstance().ConcatLoginParams(param);

        // These two fields are appended after ConcatLoginParams, so they are not part of whatever
        // it adds.
        param = param + "&configid=" + QConfig.getInstance().mConfigId + "&userid=" + QPlayer.getInstance().accountId;
        VolleyRequest volleyRequest = new VolleyRequest();
        volleyRequest.addRequset(hander, urlValue, param, 1, "00802", false);
    }
}
