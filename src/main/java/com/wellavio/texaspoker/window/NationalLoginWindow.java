/*
 * Builds a phone-number login popup from window_login_national, with phone and password fields, an
 * underlined forgot-password link and login and register buttons. All three controls share one
 * click listener. Login disables its button and runs the shared LoginRunnable, built from the
 * handler and the root view, on a new thread; setNationEnable turns the button back on. Register
 * and forgot-password each close every managed window first and then ask WindowsManager to open
 * the matching window.
 */
package com.wellavio.texaspoker.window;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.handler.LoginHandler;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.runnable.LoginRunnable;

public class NationalLoginWindow extends WindowBase {
    LoginHandler mLoginHandler = new LoginHandler();
    LoginRunnable mLoginRunnable;

    TextView wlnForgetpwd;
    EditText wlnetPwd, wlnetPhoneNum;
    CustomButton wlnbtLogin, wlnbtRegister;
    int crtTime, btnTime;

    public NationalLoginWindow(Activity context) {
        super(context, R.layout.window_login_national, true);

        wlnetPwd = (EditText) parentView.findViewById(R.id.wlnetPwd);
        wlnetPhoneNum = (EditText) parentView.findViewById(R.id.wlnetPhoneNum);
        wlnForgetpwd = (TextView) parentView.findViewById(R.id.wlnForgetpwd);
        wlnbtLogin = (CustomButton) parentView.findViewById(R.id.wlnbtLogin);
        wlnbtRegister = (CustomButton) parentView
                .findViewById(R.id.wlnbtRegister);
        setOutsideTouchable(false);
        setFocusable(true);

        // setFlags replaces all paint flags with only the underline flag, so anti-aliasing has to
        // be turned back on in the next line.
        wlnForgetpwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        wlnForgetpwd.getPaint().setAntiAlias(true);

        wlnForgetpwd.setOnClickListener(new ClickNatEvent());
        wlnbtLogin.setOnClickListener(new ClickNatEvent());
        wlnbtRegister.setOnClickListener(new ClickNatEvent());

        // Built once here, so every login tap starts a new thread around the same runnable.
        mLoginRunnable = new LoginRunnable(mLoginHandler, parentView);
    }

    public void setNationEnable(boolean ena) {
        if (wlnbtLogin != null)
            wlnbtLogin.setEnabled(ena);
    }

    class ClickNatEvent implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.wlnbtLogin:
                    if (wlnbtLogin != null)
                        wlnbtLogin.setEnabled(false);
                    new Thread(mLoginRunnable).start();
                    break;
                case R.id.wlnbtRegister:
                    // closeAll is called first so that the windows it dismisses do not chain into
                    // opening other windows.
                    WindowsManager.getInstance().closeAll();
                    WindowsManager.getInstance().openWindow(WindowsManager.WinType.REGISTER);
                    break;
                case R.id.wlnForgetpwd:
                    WindowsManager.getInstance().closeAll();
                    WindowsManager.getInstance().openWindow(WindowsManager.WinType.FORGETPWD);
                    break;
            }
        }
    }


}
