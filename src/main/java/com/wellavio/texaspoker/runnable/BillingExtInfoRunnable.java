/*
 * Posts an order id, error code and error description to the URL stored under "BillingExtInfo",
 * reading the three public fields at run time, so callers assign them before running it. The
 * nested handler reads the reply text from the "return" key of the message bundle.
 */
package com.wellavio.texaspoker.runnable;

import android.os.Handler;
import android.os.Message;

import com.android.volley.Request;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

public class BillingExtInfoRunnable implements Runnable {

    public int orderId;

    public int errCode;

    public String errDesc;

    /**
     * Built when the runnable is constructed, so it is bound to the Looper of the constructing
     * thread, and the reply is handled there.
     */
    ResultHandler handler = new ResultHandler();

    public void run() {

        // The fields are joined into a form-style string in this order; the values are
        // concatenated as they stand.
        String params = "game_order_id=" + orderId
                + "&error_code=" + errCode
                + "&error_description=" + errDesc;

        String url = QUrlData.mapURLs.get("BillingExtInfo");
        VolleyRequest request = new VolleyRequest();
        request.addRequset(handler, url, params,
                Request.Method.POST, "00664", false);
    }

    class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            String data = msg.getData().getString("return");

        }
    }
}
