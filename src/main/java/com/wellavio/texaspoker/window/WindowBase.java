/*
 * Serves as the base popup for the game's windows: it fills the screen over a transparent
 * background, inflates the given layout into parentView and, outside TV mode when sign is true,
 * wires a close button. Every dismissal goes through close, which hands this window's type to
 * WindowsManager. Helpers show prompts either by broadcasting a SHOW_DIALOG intent or by building
 * a CustomDialog. Others toggle a loading overlay, check phone numbers and codes with toasts, and
 * run a 60-second countdown on a button from a background thread.
 */
package com.wellavio.texaspoker.window;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.dialog.CustomDialog;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.moudle.VideoLoading;
import com.wellavio.texaspoker.utils.StringUtils;
import com.wellavio.texaspoker.utils.TimerSingleton;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WindowBase extends PopupWindow {

	public Activity activity;
	public LayoutInflater inflater;
	WindowsManager.WinType winType;

	public int createTime;

	public WindowBase(Activity context, int resourceId, boolean sign) {
		super(context);
		activity = context;
		// Records the TimerSingleton second count at the moment this window is built.
		createTime = TimerSingleton.second;
		// init runs before inflation, so a subclass that calls setFocusable or setOutsideTouchable
		// after super() overrides these defaults.
		init();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		parentView = inflater.inflate(resourceId, null);
		setContentView(parentView);
		// When sign is true and TV mode is off, the layout must contain btCloseWindow, or
		// findViewById returns null and setting the listener throws.
		if (!QConfig.getInstance().mTv && sign) {
			Button btClose = (Button) parentView
					.findViewById(R.id.btCloseWindow);
			btClose.setOnClickListener(new CloseWindow());
		}
		// Routes every dismissal, whether from the back key, a touch outside or the manager, into
		// close, so the manager hears about it on any path.
		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowBase.this.close();
			}

		});
	}

	void init() {
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setTouchable(true);
		this.setOutsideTouchable(true);
		// 实例化一个ColorDrawable颜色为全透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
	}

	public View parentView;

	public void setTitleImg(int resId, int iconId) {
		ImageView ivTitle = (ImageView) parentView.findViewById(resId);
		ivTitle.setBackgroundResource(iconId);
	}

	public void setTitle(int resId, int strId) {
		TextView tvTitle = (TextView) parentView.findViewById(resId);
		tvTitle.setText(strId);
	}

	public void ShowDialog(int errType, String title, String content,
			String cancel) {
		// The window builds no dialog itself; it sends title, content, cancel label and error code
		// as extras on a SHOW_DIALOG broadcast from the application context.
		Intent mIntent = new Intent("SHOW_DIALOG");
		mIntent.putExtra("ErrorCode", errType);
		mIntent.putExtra("title", title);
		mIntent.putExtra("content", content);
		mIntent.putExtra("cancel", cancel);
		TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
	}

	VideoLoading loading;
	RelativeLayout flLoad;

	public void startLoading() {
		// Views are looked up again on each call; stopLoading only acts on views found by an
		// earlier startLoading, so calling it first does nothing.
		flLoad = (RelativeLayout) parentView.findViewById(R.id.flLoad);
		if (flLoad != null)
			flLoad.setVisibility(View.VISIBLE);
		loading = (VideoLoading) parentView.findViewById(R.id.vlLoad);
		if (loading != null) {
			loading.setVisibility(View.VISIBLE);
			loading.start();
		}
	}

	public void stopLoading() {
		if (flLoad != null) {
			flLoad.setVisibility(View.GONE);
		}
		if (loading != null) {
			loading.stop();
		}
	}

	/**
	 * A window that the manager holds is closed through it; any other is dismissed here.
	 */
	public void close() {
		// closeWindow ignores a null winType; the popup is then dismissed here directly if it is
		// still showing.
		WindowsManager.getInstance().closeWindow(winType);
		if (isShowing()) {
			dismiss();
		}
	}

	class CloseWindow implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			close();
		}
	}

	public void ShowDialog(String title, String content) {
		// The dialog is attached to the application's current activity rather than this window's
		// activity, and its only button just dismisses it.
		CustomDialog.Builder builder = new CustomDialog.Builder(
				TexaspokerApplication.getsInstance().getActivity(), R.style.dialog_style);
		builder.setTitle(title);
		builder.setMessage(content);
		builder.setPositiveButton(activity.getString(R.string.com_btn_confirm),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.Create().show();
	}

	/**
	 * Reports only through toasts and returns nothing. The name must pass isMobileNO and be 11
	 * characters, or the invalid-number toast shows; then an empty code and a code whose length is
	 * not 6 each get their own toast. Example: "13812345678" with code "1234" passes the number
	 * check and shows the code-length toast.
	 */
	public void getPhoneNum(String userName, String code) {
		String expression = "((^(13|15|18)[0-9]{9}$)|(^0[1,2]{1}\\d{1}-?\\d{8}$)|(^0[3-9] {1}\\d{2}-?\\d{7,8}$)|(^0[1,2]{1}\\d{1}-?\\d{8}-(\\d{1,4})$)|(^0[3-9]{1}\\d{2}-? \\d{7,8}-(\\d{1,4})$))";
		CharSequence inputStr = userName;
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(inputStr);
		boolean b = isMobileNO(userName);
		if (b && StringUtils.length(userName) == 11) {
			matcher.matches();
			if (userName == null || userName.equals("")) {
				Toast.makeText(activity,
						R.string.com_ch_signin_text1, Toast.LENGTH_LONG).show();
			} else if (code == null || code.equals("")) {
				Toast.makeText(activity,
						R.string.com_ch_signin_text2, Toast.LENGTH_LONG).show();
			} else if (!(code.length() == 6)) {
				Toast.makeText(activity,
						R.string.com_ch_pop_fun_21reg_text3, Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(activity,
					R.string.com_ch_pop_fun_21reg_text1, Toast.LENGTH_LONG).show();
		}
	}

	public void getPhoneNum(String userName) {
		// Same number check as the two-argument form, with no code check.
		boolean b = isMobileNO(userName);
		if (b && StringUtils.length(userName) == 11) {
			if (userName == null || userName.equals("")) {
				Toast.makeText(activity,
						R.string.com_ch_signin_text1, Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(activity,
					R.string.com_ch_pop_fun_21reg_text1, Toast.LENGTH_LONG).show();
		}
	}

	public static boolean isMobileNO(String mobiles) {
		// Example: "13812345678" matches; "12812345678" fails on its second digit. matches needs
		// the whole string to fit, so only 11-character strings pass.
		String telRegex = "[1][3456789]\\d{9}";// "[1]"代表第1位为数字1，"[3456789]"代表第二位可以为3～9，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}

	/**
	 * Shared between the countdown thread and the UI runnables it posts; both are reset when a
	 * countdown ends.
	 */
	private int TIME = 60;// 设置超时时间
	private boolean tag = true;
	Thread thread;

	public void changeBtnGetCode(final CustomButton customButton) {
		// Each pass lowers TIME, posts a UI update that shows TIME followed by the seconds suffix
		// and disables the button, then sleeps a second. Starting from 60, the first label is
		// about 59 and the last is 0. Clearing tag then ends the outer loop.
		thread = new Thread() {
			public void run() {

				while (tag) {

					while (TIME > 0) {

						TIME--;

						// With no activity, the inner loop stops early and the fields are reset,
						// but the button is not restored.
						if (activity == null) {
							break;
						}

						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// 如果调用次方法时，必须传入Button对象
								customButton.setText(TIME + "秒");
								customButton.setEnabled(false);
							}

						});

						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							// An interrupt ends the thread with this exception before the reset
							// below runs.
							throw new RuntimeException(e);
						}

					}

					// 跳出循环
					tag = false;

				}

				// Resets the fields so the next call counts a full 60 seconds.
				TIME = 60;
				tag = true;

				if (activity != null) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							String code = activity
									.getString(R.string.com_ch_fun_21reg_btn_getcode);
							customButton.setText(code);
							customButton.setEnabled(true);
						}

					});
				}
			}
		};

		thread.start();

	}

}
