/*
 * Handles the reply to a shop order query and signals whether the purchase completed. Only replies
 * containing a bracket are parsed; any other reply is ignored. A log_status of 1 broadcasts
 * GET_PLAYER_MONEY, clears the order id and request count on QScene, and plays a sound, while any
 * other status broadcasts GET_SHOP_RESULT. ShopOrderRunnable uses this package-private top-level
 * class as its handler, and the nested classes with the same name in other runnables are separate
 * types.
 */
package com.wellavio.texaspoker.runnable;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.game.QEvent;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.payment.PaypalPayment;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;

import org.json.JSONException;
import org.json.JSONObject;

class ResultHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();

            boolean isPayPal = false;
            PaypalPayment pp = null;

            String data = bundle.getString("return");
            if (data.indexOf("[") >= 0 || data.indexOf("{") >= 0) {
                try {
                    JSONObject json = new JSONObject(data);
                    // getInt throws when log_status is missing, so such a reply sends neither
                    // broadcast.
                    int state = json.getInt("log_status");
                    if (json != null && state == 1) {
                        Intent mIntent = new Intent("GET_PLAYER_MONEY");
                        TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
                        // -1 marks that no order is pending; ShopOrderRunnable reads orderId from
                        // here for its next query.
                        QScene.getInstance().orderId = -1;
                        QScene.getInstance().reqTimes = 0;

                        if (isPayPal) {
                            pp.orderEvent(true);
                        }
                        SoundAndDisplaySettings.getInstance().playSound(113);
                    } else {
                        if (isPayPal) {
                            pp.orderEvent(false);
                            QEvent.getInstance().errorCodeEvent(2006);
                        }

                        Intent mIntent = new Intent("GET_SHOP_RESULT");
                        TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
