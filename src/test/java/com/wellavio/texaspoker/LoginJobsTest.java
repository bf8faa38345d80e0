package com.wellavio.texaspoker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellavio.texaspoker.dialog.tv.TvChangeNikeDialog;
import com.wellavio.texaspoker.dialog.tv.TvChatDialog;
import com.wellavio.texaspoker.dialog.tv.TvCommonDialog;
import com.wellavio.texaspoker.dialog.tv.TvGiftDialog;
import com.wellavio.texaspoker.dialog.tv.TvGiftNumDialog;
import com.wellavio.texaspoker.dialog.tv.TvLoginChoiceDialog;
import com.wellavio.texaspoker.dialog.tv.TvLoginDialog;
import com.wellavio.texaspoker.dialog.tv.TvMallDialog;
import com.wellavio.texaspoker.dialog.tv.TvRegisterDialog;
import com.wellavio.texaspoker.dialog.tv.TvSetDialog;
import com.wellavio.texaspoker.dialog.tv.TvTicketsDialog;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.handler.QrHandler;
import com.wellavio.texaspoker.moudle.tv.TvDealerItem;
import com.wellavio.texaspoker.ui.GameActivity;
import com.wellavio.texaspoker.ui.LobbyActivity;
import com.wellavio.texaspoker.utils.LoginUtils;
import com.wellavio.texaspoker.utils.TimerSingleton;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Logging in, registering, tourists, frozen accounts and TV time tickets. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

	TvRemote tv;

	@After
	public void tearDown() {
		if (tv != null) {
			tv.stop();
		}
	}

	private static Map<String, String> settings(String... kv) {
		Map<String, String> map = new HashMap<>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			map.put(kv[i], kv[i + 1]);
		}
		return map;
	}

	/** Starts the app with these settings and waits for the lobby with its account. */
	private void startLobby(String... kv) throws Exception {
		tv = TvRemote.start(settings(kv));
		assertTrue(tv.waitFor(() -> tv.front() instanceof LobbyActivity && QPlayer.getInstance().accountId > 0
				&& tv.screenText().contains(QPlayer.getInstance().name) && dealersShown(), 30000));
		closePopups();
	}

	/** Closes with Back what the lobby shows by itself after a login (sign-in reward, notices). */
	private void closePopups() {
		for (int quiet = 0, n = 0; quiet < 3 && n < 20; n++) {
			tv.idle(400);
			if (tv.dialog() != null) {
				tv.key("BACK");
				quiet = 0;
			} else {
				quiet++;
			}
		}
	}

	private boolean dealersShown() {
		android.view.ViewGroup list = tv.front().findViewById(R.id.tv_dealer_list);
		return list != null && list.getChildCount() > 0;
	}

	/** Settings button in the lobby's button row, then Enter on its login row. */
	private void openLoginFromSettings() {
		tv.key("DPAD_DOWN");
		tv.key("DPAD_RIGHT");
		tv.key("DPAD_CENTER");
		assertTrue(tv.screenText(), tv.waitFor(() -> tv.dialog() instanceof TvSetDialog, 5000));
		tv.key("DPAD_CENTER");
	}

	/** The stand-in's phone (or push) endpoint; returns its answer. */
	private String phone(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(tv.server.urlPrefix() + path).openConnection();
		InputStream in = c.getResponseCode() == 200 ? c.getInputStream() : c.getErrorStream();
		return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
	}

	/**
	 * Lets the lobby's 10 s waits between QR polls pass at once (a few polls at most) until cond
	 * holds; returns cond.
	 */
	private boolean pollUntil(BooleanSupplier cond) {
		for (int i = 0; i < 4; i++) {
			if (tv.waitFor(cond, 3000)) {
				return true;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		}
		return tv.waitFor(cond, 3000);
	}

	private static int pixel(ImageView view) {
		Drawable d = view.getDrawable();
		if (!(d instanceof BitmapDrawable)) {
			return 0;
		}
		Bitmap b = ((BitmapDrawable) d).getBitmap();
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	/** The texts of the latest dialog shown (open or not) that holds this text, or "". */
	private static String shownDialogWith(String text) {
		String found = "";
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			String all = String.join(" | ", TvRemote.allTexts(d.getWindow().getDecorView()));
			if (all.contains(text)) {
				found = all;
			}
		}
		return found;
	}

	private static String message(Dialog d) {
		TextView t = d.findViewById(R.id.tvMessage);
		return t == null ? "" : t.getText().toString();
	}

	@Test
	public void qrLoginConfirmedByThePhoneShowsTheAccountAndAnExpiredCodeIsRenewed() throws Exception {
		startLobby("qr.seconds", "2");
		openLoginFromSettings();
		assertTrue(tv.waitFor(() -> tv.dialog() instanceof TvLoginChoiceDialog, 5000));
		Dialog qr = tv.dialog();
		ImageView image = qr.findViewById(R.id.tv_enter_icon2);
		// the stand-in's QR picture (its colour for QR images) in the dialog
		assertTrue(tv.waitFor(() -> pixel(image) == 0xff2c3e50 && !QrHandler.qr_md.isEmpty(), 5000));
		String expired = QrHandler.qr_md;

		// nobody scans it within its 2 s: the next poll shows the code's timeout dialog
		tv.idle(3200);
		assertTrue(tv.screenText(), pollUntil(() -> FocusMetroManager.getInstance().dialogList
				.containsKey(FocusMetroManager.DialogType.DIALOG_QR_TIMEOUT_COMMON)));
		assertEquals("登录超时，请刷新二维码", message(tv.dialog()));
		tv.server.set("qr.seconds", "120");
		tv.key("DPAD_CENTER");
		// OK brings a new code (and its picture) into the same dialog
		assertTrue(tv.waitFor(() -> pixel(image) == 0xff2c3e50 && !QrHandler.qr_md.isEmpty(), 5000));
		assertNotEquals(expired, QrHandler.qr_md);

		// the phone confirms the new code as an existing account: the next poll logs it in
		assertTrue(phone("/phone/confirm?code=" + QrHandler.qr_md + "&account=player1@example.com").startsWith("confirmed"));
		assertTrue(tv.screenText(), pollUntil(() -> !FocusMetroManager.getInstance().dialogList
				.containsKey(FocusMetroManager.DialogType.DIALOG_LOGIN_CHOICE_ENTER) && tv.screenText().contains("玩家一号")));
		assertEquals("玩家一号", QPlayer.getInstance().name);
		assertTrue(tv.screenText(), tv.screenText().contains("50K") && tv.screenText().contains("200"));
	}

	/** Settings, login row, then the keyboard entry of the login choice (mTvLoginType=1). */
	private TvLoginDialog openKeyboardLogin() {
		openLoginFromSettings();
		assertTrue(tv.waitFor(() -> tv.dialog() instanceof TvLoginChoiceDialog, 5000));
		tv.key("DPAD_CENTER");
		assertTrue(tv.waitFor(() -> tv.dialog() instanceof TvLoginDialog, 5000));
		return (TvLoginDialog) tv.dialog();
	}

	/** Types the user name and password into the login dialog and presses its login button. */
	private void logIn(TvLoginDialog login, String user, String password) {
		moveTo(login.findViewById(R.id.etUsername).findViewById(R.id.comp_le_content));
		tv.type(user);
		tv.key("DPAD_DOWN");
		tv.type(password);
		tv.key("DPAD_DOWN");
		assertEquals(R.id.btLogin, login.getCurrentFocus().getId());
		tv.key("DPAD_CENTER");
	}

	/** Moves the focus of the dialog in front with Down, or else Up, Right, Left, until the view has it. */
	private void moveTo(View view) {
		for (String key : new String[] {"DPAD_DOWN", "DPAD_UP", "DPAD_RIGHT", "DPAD_LEFT"}) {
			for (int i = 0; i < 8 && !view.isFocused(); i++) {
				tv.key(key);
			}
		}
		assertTrue(view + " not reached, focus on " + tv.dialog().getCurrentFocus(), view.isFocused());
	}

	/** Waits for the code's prompt over the login dialog, checks its text and presses its OK. */
	private void confirmPrompt(int text) {
		String expected = tv.front().getString(text);
		assertTrue(tv.screenText(), tv.waitFor(() -> tv.dialog() instanceof TvCommonDialog && message(tv.dialog()).equals(expected), 5000));
		tv.key("DPAD_CENTER");
		assertTrue(tv.waitFor(() -> !(tv.dialog() instanceof TvCommonDialog), 3000));
	}

	@Test
	public void keyboardLoginRefusesMistakesAndLogsInARegisteredAccount() throws Exception {
		startLobby("mTvLoginType", "1");
		int tourist = QPlayer.getInstance().accountId;
		TvLoginDialog login = openKeyboardLogin();
		View button = login.findViewById(R.id.btLogin);

		// a user name under 6 characters: dialog 18, whose OK gives the button back
		logIn(login, "abc", "abc12345");
		confirmPrompt(R.string.mobile_signin_text5);
		assertTrue(button.isEnabled());

		// a wrong password: the wrong-input message, and the button again
		logIn(login, "player1@example.com", "wrong999");
		confirmPrompt(R.string.mobile_pop_fun_login_wronginput);
		assertTrue(button.isEnabled());
		assertEquals(tourist, QPlayer.getInstance().accountId);

		// an empty field: nothing is sent and nothing shown (on TV the code has no login window
		// to give the button back to, so the dialog is opened again)
		logIn(login, "player1@example.com", "");
		tv.idle(1000);
		assertTrue(tv.dialog() == login);
		assertEquals(tourist, QPlayer.getInstance().accountId);
		tv.key("BACK");
		assertTrue(tv.waitFor(() -> tv.dialog() instanceof TvLoginChoiceDialog, 3000));
		tv.key("DPAD_CENTER");
		assertTrue(tv.waitFor(() -> tv.dialog() instanceof TvLoginDialog, 3000));
		login = (TvLoginDialog) tv.dialog();

		// the registered account logs in and the lobby shows it
		logIn(login, "player1@example.com", "abc12345");
		assertTrue(tv.screenText(), tv.waitFor(() -> !tv.dialogs().contains("TvLoginDialog")
				&& tv.screenText().contains("玩家一号"), 5000));
		assertEquals("玩家一号", QPlayer.getInstance().name);
		assertTrue(tv.screenText(), tv.screenText().contains("50K") && tv.screenText().contains("200"));
	}

	/** From the keyboard login dialog, its register button opens the registration choice. */
	private TvLoginChoiceDialog openRegisterChoice() {
		TvLoginDialog login = openKeyboardLogin();
		moveTo(login.findViewById(R.id.btLogin));
		tv.key("DPAD_RIGHT");
		assertEquals(R.id.btRegister, login.getCurrentFocus().getId());
		tv.key("DPAD_CENTER");
		assertTrue(tv.waitFor(() -> FocusMetroManager.getInstance().dialogList
				.containsKey(FocusMetroManager.DialogType.DIALOG_REGISTER_CHOICE_ENTER), 5000));
		return (TvLoginChoiceDialog) tv.dialog();
	}

	@Test
	public void qrRegistrationByThePhoneEndsInTheLobbyWithTheNewAccount() throws Exception {
		startLobby("mTvLoginType", "1");
		TvLoginChoiceDialog choice = openRegisterChoice();
		ImageView image = choice.findViewById(R.id.tv_enter_icon2);
		assertTrue(tv.waitFor(() -> pixel(image) == 0xff2c3e50 && !QrHandler.qr_md.isEmpty(), 5000));

		// the phone registers a new account with the code; the next poll brings it in
		String answer = phone("/phone/confirm?code=" + QrHandler.qr_md + "&new=1");
		assertTrue(answer, answer.startsWith("registered"));
		String id = answer.substring(answer.indexOf("(id ") + 4, answer.indexOf(')'));
		assertTrue(tv.screenText(), pollUntil(() -> tv.screenText().contains("玩家" + id)));
		assertEquals(Integer.parseInt(id), QPlayer.getInstance().accountId);
		assertTrue(tv.dialogs().toString(), !tv.dialogs().contains("TvLoginChoiceDialog") && !tv.dialogs().contains("TvLoginDialog"));
		// the new account's reward (1000 diamonds) shown and counted, and its guide state asked
		assertTrue(shownDialogWith(tv.front().getString(R.string.com_title_getreward)).contains("1,000"));
		assertTrue(tv.screenText(), tv.waitFor(() -> tv.screenText().contains("1100"), 5000));
		assertTrue(tv.waitFor(() -> QPlayer.getInstance().isNew, 5000));
	}

	/** The text of the latest toast, plain or with the app's own toast layout. */
	private static String latestToast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return "";
		}
		TextView content = t.getView() == null ? null : t.getView().findViewById(R.id.tvContent);
		return content != null ? content.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** Fills the registration form (moving with the arrows) and presses its register button. */
	private void register(Dialog reg, String nickname, String user, String password, String confirm) {
		int[] ids = {R.id.etNickname, R.id.etUsername, R.id.etPassword, R.id.etConfirm};
		String[] values = {nickname, user, password, confirm};
		for (int i = 0; i < ids.length; i++) {
			moveTo(reg.findViewById(ids[i]).findViewById(R.id.comp_le_content));
			tv.type(values[i]);
		}
		moveTo(reg.findViewById(R.id.btSubmit));
		ShadowToast.reset();
		tv.key("DPAD_CENTER");
	}

	/** Waits for a toast with this text. */
	private void expectToast(int text) {
		String expected = tv.front().getString(text);
		assertTrue(latestToast(), tv.waitFor(() -> latestToast().equals(expected), 5000));
	}

	@Test
	public void keyboardRegistrationRefusesMistakesAndEndsInTheLobby() throws Exception {
		startLobby("mTvLoginType", "1");
		int tourist = QPlayer.getInstance().accountId;
		openRegisterChoice();
		tv.key("DPAD_CENTER");
		assertTrue(tv.waitFor(() -> tv.dialog() instanceof TvRegisterDialog, 5000));
		Dialog reg = tv.dialog();
		CheckBox agree = reg.findViewById(R.id.cbProtocol);

		// the agreement unticked: its prompt
		moveTo(reg.findViewById(R.id.tvPro));
		while (!agree.isFocused()) {
			tv.key("DPAD_LEFT");
		}
		tv.key("DPAD_CENTER");
		assertTrue(!agree.isChecked());
		register(reg, "新玩家", "new1@example.com", "abc123", "abc123");
		String agreement = tv.front().getString(R.string.com_pop_fun_user_text2);
		assertTrue(tv.waitFor(() -> tv.dialog() != reg && shownDialogWith(agreement).length() > 0, 3000));
		tv.key("BACK");
		assertTrue(tv.waitFor(() -> tv.dialog() == reg, 3000));
		moveTo(reg.findViewById(R.id.tvPro));
		while (!agree.isFocused()) {
			tv.key("DPAD_LEFT");
		}
		tv.key("DPAD_CENTER");
		assertTrue(agree.isChecked());

		// no nickname: dialog 20
		register(reg, "", "new1@example.com", "abc123", "abc123");
		confirmPrompt(R.string.mobile_signin_text4);
		// not an e-mail, a password without a letter: their toasts
		register(reg, "新玩家", "new1", "abc123", "abc123");
		expectToast(R.string.mobile_signin_text1);
		register(reg, "新玩家", "new1@example.com", "123456", "123456");
		expectToast(R.string.mobile_signin_text2);
		// a sensitive word, passwords that differ: dialog 20 with their texts
		register(reg, "傻逼", "new1@example.com", "abc123", "abc123");
		confirmPrompt(R.string.mobile_fun_changename_unuse2);
		register(reg, "新玩家", "new1@example.com", "abc123", "abc124");
		confirmPrompt(R.string.mobile_pop_fun_reg_nosamepwd);
		// a nickname wider than 12: its toast, and no registration
		register(reg, "一二三四五六七", "new1@example.com", "abc123", "abc123");
		expectToast(R.string.mobile_fun_changename_text);
		// a nickname already taken (ExistsNickname): its toast
		register(reg, "玩家一号", "new1@example.com", "abc123", "abc123");
		expectToast(R.string.mobile_fun_changename_unuse1);
		assertTrue(reg.findViewById(R.id.btSubmit).isEnabled());
		assertEquals(tourist, QPlayer.getInstance().accountId);

		// a correct form registers the account and the lobby shows its nickname
		register(reg, "新玩家", "new1@example.com", "abc123", "abc123");
		assertTrue(tv.screenText(), tv.waitFor(() -> tv.screenText().contains("新玩家") && !tv.dialogs().contains("TvRegisterDialog"), 5000));
		assertNotEquals(tourist, QPlayer.getInstance().accountId);
		assertEquals("新玩家", QPlayer.getInstance().name);
		assertTrue(tv.waitFor(() -> QPlayer.getInstance().isNew, 5000));
	}

	/** In the forced nickname dialog: Enter on its input button, the name typed, then OK. */
	private void rename(Dialog nike, String name) {
		moveTo(nike.findViewById(R.id.tv_inputBtn));
		tv.key("DPAD_CENTER");
		assertTrue(nike.findViewById(R.id.etNickname).isFocused());
		tv.type(name);
		moveTo(nike.findViewById(R.id.tv_ok_btn));
		ShadowToast.reset();
		tv.key("DPAD_CENTER");
	}

	@Test
	public void touristFromTheAccountChoiceMustChooseANickname() throws Exception {
		// pay type 2: the first start's tourist must choose a nickname; then the account logs in
		// by QR (settings, login row) and the TV is started again with its session
		startNike("mTvType", "2");
		Dialog first = tv.dialog();
		rename(first, "第一位");
		assertTrue(tv.screenText(), tv.waitFor(() -> !first.isShowing() && tv.screenText().contains("第一位"), 5000));
		closePopups();
		openLoginFromSettings();
		assertTrue(tv.waitFor(() -> tv.dialog() instanceof TvLoginChoiceDialog && !QrHandler.qr_md.isEmpty(), 5000));
		assertTrue(phone("/phone/confirm?code=" + QrHandler.qr_md + "&account=player1@example.com").startsWith("confirmed"));
		assertTrue(pollUntil(() -> "玩家一号".equals(QPlayer.getInstance().name)));
		tv.restart();

		// the account's session comes back and the lobby offers the account choice
		assertTrue(tv.screenText(), tv.waitFor(() -> tv.front() instanceof LobbyActivity && "玩家一号".equals(QPlayer.getInstance().name)
				&& FocusMetroManager.getInstance().dialogList.containsKey(FocusMetroManager.DialogType.DIALOG_LOGIN_CHOICE_ACCOUNT), 30000));
		Dialog choice = tv.dialog();
		assertTrue(choice instanceof TvLoginChoiceDialog);
		tv.idle(300);
		tv.key("DPAD_RIGHT");
		assertEquals(R.id.info_item2, choice.getCurrentFocus().getId());
		tv.key("DPAD_CENTER");

		// the tourist item makes a new tourist account, whose nickname must be chosen first
		assertTrue(tv.screenText(), tv.waitFor(() -> tv.dialog() instanceof TvChangeNikeDialog, 5000));
		int tourist = QPlayer.getInstance().accountId;
		assertTrue(QPlayer.getInstance().name, QPlayer.getInstance().name.contains("游客"));
		Dialog nike = tv.dialog();
		tv.key("BACK");
		assertTrue(tv.dialog() == nike && nike.isShowing());
		// a name with 游客 is refused by the dialog itself
		rename(nike, "游客小王");
		expectToast(R.string.mobile_pop_fun_name);
		assertTrue(nike.isShowing());
		// a valid name (UpdateUserName) closes it and the lobby shows it
		rename(nike, "小王");
		assertTrue(tv.screenText(), tv.waitFor(() -> !nike.isShowing() && tv.screenText().contains("小王"), 5000));
		assertEquals(tourist, QPlayer.getInstance().accountId);
		assertEquals("小王", QPlayer.getInstance().name);
		tv.idle(1000);
		assertTrue(tv.dialogs().toString(), !tv.dialogs().contains("TvLoginChoiceDialog"));
	}

	/** Starts with these settings and waits for the lobby with the forced nickname dialog. */
	private void startNike(String... kv) throws Exception {
		tv = TvRemote.start(settings(kv));
		assertTrue(tv.waitFor(() -> tv.front() instanceof LobbyActivity && tv.dialog() instanceof TvChangeNikeDialog, 30000));
		tv.idle(300);
	}

	@Test
	public void frozenAndBlockedAccountsGetTheirNoticeAndEnterNoRoom() throws Exception {
		startLobby("account.status", "3");
		String frost = tv.front().getString(R.string.com_pop_sys_tools_text_frost);
		String session = LoginUtils.instance().getLoginSession(tv.front());
		// a QR login of a frozen account: the frozen notice, and the account is not logged in
		openLoginFromSettings();
		assertTrue(tv.waitFor(() -> tv.dialog() instanceof TvLoginChoiceDialog && !QrHandler.qr_md.isEmpty(), 5000));
		assertTrue(phone("/phone/confirm?code=" + QrHandler.qr_md + "&account=player1@example.com").startsWith("confirmed"));
		assertTrue(pollUntil(() -> shownDialogWith("stand-in setting").contains(frost)));
		assertEquals(3, QPlayer.getInstance().userStatus);
		assertTrue(!tv.screenText().contains("玩家一号"));
		assertEquals(session, LoginUtils.instance().getLoginSession(tv.front()));
		// its OK opens the login again
		Dialog notice = tv.dialog();
		moveTo(notice.findViewById(R.id.btn_ok));
		tv.key("DPAD_CENTER");
		assertTrue(tv.waitFor(() -> !notice.isShowing() && tv.dialog() instanceof TvLoginChoiceDialog, 5000));
		tv.key("BACK");
		assertTrue(tv.waitFor(() -> tv.dialog() == null, 3000));

		// choosing a dealer's room (GetuserStatus): the frozen notice, then the blocked one, no room
		tv.key("DPAD_UP");
		assertTrue(tv.front().getCurrentFocus() instanceof TvDealerItem);
		for (String status : new String[] {"3", "4"}) {
			tv.server.set("account.status", status);
			String text = tv.front().getString(status.equals("3") ? R.string.com_pop_sys_tools_text_frost
					: R.string.com_pop_sys_tools_text_blocked);
			tv.key("DPAD_CENTER");
			assertTrue(tv.screenText(), tv.waitFor(() -> tv.dialog() instanceof TvCommonDialog && message(tv.dialog()).contains(text)
					&& message(tv.dialog()).contains("stand-in setting"), 5000));
			tv.key("DPAD_CENTER");
			assertTrue(tv.waitFor(() -> tv.dialog() == null, 3000));
			tv.idle(1500);
			assertTrue(tv.front() instanceof LobbyActivity);
		}
		assertEquals(1, tv.activities.stream().filter(c -> c.get() instanceof LobbyActivity).count());
		assertTrue(tv.activities.stream().noneMatch(c -> c.get() instanceof GameActivity));
	}

	/** What the code shows when a trial tourist wants chat, gifts or the mall. */
	private static final String REGISTER_FIRST = "敬爱的玩家，为了您账号的安全及数据的保留，建议您前进行注册！注册完成后即可使用该功能。";

	/** Lets n seconds of the app's 1 s timer pass at once (its frame callback and ping). */
	private void ticks(int n) throws Exception {
		Field f = TimerSingleton.class.getDeclaredField("handler");
		f.setAccessible(true);
		Handler timer = (Handler) f.get(TimerSingleton.instance());
		for (int i = 0; i < n; i++) {
			timer.sendEmptyMessage(1);
		}
		tv.idle(300);
	}

	private String countdown() {
		View con = tv.front().findViewById(R.id.tv_countdown_con);
		TextView text = tv.front().findViewById(R.id.tv_countdown);
		return con == null || con.getVisibility() != View.VISIBLE ? "" : text.getText().toString();
	}

	/** Waits for the register-first prompt over the screen. */
	private void registerFirst() {
		assertTrue(tv.dialogs() + tv.screenText(), tv.waitFor(() -> tv.dialog() instanceof TvCommonDialog && message(tv.dialog()).equals(REGISTER_FIRST), 5000));
	}

	@Test
	public void trialTimeCountsDownAndTheTicketsDialogHoldsTheTouristAfterIt() throws Exception {
		startLobby("mTvTicket", "1", "trial.seconds", "600", "mSign", "0", "mNotice", "0", "mPayment", "12",
				"mPaymentLimit", "1000");
		// the trial counts down in the lobby
		assertEquals(2, QPlayer.getInstance().tvTicket);
		assertTrue(tv.waitFor(() -> !countdown().isEmpty(), 5000));
		String first = countdown();
		assertTrue(tv.waitFor(() -> !countdown().equals(first) && !countdown().isEmpty(), 5000));

		// a mall purchase asks to register first; the prompt's OK opens the registration
		tv.key("DPAD_DOWN");
		View mall = tv.front().findViewById(R.id.tv_lobby_btn_mall);
		for (int i = 0; i < 10 && !mall.isFocused(); i++) {
			tv.key("DPAD_RIGHT");
		}
		tv.key("DPAD_CENTER");
		assertTrue(tv.dialogs().toString(), tv.waitFor(() -> tv.dialog() instanceof TvMallDialog
				&& ((android.view.ViewGroup) tv.dialog().findViewById(R.id.llList)).getChildCount() > 0, 5000));
		tv.idle(300);
		tv.key("DPAD_CENTER");
		assertTrue(tv.waitFor(() -> tv.dialogs().contains("TvCommonDialog"), 3000));
		tv.idle(300);
		tv.key("DPAD_CENTER");
		registerFirst();
		tv.key("DPAD_CENTER");
		assertTrue(tv.waitFor(() -> FocusMetroManager.getInstance().dialogList
				.containsKey(FocusMetroManager.DialogType.DIALOG_REGISTER_CHOICE_ENTER), 3000));
		tv.key("BACK");
		tv.key("BACK");
		assertTrue(tv.dialogs().toString(), tv.waitFor(() -> tv.dialog() == null, 3000));

		// in a room the trial goes on; chat and gifts ask to register first
		tv.key("DPAD_UP");
		tv.key("DPAD_CENTER");
		assertTrue(tv.screenText(), tv.waitFor(() -> tv.front() instanceof GameActivity && !countdown().isEmpty(), 20000));
		tv.menu(R.id.tv_btn_chat);
		assertTrue(tv.waitFor(() -> tv.dialog() instanceof TvChatDialog, 3000));
		tv.idle(500);
		View send = tv.dialog().findViewById(R.id.tv_chat_bottom_sendbutton);
		for (int i = 0; i < 6 && !send.isFocused(); i++) {
			tv.key("DPAD_RIGHT");
		}
		tv.key("DPAD_CENTER");
		registerFirst();
		tv.key("BACK");
		tv.key("BACK");
		assertTrue(tv.dialogs().toString(), tv.waitFor(() -> tv.dialogs().isEmpty(), 3000));
		tv.menu(R.id.tv_btn_gift);
		assertTrue(tv.waitFor(() -> tv.dialog() instanceof TvGiftDialog && tv.dialog().getCurrentFocus() != null
				&& tv.dialog().getCurrentFocus().getTag() != null, 5000));
		tv.key("DPAD_CENTER");
		assertTrue(tv.waitFor(() -> tv.dialog() instanceof TvGiftNumDialog && tv.dialog().getCurrentFocus() != null, 5000));
		tv.idle(300);
		tv.key("DPAD_CENTER");
		assertTrue(tv.waitFor(() -> FocusMetroManager.getInstance().dialogList.containsKey(FocusMetroManager.DialogType.DIALOG_GIFT_SEND), 3000));
		tv.idle(300);
		tv.key("DPAD_CENTER");
		registerFirst();
		for (int i = 0; i < 5 && tv.dialog() != null; i++) {
			tv.key("BACK");
		}

		// the trial's end: back to the lobby, where the tickets dialog holds the tourist
		ticks(600);
		assertTrue(tv.screenText(), tv.waitFor(() -> tv.front() instanceof LobbyActivity && tv.dialog() instanceof TvTicketsDialog, 10000));
		Dialog tickets = tv.dialog();
		assertEquals(0, QPlayer.getInstance().remainTvTime);
		assertEquals(View.VISIBLE, tickets.findViewById(R.id.tv_btn_register).getVisibility());
		// buying time (RegisterIptv) is refused by the stand-in: its description is shown
		moveTo(tickets.findViewById(R.id.tv_btn_buy));
		tv.key("DPAD_CENTER");
		assertTrue(tv.dialogs().toString(), tv.waitFor(() -> tv.dialog() instanceof TvCommonDialog
				&& message(tv.dialog()).equals("本服务器不出售电视时长。"), 5000));
		tv.key("DPAD_CENTER");
		assertTrue(tv.waitFor(() -> tv.dialog() == tickets, 3000));
		// Back only asks whether to leave the game; the tickets dialog stays
		tv.key("BACK");
		assertTrue(tv.waitFor(() -> FocusMetroManager.getInstance().dialogList.containsKey(FocusMetroManager.DialogType.DIALOG_BACK_GAME), 3000));
		tv.key("BACK");
		tv.idle(1000);
		assertTrue(tv.dialogs().toString(), tv.dialog() == tickets && tickets.isShowing());
		assertEquals(Arrays.asList("TvTicketsDialog"), tv.dialogs());
		assertEquals(0, QPlayer.getInstance().remainTvTime);
	}

	@Test
	public void watchOnlyTouristWatchesItsTimeAndIsSentBackToTheTickets() throws Exception {
		tv = TvRemote.start(settings("mTvTicket", "1", "mSign", "0", "mNotice", "0", "hand.seconds", "2"));
		// a tourist without time: the account choice; its tourist item is a watch-only visit
		assertTrue(tv.waitFor(() -> tv.front() instanceof LobbyActivity && tv.dialog() instanceof TvLoginChoiceDialog, 30000));
		assertEquals(0, QPlayer.getInstance().tvTicket);
		tv.idle(300);
		tv.key("DPAD_RIGHT");
		assertEquals(R.id.info_item2, tv.dialog().getCurrentFocus().getId());
		tv.key("DPAD_CENTER");
		assertTrue(tv.screenText(), tv.waitFor(() -> tv.front() instanceof GameActivity && countdown().length() > 0, 20000));
		// watch mode: its label, no menu button, no seat, and 30 s on the clock
		tv.idle(1500);
		TextView hang = tv.front().findViewById(R.id.tv_hang);
		assertTrue(hang.isShown() && hang.getText().toString().equals("观看模式"));
		assertTrue(!tv.front().findViewById(R.id.tv_btnMenu).isShown());
		assertTrue(!QScene.getInstance().isSit);
		String first = countdown();
		assertTrue(first, first.startsWith("00:00:"));
		assertTrue(tv.waitFor(() -> !countdown().equals(first), 3000));
		// Enter asks for a seat, but the server seats and deals no hand to a tourist out of time
		tv.key("DPAD_CENTER");
		assertTrue(!tv.waitFor(() -> tv.front().findViewById(R.id.rlPlayerPatterns).isShown(), 10000));
		// the menu key opens nothing for it
		tv.key("MENU");
		tv.idle(500);
		assertTrue(tv.dialogs().toString(), tv.dialogs().isEmpty());

		// at the end of its time: back to the lobby, where only the tickets dialog is offered
		ticks(31);
		assertTrue(tv.screenText(), tv.waitFor(() -> tv.front() instanceof LobbyActivity && tv.dialog() instanceof TvTicketsDialog, 10000));
		Dialog tickets = tv.dialog();
		assertEquals(View.GONE, tickets.findViewById(R.id.tv_btn_register).getVisibility());
		tv.key("BACK");
		assertTrue(tv.waitFor(() -> FocusMetroManager.getInstance().dialogList.containsKey(FocusMetroManager.DialogType.DIALOG_BACK_GAME), 3000));
		tv.key("BACK");
		tv.idle(1000);
		assertEquals(Arrays.asList("TvTicketsDialog"), tv.dialogs());
		assertTrue(tickets.isShowing());
	}
}
