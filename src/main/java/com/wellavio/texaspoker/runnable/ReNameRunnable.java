/*
 * Changes the player's nickname on the server and applies the accepted name locally. run
 * URL-encodes the nickname field as UTF-8 and sends it with the account id as a GET query on the
 * "UpdateUserName" URL. The nested handler parses the reply: result "1" stores the returned name
 * in QPlayer and refreshes the open lobby or game screen, and any other result shows a
 * name-unavailable toast. In both cases the listener given to setComplete then receives the result
 * string.
 */
package com.wellavio.texaspoker.runnable;

import android.os.Handler;
import android.os.Message;

import com.android.volley.Request;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.dialog.CustomToast;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.ui.GameActivity;
import com.wellavio.texaspoker.ui.LobbyActivity;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

//修改昵称
public class ReNameRunnable implements Runnable {
    public String nickname = "";

    ResultHandler handler = new ResultHandler();

    ICompleted iCompleted = null;

    public void run() {
        //获取url地址
        String url = null;
        String nickName = null;
        try {
            // Java always supports UTF-8, so the catch is not reached; for example, "Ace King" is
            // sent as Ace+King.
            nickName = URLEncoder.encode(nickname, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String params = "uid=" + QPlayer.getInstance().accountId +
                "&name=" + nickName;
        url = QUrlData.mapURLs.get("UpdateUserName");
        // The parameters go into the URL because the request is a GET, so this addRequset call
        // takes no separate params argument.
        url = url + "?" + params;
        VolleyRequest volleyRequest = new VolleyRequest();
        volleyRequest.addRequset(handler, url, Request.Method.GET, "00602", false);
    }

    class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            String data = msg.getData().getString("return");
            // A reply with neither bracket shows a connection-error toast; parsing is still
            // attempted and ends in the JSONException catch.
            if (data.indexOf("[") >= 0 || data.indexOf("{") >= 0) {

            } else {
                //显示连接错误
                CustomToast.showToast(R.string.com_pop_sys_connecting_err);

            }
            try {
                JSONObject jobj = new JSONObject(data);
                String result = jobj.getString("result");
                if (result.equals("1")) {
                    // The stored name is the one the server returns, not the one that was sent.
                    String nickName = jobj.getString("name");
                    QPlayer.getInstance().name = nickName;
                    // The two checks are independent, so each screen that reports itself active is
                    // refreshed.
                    if (ActivityUtil.isInLobby()) {
                        LobbyActivity.instance().updatePlayerName();
                    }
                    if(ActivityUtil.isInGame()) {
                        GameActivity.instance().updatePlayerName();
                    }
                } else {
                    CustomToast.showToast(R.string.mobile_fun_changename_unuse1);
                }
                // Called for both success and failure, but not when the reply fails to parse.
                if (iCompleted != null)
                    iCompleted.onComplete(result);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    public void setComplete(ICompleted iCompleted) {
        this.iCompleted = iCompleted;
    }

    public interface ICompleted {
        void onComplete(String result);
    }
}
