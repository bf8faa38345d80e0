/*
 * Checks the typed user name and password and posts a login request, or reports bad input through
 * a dialog. The fields are read only in TV mode (QConfig.mTv), from two EditTextWithLabel views
 * under the parent view; otherwise both stay empty and the empty-input branch is taken. Empty
 * input picks the plain or national login window by versionType and re-enables its login control
 * before showing a prompt, while a user name under six characters gets a separate prompt. Prompts
 * go through the inner handler, so they run on the thread that built this runnable, and the server
 * reply goes to the LoginHandler passed in.
 */
package com.wellavio.texaspoker.runnable;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.android.volley.Request;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.handler.LoginHandler;
import com.wellavio.texaspoker.handler.QrHandler;
import com.wellavio.texaspoker.moudle.EditTextWithLabel;
import com.wellavio.texaspoker.ui.BaseActivity;
import com.wellavio.texaspoker.utils.http.VolleyRequest;
import com.wellavio.texaspoker.window.LoginWindow;
import com.wellavio.texaspoker.window.NationalLoginWindow;
import com.wellavio.texaspoker.window.WindowsManager;

public class LoginRunnable implements Runnable {
    /**
     * Receives the validation reply; it is not the handler used for the input prompts.
     */
    private LoginHandler mHandler = null;
    private View mParentView;

    LoginWindow loginWindow;

    NationalLoginWindow nationalLoginWindow;
    /**
     * When TV mode is on, parentView must contain the etUsername and etPassword views.
     */
    public LoginRunnable(LoginHandler handler, View parentView) {
        mHandler = handler;
        this.mParentView = parentView;
    }

    public void run() {

        String userName = "";
        String password = "";

        if (QConfig.getInstance().mTv) {
            EditTextWithLabel etTextUsername = (EditTextWithLabel) mParentView.findViewById(R.id.etUsername);
            EditTextWithLabel etTextPassword = (EditTextWithLabel) mParentView.findViewById(R.id.etPassword);
            // If either view is missing, run ends without a request or a prompt.
            if (etTextUsername == null || etTextPassword == null) {
                return;
            }
            // Leading and trailing spaces are trimmed, so a name of only spaces counts as empty.
            userName = etTextUsername.getContent().toString().trim();
            password = etTextPassword.getContent().toString().trim();
        }


        // The empty check comes before the length check, so empty input never reaches the
        // six-character rule.
        if (userName.equals("") || password.equals("")) {
            if (QConfig.getInstance().versionType==0) {
                //普通登陆
                loginWindow = (LoginWindow) WindowsManager.getInstance().getWindow(WindowsManager.WinType.LOGIN);
                if (loginWindow != null) {
                    Message msg = new Message();
                    // The value of what tells the handler which window field to use: 0 for
                    // loginWindow, 1 for nationalLoginWindow; 2 is the short user name prompt.
                    msg.what = 0;
                    handler.sendMessage(msg);
                }
            }else {
                //国内地区登陆
                nationalLoginWindow = (NationalLoginWindow) WindowsManager.getInstance().getWindow(WindowsManager.WinType.LOGIN);
                if (nationalLoginWindow != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }

            }

            return;
        } else if (userName.length() < 6) {
            Message msg = new Message();
            msg.what = 2;
            handler.sendMessage(msg);
            return;
        }

        reqLoginUser(userName, password);
    }
    /**
     * Created together with the runnable, so its messages run on the constructing thread's Looper;
     * any what value other than 0, 1 or 2 is ignored.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    if(loginWindow!=null) {
                        // The window's login control is switched back on before the prompt, so the
                        // user can submit again after it closes.
                        loginWindow.setLoginEnable(true);
                        loginWindow.ShowDialog(18, TexaspokerApplication.getAppContext().getString(R.string.com_title_signin), TexaspokerApplication.getAppContext().getString(R.string.mobile_signin_text3), "");
                    }
                    break;
                case 1:
                    if(nationalLoginWindow!=null) {
                        nationalLoginWindow.setNationEnable(true);
                        nationalLoginWindow.ShowDialog(18, TexaspokerApplication.getAppContext().getString(R.string.com_title_signin), TexaspokerApplication.getAppContext().getString(R.string.mobile_signin_text3), "");
                    }
                    break;
                case 2:
                    BaseActivity bat = BaseActivity.instance();
                    bat.ShowCustomDialog(18, R.string.com_title_signin,
                            R.string.mobile_signin_text5, 0, false);
                    break;
            }
        }
    };

    //登录
    private void reqLoginUser(String userName, String password) {
        //获取url地址
        String url = QUrlData.mapURLs.get("ValidateUser");

        // The credentials come first, the shared login parameters are concatenated after them, and
        // the config and device fields come last.
        String params = "origin=" + QGame.getInstance().getStoreId("21pink");
        params += "&username=" + userName;
        params += "&password=" + password;

        params = QGame.getInstance().ConcatLoginParams(params);
        params += "&configid=" + QConfig.getInstance().mConfigId
                + "&devIdShort=" + QGame.getInstance().mDevIDShort
                + "&wlanmac=" + QGame.getInstance().mWLANMAC
                + "&regtype=" + 1
                + "&qrmd=" + QrHandler.qr_md;

        VolleyRequest request = new VolleyRequest();
        // The reply goes to the LoginHandler from the constructor, not to the inner handler.
        request.addRequset(mHandler, url, params, Request.Method.POST, "00606", true);

    }
}
