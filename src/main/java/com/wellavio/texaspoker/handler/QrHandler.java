/*
 * Handles a QR code reply. It stores the code's md value, its validity in seconds and the time it
 * arrived in static fields, then loads the picture URL into the given image view through Fresco.
 * RoundLoginHandler reads the static fields to decide whether the code has expired.
 */
package com.wellavio.texaspoker.handler;

import android.os.Handler;
import android.os.Message;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import org.json.JSONException;
import org.json.JSONObject;

public class QrHandler extends Handler {
   /**
    * These are static so other handlers can check expiry without a reference to this handler.
    */
   public static String qr_md = "";
   public static int validTime = 0;
    public static long curTime = 0;
    SimpleDraweeView imgView = null;
    int qr_type = 1;

    public QrHandler(SimpleDraweeView img,int qr_type) {
        imgView = img;
        this.qr_type = qr_type;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        String result = msg.getData().getString("return");
        try {

            JSONObject jrets = new JSONObject(result);
            String sqr = jrets.getString("pic");
            qr_md = jrets.getString("qrmd");
            validTime = jrets.getInt("syts");
            // Stored in seconds, the same unit as validTime. A reply at 1000 with syts 120 expires
            // once the clock passes 1120.
            curTime = System.currentTimeMillis()/1000;

            // An empty URL leaves the view showing its previous image.
            if (!sqr.equals("")) {
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(sqr)
                        .build();
                imgView.setController(controller);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
