/*
 * Asks the server for the current account's block status, then either shows a frozen-account
 * dialog or reports a normal status to a listener. run posts the account id plus the shared login
 * parameters to the "BlackList" URL, and the nested handler parses the JSON reply. Only a result
 * of 1 is acted on; its "info" object carries status, reason and start and end times. Status 1
 * goes to the ICompleted set through setComplete, status 2 builds a permanent-freeze message, and
 * any other status builds a timed-block message with an unblock time. Any exception while parsing
 * or showing the dialog is caught and ignored.
 */
package com.wellavio.texaspoker.runnable;

import android.os.Handler;
import android.os.Message;

import com.android.volley.Request;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.ui.BaseActivity;
import com.wellavio.texaspoker.utils.DateUtil;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import org.json.JSONObject;

//获取黑名单
public class BlackListRunnable implements Runnable {
    public String nickname = "";

    BlackListHandler handler = new BlackListHandler();

    /**
     * Optional listener; when it is null, a normal status produces no further action.
     */
    ICompleted iCompleted = null;

    public void run() {
        //获取url地址
        String url = QUrlData.mapURLs.get("BlackList");
        String params = "userid=" + QPlayer.getInstance().accountId;
        params = QGame.getInstance().ConcatLoginParams(params);
        VolleyRequest volleyRequest = new VolleyRequest();
        volleyRequest.addRequset(handler, url, params, Request.Method.POST, "00680", true);
    }

    class BlackListHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {

                String str = msg.getData().getString("return");
                // A reply that is not JSON throws here and ends in the empty catch, so nothing is
                // shown.
                JSONObject obj = new JSONObject(str);
                int result = QGame.getJsonInt(obj, "result");
                if (result == 1) {

                    // "info" is read as a string and parsed again, so the server must send it as a
                    // JSON object text.
                    JSONObject info = new JSONObject(QGame.getJsonString(obj, "info"));
                    int userStatus = QGame.getJsonInt(info, "status");
                    int surplusTime = QGame.getJsonInt(info, "surplusTime");
                    String reason = QGame.getJsonString(info, "reason");
                    String startTime = QGame.getJsonString(info, "startTime");
                    String endTime = QGame.getJsonString(info, "endTime");
                    if (userStatus != 1) {//冻结用户
                        //显示冻结页面
                        startTime = DateUtil.strToDateLong("yyyy-MM-dd HH:mm", startTime);
                        String content = "";
                        String message = "";
                        // For a permanent freeze the unblock message stays empty, the frost label
                        // fills the fourth format argument, and endTime is never read.
                        if (userStatus == 2) {//永久封停
                            message = "";
                            content = TexaspokerApplication.getAppContext().getString(R.string.com_pop_sys_tools_frozen_yeah, reason, startTime, TexaspokerApplication.getAppContext().getString(R.string.com_pop_sys_tools_text_frost), message);
                        } else {  //封停
                            // For a timed block, endTime is formatted and wrapped into the
                            // unblocked text, and the blocked label takes the place of the frost
                            // label.
                            endTime = DateUtil.strToDateLong("yyyy-MM-dd HH:mm", endTime);
                            message = TexaspokerApplication.getAppContext().getString(R.string.com_pop_sys_tools_text_unblocked, endTime);
                            content = TexaspokerApplication.getAppContext().getString(R.string.com_pop_sys_tools_frozen_yeah, reason, startTime, TexaspokerApplication.getAppContext().getString(R.string.com_pop_sys_tools_text_blocked), message);
                        }
                        BaseActivity bat = BaseActivity.instance();
                        // Blocked users get this dialog instead of the callback, so the listener
                        // only ever sees status 1.
                        bat.ShowCustomDialog(30, TexaspokerApplication.getAppContext().getString(R.string.com_title_prompt), content, "", false);
                    } else {
                        if (iCompleted != null)
                            iCompleted.onComplete(userStatus);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    public void setComplete(ICompleted iCompleted) {
        this.iCompleted = iCompleted;
    }

    public interface ICompleted {
        void onComplete(int userStatus);
    }
}
