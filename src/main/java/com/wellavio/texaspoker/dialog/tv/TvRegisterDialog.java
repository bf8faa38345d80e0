/*
 * Runs the TV registration form. Confirming on submit disables the button; if the protocol box is
 * ticked, ChcekRegister validates the entries. CheckName then asks the server whether the nickname
 * exists, and checkNameHandler starts RegisterRunnable on a new thread when it does not. Each
 * rejected step re-enables submit, while an accepted name leaves it disabled. The username,
 * password and nickname fields are filled by ChcekRegister and read later by the handler. Back
 * closes the form and starts RoundRegisterRunnable instead.
 */
package com.wellavio.texaspoker.dialog.tv;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.dialog.CustomDialog;
import com.wellavio.texaspoker.dialog.CustomToast;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.handler.RegisterHandler;
import com.wellavio.texaspoker.handler.RoundRegisterHandler;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.moudle.CustomCheckBox;
import com.wellavio.texaspoker.moudle.EditTextWithLabel;
import com.wellavio.texaspoker.runnable.RegisterRunnable;
import com.wellavio.texaspoker.runnable.RoundRegisterRunnable;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.ui.BaseActivity;
import com.wellavio.texaspoker.utils.FileUtils;
import com.wellavio.texaspoker.utils.SensitivewordFilter;
import com.wellavio.texaspoker.utils.StringUtils;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class TvRegisterDialog extends TvBaseDialog {

	String username;
	String password;
	String nickname;
	TextView tvProtocol, tvpro;
	CustomCheckBox cbProtocol;
	CustomButton btSubmit;
	EditTextWithLabel etNickname;

	public TvRegisterDialog(Context context) {
		super(context);
	}

	public TvRegisterDialog(Activity context, int theme, FocusMetroManager.DialogType dialogType) {
		super(context, theme, dialogType);
		setLayoutData(R.layout.window_register,"");
		etNickname = (EditTextWithLabel) parentView
				.findViewById(R.id.etNickname);
		btSubmit = (CustomButton) parentView.findViewById(R.id.btSubmit);
		cbProtocol = (CustomCheckBox) parentView.findViewById(R.id.cbProtocol);
		tvProtocol = (TextView) parentView.findViewById(R.id.tvProtocol);
		tvProtocol.setOnClickListener(new ClickProtocol());
		tvpro = (TextView) parentView.findViewById(R.id.tvPro);
		tvpro.setOnClickListener(new ClickPrivacy());
		Button button = (Button) parentView.findViewById(R.id.btReturn);

		// 昵称文本变化监听
		etNickname.getEditText().addTextChangedListener(new EditChangedListener());
		tvProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		tvpro.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		tvProtocol.getPaint().setAntiAlias(true);
		tvpro.getPaint().setAntiAlias(true);

		// Ticked from the start, so submit goes straight to validation unless the user unticks the
		// box.
		cbProtocol.setChecked(true);
	}

	/**
	 * Plays sound 5 and shows the protocol text full screen. All three language files are read on
	 * every call: langId 3 picks protocol_cn, 1 picks protocol_tw, and anything else picks
	 * protocol_en.
	 */
	void initProtpcol() {
		SoundAndDisplaySettings.getInstance().playSound(5);
		final CustomDialog builder = new CustomDialog(
				context, R.style.dialog_full_style);
		builder.show();
		Window window = builder.getWindow();
		window.setContentView(R.layout.dialog_protocol);

		TextView tv_title = (TextView) window
				.findViewById(R.id.tvPro);
		CustomButton btn = (CustomButton) window
				.findViewById(R.id.btGoProtocol);

		InputStream cnStream = context
				.getResources().openRawResource(R.raw.protocol_cn);
		String cn_str = FileUtils.getInstance().rawRead(cnStream);

		InputStream twStream = context
				.getResources().openRawResource(R.raw.protocol_tw);
		String tw_str = FileUtils.getInstance().rawRead(twStream);

		InputStream enStream = context
				.getResources().openRawResource(R.raw.protocol_en);
		String en_str = FileUtils.getInstance().rawRead(enStream);

		if (QScene.getInstance().langId == 3) {
			tv_title.setText(cn_str);
		} else if (QScene.getInstance().langId == 1) {
			tv_title.setText(tw_str);
		} else {
			tv_title.setText(en_str);
		}

		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				builder.dismiss();

			}
		});
	}

	void CheckName() {

		// Reads the field again rather than using the nickname member; called from ChcekRegister,
		// both hold the same trimmed text.
		String nickname = etNickname.getContent().toString().trim();

		String p_name = nickname;
		// The name is URL-encoded as UTF-8 before becoming the name query value. The raw text is
		// used only if encoding throws, which the platform's required UTF-8 charset rules out in
		// practice.
		try {
			p_name = URLEncoder.encode(nickname, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			p_name = nickname;
		}

		String urlCheckNickname = QUrlData.mapURLs.get("ExistsNickname") + "?name="
				+ p_name;
		VolleyRequest volleyRequest = new VolleyRequest();
		// The reply comes back later through checkNameHandler, which reads the values
		// ChcekRegister stored.
		volleyRequest.addRequset(checkNameHandler, urlCheckNickname, 0,
				"00603", false);
	}

	void checkNickLen() {
		String str = etNickname.getContent().toString().trim();
		// Above 12 by StringUtils.length, the user is told and submit is re-enabled; 12 or less
		// does nothing.
		if (StringUtils.length(str) > 12) {
			SetBtnEnabled(true);
			CustomToast.showToast(R.string.mobile_fun_changename_text);
		}
	}

	void ChcekRegister() {

		// Password: 6 to 12 characters from the class shown with at least one ASCII letter
		// anywhere. For example, "abc123" passes, "123456" fails for lack of a letter, and "abc12"
		// fails for being too short.
		String strPattern = "^(?=.*[a-zA-Z])[a-zA-Z0-9-_.@]{6,12}+$";
		// Username must be e-mail shaped: a local part of letters, digits, '_', '-' or '.', then
		// '@'. After that comes either a bracketed three-number dotted prefix or one or more
		// dot-ended labels, ending in 2 to 4 letters or 1 to 3 digits. A domain with no dot fails.
		String mailPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern pattern = Pattern.compile(strPattern);
		Pattern maipattern = Pattern.compile(mailPattern);
		EditTextWithLabel etNickname = (EditTextWithLabel) parentView
				.findViewById(R.id.etNickname);
		EditTextWithLabel etUsername = (EditTextWithLabel) parentView
				.findViewById(R.id.etUsername);
		EditTextWithLabel etPassword = (EditTextWithLabel) parentView
				.findViewById(R.id.etPassword);
		EditTextWithLabel etConfirm = (EditTextWithLabel) parentView
				.findViewById(R.id.etConfirm);

		// Stored trimmed for checkNameHandler. The checks run in this order: nickname present,
		// username form, password form, sensitive words, confirmation match, nickname length. The
		// first failure ends the chain.
		username = etUsername.getContent().toString().trim();
		password = etPassword.getContent().toString().trim();
		String confirm = etConfirm.getContent().toString().trim();
		nickname = etNickname.getContent().toString().trim();
		if (etUsername != null && etPassword != null && etNickname != null
				&& etConfirm != null) {

			if (nickname.equals("")) {
				SetBtnEnabled(true);
				BaseActivity
						.instance()
						.ShowCustomDialog(
								20,
								R.string.com_title_signin,
								R.string.mobile_signin_text4,
								0,
								false);
			} else {

				boolean tf = maipattern.matcher(username).matches();
				if (!tf) {
					SetBtnEnabled(true);
					Toast.makeText(context,
							R.string.mobile_signin_text1, Toast.LENGTH_LONG)
							.show();
				}

				else if (!pattern.matcher(password).matches()) {
					SetBtnEnabled(true);
					Toast.makeText(context,
							R.string.mobile_signin_text2, Toast.LENGTH_LONG)
							.show();
				} else {

					// Only when this config flag is on do both username and nickname go through
					// the sensitive-word filter. A hit on either rejects the form and returns.
					if (QConfig.getInstance().mShieldWord) {
						SensitivewordFilter filter = SensitivewordFilter
								.getInstance();
						boolean chkUsername = filter.isContaintSensitiveWord(
								username, 1);

						boolean chkNickName = filter.isContaintSensitiveWord(
								nickname, 1);

						if (chkUsername || chkNickName) {
							SetBtnEnabled(true);
							BaseActivity
									.instance()
									.ShowCustomDialog(
											20,
											R.string.com_title_signin,
											R.string.mobile_fun_changename_unuse2,
											0,
											false);
							return;
						}
					}
					if (!password.equals(confirm)) {
						SetBtnEnabled(true);
						BaseActivity
								.instance()
								.ShowCustomDialog(
										20,
										R.string.com_title_signin,
										R.string.mobile_pop_fun_reg_nosamepwd,
										0,
										false);
					} else if (StringUtils.length(nickname) > 12) {
						// An overlong nickname is reported by checkNickLen, which also re-enables
						// submit; only names of 12 or less reach the server check.
						checkNickLen();
					} else {
						CheckName();
					}
				}
			}
		}
	}

	/**
	 * The reply is in the "return" key. It is parsed only if it holds "[" or "{"; otherwise submit
	 * is re-enabled. result 0 means the name is free and registration starts. Any other value, or a
	 * parse failure, re-enables submit and reports the name as unavailable.
	 */
	public Handler checkNameHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("return");
			if ((result.indexOf("[") >= 0) || (result.indexOf("{") >= 0)) {
				try {
					JSONObject objs = new JSONObject(result);
					int exists = objs.getInt("result");
					if (exists == 0) {
						// The name is free: registration runs on a new thread with the values
						// ChcekRegister stored, and submit stays disabled.
						RegisterRunnable registerRunnable = new RegisterRunnable();
						registerRunnable.username = username;
						registerRunnable.password = password;
						registerRunnable.nickname = nickname;
						registerRunnable.hander = new RegisterHandler();
						new Thread(registerRunnable).start();

					} else {
						SetBtnEnabled(true);
						CustomToast
								.showToast(R.string.mobile_fun_changename_unuse1);
					}
				} catch (Exception e) {
					SetBtnEnabled(true);
					CustomToast.showToast(R.string.mobile_fun_changename_unuse1);

				}

			} else {
				SetBtnEnabled(true);
			}
		};

	};

	/**
	 * Looks the button up on each call instead of using the btSubmit field, and does nothing when
	 * the layout has no such view.
	 */
	public void SetBtnEnabled(boolean bool) {

		CustomButton btSubmit = (CustomButton) parentView
				.findViewById(R.id.btSubmit);
		if (btSubmit != null) {
			btSubmit.setEnabled(bool);
		}
	}

	/**
	 * A titled message whose confirm button only closes it; shown when submit is pressed with the
	 * protocol box unticked.
	 */
	private void ShowProtocolDialog(int content, int title) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context,
				R.style.dialog_style);
		builder.setTitle(title);
		builder.setMessage(content);
		builder.setPositiveButton(context.getString(R.string.com_btn_confirm),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.Create().show();
	}

	@Override
	public void updateFocus(int keyCode, KeyEvent event, DialogInterface dialog) {
		// The base class sees the key first; the action then depends on which view focusView
		// holds.
		super.updateFocus(keyCode, event, dialog);
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			if(focusView!=null){
				if (focusView.getId() == R.id.btSubmit) {
					// Submit is disabled here; an unticked box, each failed check and each server
					// rejection turn it back on.
					SetBtnEnabled(false);
	                //确定注册
					 if (cbProtocol.isChecked()) {
                     	ChcekRegister();
					 }else{
						 SetBtnEnabled(true);
						 ShowProtocolDialog(R.string.com_pop_fun_user_text2, R.string.com_title_prompt);
					 }  
				}else if(focusView.getId() == R.id.btReturn){
					this.dismiss();
				}
			}
			break;
		case KeyEvent.KEYCODE_BACK:
			// Back does more than close: it also starts RoundRegisterRunnable on a new thread,
			// with a RoundRegisterHandler for its result.
			this.dismiss();
			// 随机账号去注册
			RoundRegisterHandler hander = new RoundRegisterHandler();
			RoundRegisterRunnable registerRunnable = new RoundRegisterRunnable(
					hander);
			new Thread(registerRunnable).start();
			break;

		}
	}



	class ClickProtocol implements android.view.View.OnClickListener {
 
		@Override
		public void onClick(View v) {
			initProtpcol();

		}
	}

	/**
	 * Same flow as initProtpcol but with the privacy_cn, privacy_tw and privacy_en texts. builder
	 * is kept in a field so the inner close listener can reach it, and each click replaces it with
	 * a new dialog.
	 */
	class ClickPrivacy implements android.view.View.OnClickListener {

		CustomDialog builder;
		TextView tv_title;
		@Override
		public void onClick(View v) {
			SoundAndDisplaySettings.getInstance().playSound(5);
			builder = new CustomDialog(
					context, R.style.dialog_full_style);
			builder.show();
			Window window = builder.getWindow();
			window.setContentView(R.layout.dialog_protocol);

			tv_title = (TextView) window
					.findViewById(R.id.tvPro);
			CustomButton btn = (CustomButton) window
					.findViewById(R.id.btGoProtocol);

			InputStream cnStream = context.getResources()
					.openRawResource(R.raw.privacy_cn);
			String cn_str = FileUtils.getInstance().rawRead(cnStream);

			InputStream twStream = context.getResources()
					.openRawResource(R.raw.privacy_tw);
			String tw_str = FileUtils.getInstance().rawRead(twStream);

			InputStream enStream = context.getResources()
					.openRawResource(R.raw.privacy_en);
			String en_str = FileUtils.getInstance().rawRead(enStream);

			if (QScene.getInstance().langId == 3) {
				tv_title.setText(cn_str);
			} else if (QScene.getInstance().langId == 1) {
				tv_title.setText(tw_str);
			} else {
				tv_title.setText(en_str);
			}

			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					builder.dismiss();

				}
			});

		}
	}

	class EditChangedListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
		                              int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
		                          int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Each edit posts its own check one second later on the nickname view. Earlier posts
			// are not removed, so a burst of edits runs checkNickLen once per edit.
			etNickname.postDelayed(new Runnable() {
				@Override
				public void run() {
					checkNickLen();
				}
			}, 1000);

		}

	}
 
}
