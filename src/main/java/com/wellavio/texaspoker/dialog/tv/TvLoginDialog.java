/*
 * Shows the keyboard login window on TV and sends remote-control keys to login, register or back
 * actions. The constructor builds one LoginRunnable bound to mLoginHandler and parentView. Each
 * Enter on the login button disables the button and runs that runnable on a new thread. Back
 * closes the dialog and starts a fresh RoundLoginRunnable thread.
 */
package com.wellavio.texaspoker.dialog.tv;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.handler.LoginHandler;
import com.wellavio.texaspoker.handler.RoundLoginHandler;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.moudle.EditTextWithLabel;
import com.wellavio.texaspoker.runnable.LoginRunnable;
import com.wellavio.texaspoker.runnable.RoundLoginRunnable;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;
import com.wellavio.texaspoker.window.WindowsManager;

public class TvLoginDialog extends TvBaseDialog
{
	public TvLoginDialog(Activity context, int style, FocusMetroManager.DialogType type)
	{
		// The layout must be set before findView and the button lookup. mLoginHandler is a field
		// initializer, so it already exists when LoginRunnable receives it.
		super(context, style, type);
		setLayoutData(R.layout.window_login, "");
		findView();
		btLogin = (CustomButton)parentView.findViewById(R.id.btLogin);
		mLoginRunnable = new LoginRunnable(mLoginHandler,parentView);
	}

	/**
	 * This constructor leaves component, btLogin and mLoginRunnable null.
	 */
	public TvLoginDialog(Context context)
	{
		super(context);
	}
	
	EditTextWithLabel component;
	CustomButton btLogin;
	public void findView()
	{
		component = (EditTextWithLabel)parentView.findViewById(R.id.etUsername);
		component.setSubViewFocus();
	}	
	
	LoginHandler mLoginHandler = new LoginHandler();
	LoginRunnable mLoginRunnable;
	/**
	 * Null-safe because btLogin is unset when the Context-only constructor is used.
	 */
	public void setLoginEnable(boolean ena)
	{
		if(btLogin != null)
		{
			btLogin.setEnabled(ena);
		}
	}
	
	@Override
	public void updateFocus(int keyCode, KeyEvent event, DialogInterface dialog)
	{
		super.updateFocus(keyCode, event, dialog);
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
		{
			if (focusView != null && focusView.getId() == R.id.btLogin)
			{
				if(btLogin != null)
				{
					// Disabling the button stops repeated Enter presses from starting more threads
					// on the same runnable while a login is in progress.
					btLogin.setEnabled(false);
				}
				new Thread(mLoginRunnable).start();
			}
			else if (focusView != null && focusView.getId() == R.id.btRegister)
			{		
				WindowsManager.getInstance().openWindow(WindowsManager.WinType.REGISTER);

			}
			
			break;
		}
		case KeyEvent.KEYCODE_BACK:
		{
			dismiss();

			// After the dialog closes, a new RoundLoginRunnable thread is started.
			RoundLoginRunnable loginRunnable = new RoundLoginRunnable(new RoundLoginHandler());
			new Thread(loginRunnable).start();
			
			break;
		}
		default:
		{
			break;
		}
		}

	}

}
