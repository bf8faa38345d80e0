/*
 * Builds the login popup from the dialog_login layout and makes its panel background partly
 * see-through. It hides the Facebook button when the config has no login type for the store id
 * that QGame gives for "facebook". The login and register buttons share one click listener. Login
 * disables its button and runs the shared LoginRunnable, built from the handler and the root view,
 * on a new thread; setLoginEnable lets other code turn the button back on. Register either swaps
 * every window for the register window or broadcasts a prompt when registration is off.
 */
package com.wellavio.texaspoker.window;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.handler.LoginHandler;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.moudle.StrokeTextView;
import com.wellavio.texaspoker.runnable.LoginRunnable;

public class LoginWindow extends WindowBase {
    public static final int MSG_ERROR = 6;
    LoginHandler mLoginHandler = new LoginHandler();
    LoginRunnable mLoginRunnable;
    StrokeTextView logintvUsername;
    StrokeTextView logintvPassword;
    CustomButton btLogin;

    public LoginWindow(Activity context) {
        super(context, R.layout.dialog_login, true);
        RelativeLayout rlresoult = (RelativeLayout) parentView.findViewById(R.id.login_dialog);
        // An alpha of 180 out of 255 keeps the panel background about 70% opaque.
        rlresoult.getBackground().setAlpha(180);

        btLogin = (CustomButton) parentView.findViewById(R.id.btLogin);
        btLogin.setOnClickListener(new ClickEvent());

        Button btRegister = (Button) (parentView.findViewById(R.id.btRegister));
        boolean existLoginType = QConfig.getInstance().existLoginType(QGame.getInstance().getStoreId("facebook"));
        if (!existLoginType) {
            ((Button) parentView.findViewById(R.id.btFackbook)).setVisibility(View.GONE);
        }
        btRegister.setOnClickListener(new ClickEvent());

        // Overrides the outside-touchable default set in the base init, so a touch outside this
        // popup does not close it.
        setOutsideTouchable(false);
        setFocusable(true);

        logintvUsername = (StrokeTextView) parentView
                .findViewById(R.id.logintvUsername);
        logintvPassword = (StrokeTextView) parentView
                .findViewById(R.id.logintvPassword);

        // The runnable is built once, and each login tap wraps this same instance in a new Thread.
        mLoginRunnable = new LoginRunnable(mLoginHandler, parentView);
    }

    public void setLoginEnable(boolean ena) {
        if (btLogin != null)
            btLogin.setEnabled(ena);
    }

    class ClickEvent implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btRegister:
                    if (QConfig.getInstance().mRegister) {// 是否编译注册模块
                        WindowsManager.getInstance().closeAll();
                        WindowsManager.getInstance().openWindow(WindowsManager.WinType.REGISTER);
                    } else {
                        // Goes through the broadcast form of ShowDialog with error type 0 and an
                        // empty cancel label.
                        ShowDialog(0, activity.getString(R.string.com_title_prompt),
                                activity.getString(R.string.mobile_signin_errortext3), "");
                    }
                    break;
                case R.id.btLogin:
                    if (btLogin != null)
                        btLogin.setEnabled(false);
                    new Thread(mLoginRunnable).start();
                    break;
            }
        }
    }

}
