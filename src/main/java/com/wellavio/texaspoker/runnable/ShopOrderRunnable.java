/*
 * Queries the result of the pending shop order held in QScene.orderId and passes the reply to the
 * package's top-level ResultHandler, which clears that order on success.
 */
package com.wellavio.texaspoker.runnable;

import android.util.Log;

import com.android.volley.Request;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

public class ShopOrderRunnable implements Runnable {

    public ResultHandler handler = new ResultHandler();

    public void run() {
        try {
            // orderId is read at run time, so after a successful order this sends -1.
            String params = "orderid="
                    + QScene.getInstance().orderId;

            params = QGame.getInstance().ConcatParams(params);

            String url = QUrlData.mapURLs.get("ShopOrderIdResult");

            VolleyRequest volleyRequest = new VolleyRequest();
            volleyRequest.addRequset(handler, url, params,
                    Request.Method.POST, "00619", false);

        } catch (Exception e) {
            // Any failure while building the request is logged with the exception message, and run
            // returns with nothing sent.
            Log.e("ShopOrderRunnable", e.getMessage());
        }
    }

}
