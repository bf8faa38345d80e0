/*
 * Asks the server for the account's status and, when the reply flags a restriction, shows a dialog
 * whose confirm button opens the login window. getConfigData sends the uid with the login
 * parameters. statusHandler parses the first record of the reply into statusInfo, which getInfo
 * exposes, and builds the message from string resources. Status 2 shows no dialog. Statuses 3 and
 * 4 show frozen or blocked text with a day count, and any other status shows the improper-account
 * text.
 */
package com.wellavio.texaspoker.data;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.dialog.CustomDialog;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.info.UserStatusInfo;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;
import com.wellavio.texaspoker.utils.http.VolleyRequest;
import com.wellavio.texaspoker.window.WindowsManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetUserState {
	private static GetUserState _instance;

	/**
	 * Null until a reply parses, and replaced by each later reply that parses.
	 */
	private UserStatusInfo statusInfo;

	public static GetUserState getInstance() {
		if (_instance == null)
			_instance = new GetUserState();
		return _instance;
	}

	public UserStatusInfo getInfo() {
		return statusInfo;
	}

	public GetUserState() {

	}

	public void getConfigData() {
		int uid = QPlayer.getInstance().accountId;
		String sURL = QUrlData.mapURLs.get("GetuserStatus");

		StringBuffer sParams = new StringBuffer();
		sParams.append("uid=" + uid);

		String sLoginParams = QGame.getInstance().ConcatLoginParams(sParams.toString());

		VolleyRequest volleyReq = new VolleyRequest();
		volleyReq.addRequset(statusHandler, sURL, sLoginParams,
				1, "00008", false);
	}

	private Handler statusHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			String sContent = (String) msg.getData().getString("return");

			// A body containing neither '[' nor '{' is ignored without any dialog.
			if (sContent.indexOf("[") >= 0 || sContent.indexOf("{") >= 0) {
				try {
					JSONArray array = new JSONArray(sContent);
					// Only the first array element is read. An empty array throws before
					// statusInfo is replaced, so the previous value stays.
					JSONObject obj = array.getJSONObject(0);

					statusInfo = new UserStatusInfo();

					statusInfo.time = QGame.getJsonString(obj, "createtime");
					statusInfo.content = QGame.getJsonString(obj, "content");
					statusInfo.setDay(QGame.getJsonInt(obj, "day_status"));
					statusInfo.status = QGame.getJsonInt(obj, "status");

					// This resource is used as a format string taking content, time and the day
					// text. A TV build with pay type 2 uses a variant of it.
					int sTitleId = R.string.com_pop_sys_tools_frozen;

					if (QConfig.getInstance().mTv
							&& QConfig.getInstance().mTvPayType == 2) {
						sTitleId = R.string.com_pop_sys_tools_frozen_wocheng;
					}

					String sMessage;

					// Status 2 falls through with no dialog.
					if (statusInfo.status == 2) {

					} else if (statusInfo.status == 3) {
						// When day is 0, the frost text is shown without a number. Otherwise
						// frost2 is formatted with the count; for example, day 7 puts 7 into that
						// string.
						if (statusInfo.day == 0) {
							String sDay = TexaspokerApplication
									.getAppContext().getString(
											R.string.com_pop_sys_tools_text_frost);
							sMessage = TexaspokerApplication
									.getAppContext().getString(sTitleId,
											statusInfo.content, statusInfo.time,
											sDay);

							showError(R.string.com_title_prompt, sMessage);
						} else {
							String sDay = TexaspokerApplication
									.getAppContext().getString(
											R.string.com_pop_sys_tools_text_frost2,
											statusInfo.day);
							sMessage = TexaspokerApplication
									.getAppContext().getString(sTitleId,
											statusInfo.content, statusInfo.time,
											sDay);

							showError(R.string.com_title_prompt, sMessage);
						}

					} else if (statusInfo.status == 4) {
						// Status 4 always formats the blocked text with the day count, even when
						// day is 0.
						String sDay = TexaspokerApplication
								.getAppContext().getString(
										R.string.com_pop_sys_tools_text_blocked,
										statusInfo.day);

						sMessage = TexaspokerApplication.getAppContext()
								.getString(sTitleId, statusInfo.content,
										statusInfo.time, sDay);

						showError(R.string.com_title_prompt, sMessage);
					} else {
						// Any status other than 2, 3 or 4 uses the improper-account text, which
						// carries no content or time.
						sMessage = TexaspokerApplication
								.getAppContext()
								.getString(R.string.com_pop_sys_tolls_improper_account);
						showError(R.string.com_title_prompt, sMessage);
					}

				} catch (Exception e) {
					// A parse failure only prints the stack trace, and no dialog is shown.
					e.printStackTrace();
				}
			}
		}
	};

	private void showError(int titleId, String message) {
		ActivityUtil.getCurActivity();
		String title = TexaspokerApplication.getAppContext().getString(
				titleId);

		// The dialog is attached to the application's current activity, and its close control is
		// hidden. That leaves the confirm button, which dismisses the dialog and opens the login
		// window.
		CustomDialog.Builder builder = new CustomDialog.Builder(TexaspokerApplication
				.getsInstance().getActivity(), R.style.dialog_style);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(TexaspokerApplication.getAppContext()
				.getString(R.string.com_btn_confirm),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						openWindow();
					}
				});

		builder.setCloseVisible(false);
		builder.Create().show();
	}

	private void openWindow() {
		WindowsManager.getInstance().openWindow(WindowsManager.WinType.LOGIN);
	}
}
