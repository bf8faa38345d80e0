package com.wellavio.texaspoker;

import static com.wellavio.texaspoker.TvRemote.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellavio.texaspoker.dialog.tv.TvAnnoDialog;
import com.wellavio.texaspoker.dialog.tv.TvChangNameDialog;
import com.wellavio.texaspoker.dialog.tv.TvInfoDialog;
import com.wellavio.texaspoker.dialog.tv.TvMallDialog;
import com.wellavio.texaspoker.dialog.tv.TvSetDialog;
import com.wellavio.texaspoker.dialog.tv.TvSignDialog;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.handler.QrHandler;
import com.wellavio.texaspoker.ui.GameActivity;
import com.wellavio.texaspoker.ui.LobbyActivity;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager.DialogType;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;
import java.util.Scanner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The lobby's jobs from the start, by the remote: the dealer list and its pages, the pop-ups on
 * entering, the settings, the own player info and a new nickname, the announcements and the
 * daily sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LobbyJobsTest {

	TvRemote tv;

	@After
	public void tearDown() {
		if (tv != null) {
			tv.stop();
		}
	}

	// ---- the jobs ----

	@Test
	public void dealerListShowsCardsAndTurnsPagesAndAnOffDutyDealerCannotBeEntered() throws Exception {
		lobby();
		closeEntryPopups();
		ViewGroup list = tv.front().findViewById(R.id.tv_dealer_list);
		assertEquals(5, list.getChildCount());
		View first = list.getChildAt(0);
		assertEquals("小雅", text(first, R.id.tvName));
		assertEquals("2000", text(first, R.id.tvAnte));
		assertEquals("20-2000", text(first, R.id.tvLimit));
		assertEquals("100K", text(list.getChildAt(4), R.id.tvAnte));
		// badge (dealer rank 1), photo and reflection
		assertNotNull(((ImageView) first.findViewById(R.id.ivRank)).getBackground());
		assertEquals(View.VISIBLE, first.findViewById(R.id.ivRank).getVisibility());
		assertTrue(tv.waitFor(() -> ((ImageView) first.findViewById(R.id.ivDealer)).getDrawable() != null, 10000));
		assertTrue(tv.waitFor(() -> ((ImageView) first.findViewById(R.id.invertedImg)).getDrawable() != null, 10000));

		// along the row to the fifth card: it turns to the page with the fifth and the sixth dealer
		focusDealer(0);
		for (int i = 0; i < 4; i++) {
			tv.key("DPAD_RIGHT");
		}
		assertTrue(tv.waitFor(() -> "小婷".equals(text(list.getChildAt(0), R.id.tvName)), 3000));
		assertEquals(list.getChildAt(0), tv.front().getCurrentFocus());
		View offDuty = list.getChildAt(1);
		assertEquals(View.VISIBLE, offDuty.getVisibility());
		assertEquals(View.VISIBLE, offDuty.findViewById(R.id.flDealerMask).getVisibility());
		assertEquals(View.GONE, offDuty.findViewById(R.id.llAnteInfo).getVisibility());
		assertTrue(text(offDuty, R.id.tvTime), text(offDuty, R.id.tvTime).matches("20:00.23:30"));
		assertEquals(View.GONE, list.getChildAt(2).getVisibility());
		// a hidden card holds no finished animation, which Android would still draw
		tv.idle(1000);
		for (int i = 2; i < 5; i++) {
			assertNull(list.getChildAt(i).getAnimation());
		}

		// the dealer off duty, the last, can't be entered; Right on it stays
		tv.key("DPAD_RIGHT");
		assertEquals(offDuty, tv.front().getCurrentFocus());
		tv.key("DPAD_RIGHT");
		assertEquals(offDuty, tv.front().getCurrentFocus());
		assertEquals("小婷", text(list.getChildAt(0), R.id.tvName));
		tv.key("DPAD_CENTER");
		tv.idle(2000);
		assertTrue(tv.front() instanceof LobbyActivity);
		assertNull(tv.dialog());

		// Left on the first card turns back to the first page, and there stays
		tv.key("DPAD_LEFT");
		tv.key("DPAD_LEFT");
		assertTrue(tv.waitFor(() -> "小雅".equals(text(list.getChildAt(0), R.id.tvName)), 3000));
		assertEquals("小婷", text(list.getChildAt(4), R.id.tvName));
		focusDealer(0);
		tv.key("DPAD_LEFT");
		assertEquals(list.getChildAt(0), tv.front().getCurrentFocus());
		assertEquals("小雅", text(list.getChildAt(0), R.id.tvName));
	}

	@Test
	public void enteringTheLobbyOpensTheAnnouncementsAndTheSignInAndShowsTheMailDot() throws Exception {
		lobby();
		assertTrue(tv.waitFor(() -> showing(DialogType.DIALOG_ANNOUNCEMENT), 20000));
		assertTrue(tv.dialog() instanceof TvAnnoDialog);
		assertTrue(tv.screenText().contains("荷官小雅上线"));
		// sign-in due: the red dot and the sign-in window, behind the announcements or after them
		assertTrue(tv.waitFor(() -> FocusMetroManager.getInstance().dialogList.containsKey(DialogType.DIALOG_SIGN), 10000));
		assertEquals(View.VISIBLE, tv.front().findViewById(R.id.ivSignPoint).getVisibility());
		// the new account's mail is unread
		assertTrue(tv.waitFor(() -> tv.front().findViewById(R.id.ivReadPoint).getVisibility() == View.VISIBLE, 10000));
		tv.key("BACK");
		assertTrue(tv.waitFor(() -> tv.dialog() instanceof TvSignDialog, 10000));
		tv.key("BACK");
		assertTrue(tv.waitFor(() -> tv.dialog() == null, 3000));
		assertTrue(FocusMetroManager.getInstance().dialogList.isEmpty());
	}

	@Test
	public void theLobbyConfirmsAVipExpiryTheStandInReports() throws Exception {
		lobby();
		closeEntryPopups();
		// player1's VIP runs out; the phone then logs the TV in as player1 (Settings, login row)
		assertTrue(get("/push?type=vipexpire&account=player1@example.com").startsWith("vipexpire"));
		pressButton(R.id.setBtn);
		assertTrue(tv.waitFor(() -> tv.dialog() instanceof TvSetDialog, 3000));
		tv.key("DPAD_CENTER");
		assertTrue(tv.waitFor(() -> QrHandler.qr_md.length() > 0, 5000));
		assertTrue(get("/phone/confirm?code=" + QrHandler.qr_md + "&account=player1@example.com").startsWith("confirmed"));
		// the TV asks again 10 s after each unconfirmed poll
		for (int i = 0; i < 3 && !"玩家一号".equals(QPlayer.getInstance().name); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
			tv.waitFor(() -> "玩家一号".equals(QPlayer.getInstance().name), 3000);
		}
		assertEquals("玩家一号", QPlayer.getInstance().name);
		String expiry = "/api/GetVipExpireInfo?uid=" + QPlayer.getInstance().accountId;
		assertTrue(tv.waitFor(() -> tv.dialog() instanceof TvSignDialog, 5000));
		tv.key("BACK");
		assertTrue(get(expiry).contains("\"vip_lev\":1"));

		// to a dealer's room and back: entering the lobby again confirms the expiry
		tv.key("DPAD_UP");
		tv.key("DPAD_CENTER");
		assertTrue(tv.waitFor(() -> tv.front() instanceof GameActivity, 20000));
		tv.key("MENU");
		assertTrue(tv.waitFor(() -> tv.dialog() != null, 3000));
		for (int i = 0; i < 10 && tv.dialog().getCurrentFocus().getId() != R.id.tv_btn_leave; i++) {
			tv.key("DPAD_DOWN");
		}
		assertEquals(R.id.tv_btn_leave, tv.dialog().getCurrentFocus().getId());
		tv.key("DPAD_CENTER");
		// the confirmation opens on Cancel
		assertTrue(tv.waitFor(() -> showing(DialogType.DIALOG_BACK_LOBBY)
				&& tv.dialog() == FocusMetroManager.getInstance().getTvDialog(DialogType.DIALOG_BACK_LOBBY), 3000));
		tv.key("DPAD_LEFT");
		assertEquals(R.id.tv_ok_btn, tv.dialog().getCurrentFocus().getId());
		tv.key("DPAD_CENTER");
		assertTrue(tv.screenText(), tv.waitFor(() -> tv.front() instanceof LobbyActivity, 10000));
		assertTrue(tv.waitFor(() -> wrap(() -> get(expiry)).contains("\"info\":[]"), 10000));
		assertTrue(QPlayer.getInstance().vipBoxList.isEmpty());
	}

	@Test
	public void settingsShowTheAccountTheVersionAndTheTexts() throws Exception {
		lobby();
		closeEntryPopups();
		pressButton(R.id.setBtn);
		assertTrue(tv.waitFor(() -> tv.dialog() instanceof TvSetDialog, 3000));
		Dialog set = tv.dialog();
		assertEquals(QPlayer.getInstance().name, ((TextView) set.findViewById(R.id.tvUserName)).getText().toString());
		assertEquals("德州扑克 2.1.2", ((TextView) set.findViewById(R.id.tvVersion)).getText().toString());
		// a tourist starts on the login row; Down goes on to the user agreement
		assertEquals(View.VISIBLE, set.findViewById(R.id.tv_set_login).getVisibility());
		tv.key("DPAD_DOWN");
		assertEquals(View.VISIBLE, set.findViewById(R.id.tv_set_protocol).getVisibility());
		tv.key("DPAD_CENTER");
		assertTrue(tv.waitFor(() -> tv.dialog() != set && tv.screenText().contains("用户协议"), 3000));
		closeFront();
		assertTrue(tv.waitFor(() -> tv.dialog() == set, 3000));
		tv.key("DPAD_DOWN");
		assertEquals(View.VISIBLE, set.findViewById(R.id.tv_set_pro).getVisibility());
		tv.key("DPAD_CENTER");
		assertTrue(tv.waitFor(() -> tv.dialog() != set && tv.screenText().contains("隐私政策"), 3000));
		closeFront();
		assertTrue(tv.waitFor(() -> tv.dialog() == set, 3000));
		tv.key("BACK");
		assertTrue(tv.waitFor(() -> tv.dialog() == null, 3000));
	}

	@Test
	public void playerInfoShowsTheAccountAndATouristTakesANewNickname() throws Exception {
		lobby();
		closeEntryPopups();
		String tourist = QPlayer.getInstance().name;
		assertTrue(tourist.contains("游客"));
		pressButton(R.id.tv_btn_info);
		assertTrue(tv.waitFor(() -> tv.dialog() instanceof TvInfoDialog, 5000));
		Dialog info = tv.dialog();
		assertEquals(tourist, ((TextView) info.findViewById(R.id.tvUserName)).getText().toString());
		assertEquals("1", ((TextView) info.findViewById(R.id.tvLevel)).getText().toString());
		// GetPersonalInfo's u_id, as the code reads it: 999999999 - account
		assertEquals("ID：" + (999999999 - QPlayer.getInstance().accountId), ((TextView) info.findViewById(R.id.tvUserId)).getText().toString());
		// the tabs: personal info, achievements, game data
		tv.key("DPAD_DOWN");
		assertEquals(View.VISIBLE, info.findViewById(R.id.p_chengj).getVisibility());
		tv.key("DPAD_DOWN");
		assertEquals(View.VISIBLE, info.findViewById(R.id.p_card).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.p_info).getVisibility());
		tv.key("DPAD_UP");
		tv.key("DPAD_UP");
		assertEquals(View.VISIBLE, info.findViewById(R.id.p_info).getVisibility());

		// Enter, Enter on the rename button, type, OK
		tv.key("DPAD_CENTER");
		tv.key("DPAD_CENTER");
		assertTrue(tv.waitFor(() -> tv.dialog() instanceof TvChangNameDialog, 3000));
		rename("新昵称");
		assertTrue(tv.waitFor(() -> "新昵称".equals(QPlayer.getInstance().name), 5000));
		assertTrue(tv.waitFor(() -> tv.dialog() == info, 3000));
		assertEquals("新昵称", ((TextView) info.findViewById(R.id.tvUserName)).getText().toString());
		assertEquals(View.GONE, info.findViewById(R.id.info_item1).getVisibility());
		tv.key("BACK");
		tv.key("BACK");
		assertTrue(tv.waitFor(() -> tv.dialog() == null, 3000));
		assertTrue(tv.screenText().contains("新昵称"));
		assertFalse(tv.screenText().contains(tourist));
		assertTrue(get("/api/GetPersonalInfo?uid=" + QPlayer.getInstance().accountId).contains("新昵称"));
	}

	@Test
	public void anAnnouncementJumpsToTheMallTabOrToItsDealersRoom() throws Exception {
		lobby();
		assertTrue(tv.waitFor(() -> showing(DialogType.DIALOG_ANNOUNCEMENT), 20000));
		Dialog anno = FocusMetroManager.getInstance().getTvDialog(DialogType.DIALOG_ANNOUNCEMENT);
		ViewGroup tabs = anno.findViewById(R.id.rgTabList);
		assertEquals(2, tabs.getChildCount());
		assertTrue(tv.screenText().contains("钻石特惠"));
		ImageView image = anno.findViewById(R.id.ivItemBg);
		assertTrue(tv.waitFor(() -> image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() > 100, 5000));

		// the second: Enter into its image, Enter again opens the mall on its diamond tab
		if (tv.dialog() != anno) {
			// the sign-in window opened over the announcements
			tv.key("BACK");
		}
		tv.key("DPAD_DOWN");
		assertTrue(((android.widget.RadioButton) tabs.getChildAt(1)).isChecked());
		tv.key("DPAD_CENTER");
		assertEquals(View.VISIBLE, anno.findViewById(R.id.tv_content_focus).getVisibility());
		tv.key("DPAD_CENTER");
		assertTrue(tv.waitFor(() -> tv.dialog() instanceof TvMallDialog, 5000));
		closeFront();
		assertTrue(tv.waitFor(() -> tv.dialog() == anno, 3000));

		// the first goes to dealer 1's room
		tv.key("BACK");
		tv.key("DPAD_UP");
		tv.key("DPAD_CENTER");
		tv.key("DPAD_CENTER");
		assertTrue(tv.waitFor(() -> tv.front() instanceof GameActivity, 20000));
		assertEquals(1, com.wellavio.texaspoker.game.QScene.getInstance().girlId);
	}

	@Test
	public void signingInAddsTheDaysRewardOnceADay() throws Exception {
		lobby();
		waitEntryPopups();
		if (tv.dialog() instanceof TvAnnoDialog) {
			tv.key("BACK");
		}
		assertTrue(tv.waitFor(() -> tv.dialog() instanceof TvSignDialog, 10000));
		assertEquals(View.VISIBLE, tv.front().findViewById(R.id.ivSignPoint).getVisibility());
		assertEquals("20K", text(tv.front(), R.id.tvChip));
		tv.key("DPAD_CENTER");
		assertTrue(tv.waitFor(() -> reward(), 5000));
		assertTrue(tv.screenText(), tv.screenText().contains("500"));
		assertEquals("20.5K", text(tv.front(), R.id.tvChip));
		assertEquals(View.GONE, tv.front().findViewById(R.id.ivSignPoint).getVisibility());
		assertEquals(20500, QPlayer.getInstance().money);
		closeFront();

		// again: in the same window, and in the window opened by the sign-in button
		assertTrue(tv.waitFor(() -> tv.dialog() instanceof TvSignDialog, 3000));
		tv.key("DPAD_CENTER");
		tv.idle(1500);
		assertFalse(reward());
		tv.key("BACK");
		assertTrue(tv.waitFor(() -> tv.dialog() == null, 3000));
		pressButton(R.id.btSign);
		assertTrue(tv.waitFor(() -> tv.dialog() instanceof TvSignDialog, 5000));
		assertEquals(View.GONE, tv.dialog().findViewById(R.id.tv_sign_ok).getVisibility());
		tv.key("DPAD_CENTER");
		tv.idle(1500);
		assertFalse(reward());
		assertEquals(20500, QPlayer.getInstance().money);
		assertEquals("20.5K", text(tv.front(), R.id.tvChip));
		// the stand-in too has the account as signed today
		assertTrue(get("/api/CheckSignInReward?sessionid=" + QPlayer.getInstance().mLoginSession).contains("\"is_sign_status\":0"));

		// started again the same day: the announcements, but no sign-in window and no red dot
		tv.restart();
		assertTrue(tv.waitFor(() -> tv.front() instanceof LobbyActivity && showing(DialogType.DIALOG_ANNOUNCEMENT), 30000));
		tv.idle(1500);
		assertFalse(FocusMetroManager.getInstance().dialogList.containsKey(DialogType.DIALOG_SIGN));
		assertEquals(View.GONE, tv.front().findViewById(R.id.ivSignPoint).getVisibility());
		assertEquals("20.5K", text(tv.front(), R.id.tvChip));
	}

	@Test
	public void aNicknameTheCodeOrTheStandInRefusesIsNotTaken() throws Exception {
		lobby();
		closeEntryPopups();
		String tourist = QPlayer.getInstance().name;
		pressButton(R.id.tv_btn_info);
		assertTrue(tv.waitFor(() -> tv.dialog() instanceof TvInfoDialog, 5000));
		tv.key("DPAD_CENTER");
		tv.key("DPAD_CENTER");
		assertTrue(tv.waitFor(() -> tv.dialog() instanceof TvChangNameDialog, 3000));
		Dialog dialog = tv.dialog();
		String[][] refused = {
				{ "", "请输入昵称" },
				// 7 Chinese characters count 14 (the stand-in would take them)
				{ "一二三四五六七", "昵称太长，最多12个字符（汉字算2个）" },
				{ "傻逼玩家", "昵称含有不允许的字词" },
				{ "游客小王", "昵称不能含有“游客”" },
				// the stand-in refuses a name another account has
				{ "玩家一号", "该昵称已被使用" } };
		for (String[] r : refused) {
			rename(r[0]);
			assertTrue(r[0] + ": " + toast(), tv.waitFor(() -> r[1].equals(toast()), 5000));
			assertTrue(dialog.isShowing());
			assertEquals(tourist, QPlayer.getInstance().name);
		}
		String info = get("/api/GetPersonalInfo?uid=" + QPlayer.getInstance().accountId);
		assertTrue(info, info.contains(tourist));
	}

	// ---- helpers ----

	/** Starts the app as a new tourist and waits for the lobby with its dealers. */
	private void lobby() throws Exception {
		tv = TvRemote.start(Collections.<String, String>emptyMap());
		assertTrue(tv.waitFor(() -> tv.front() instanceof LobbyActivity && QPlayer.getInstance().accountId > 0
				&& ((ViewGroup) tv.front().findViewById(R.id.tv_dealer_list)).getChildCount() > 0, 30000));
	}

	private static boolean showing(DialogType type) {
		Dialog d = FocusMetroManager.getInstance().getTvDialog(type);
		return d != null && d.isShowing();
	}

	/** Waits for the pop-ups of entering: the announcements, and the sign-in window (over them, or due after them). */
	private void waitEntryPopups() {
		assertTrue(tv.waitFor(() -> showing(DialogType.DIALOG_ANNOUNCEMENT)
				&& FocusMetroManager.getInstance().dialogList.containsKey(DialogType.DIALOG_SIGN), 20000));
	}

	/** Closes the pop-ups of entering with Back. */
	private void closeEntryPopups() {
		waitEntryPopups();
		for (int i = 0; i < 4 && !FocusMetroManager.getInstance().dialogList.isEmpty(); i++) {
			// a sign-in window kept back by the announcements opens once they close
			assertTrue(tv.waitFor(() -> tv.dialog() != null, 5000));
			tv.key("BACK");
		}
		assertTrue(tv.waitFor(() -> FocusMetroManager.getInstance().dialogList.isEmpty() && tv.dialog() == null, 5000));
	}

	/** Focus on the dealer card in slot i, with the remote. */
	private void focusDealer(int slot) {
		tv.key("DPAD_UP");
		View card = ((ViewGroup) tv.front().findViewById(R.id.tv_dealer_list)).getChildAt(slot);
		for (int i = 0; i < 6 && tv.front().getCurrentFocus() != card; i++) {
			tv.key("DPAD_LEFT");
		}
		assertEquals(card, tv.front().getCurrentFocus());
	}

	/** Down to the button row, Right to the button, Enter. */
	private void pressButton(int id) {
		tv.toButton(id);
		tv.key("DPAD_CENTER");
	}

	/** In the rename window: to the name field (Enter on the input button the first time), type, Down to OK, Enter. */
	private void rename(String name) {
		Dialog d = tv.dialog();
		for (int i = 0; i < 3 && (d.getCurrentFocus().getId() == R.id.tv_ok_btn || d.getCurrentFocus().getId() == R.id.tv_cancel_btn); i++) {
			tv.key("DPAD_UP");
		}
		if (d.getCurrentFocus().getId() == R.id.tv_inputBtn) {
			tv.key("DPAD_CENTER");
		}
		assertEquals(R.id.etUsername, d.getCurrentFocus().getId());
		tv.type(name);
		tv.key("DPAD_DOWN");
		for (int i = 0; i < 3 && d.getCurrentFocus().getId() != R.id.tv_ok_btn; i++) {
			tv.key("DPAD_LEFT");
		}
		assertEquals(R.id.tv_ok_btn, d.getCurrentFocus().getId());
		tv.key("DPAD_CENTER");
	}

	/** The reward window (RewardDialog's CustomDialog) is in front. */
	private boolean reward() {
		return tv.dialog() != null && tv.dialog().findViewById(R.id.llRewards) != null && tv.dialog().findViewById(R.id.ivSun) != null;
	}

	/** Back on the dialog in front (a plain Android dialog: the agreement texts, the mall, the reward). */
	private void closeFront() {
		Dialog d = tv.dialog();
		tv.key("BACK");
		assertTrue(tv.waitFor(() -> !d.isShowing(), 3000));
	}

	private static String wrap(java.util.concurrent.Callable<String> c) {
		try {
			return c.call();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private String get(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(tv.server.urlPrefix() + path).openConnection();
		try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
			return s.useDelimiter("\\A").hasNext() ? s.next() : "";
		}
	}
}
