package com.wellavio.texaspoker;

import static com.wellavio.texaspoker.TvRemote.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.wellavio.texaspoker.dialog.TvErrorDialog;
import com.wellavio.texaspoker.dialog.tv.TvCommonDialog;
import com.wellavio.texaspoker.dialog.tv.TvHelpDialog;
import com.wellavio.texaspoker.dialog.tv.TvMallDialog;
import com.wellavio.texaspoker.dialog.tv.TvMenuDialog;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.moudle.tv.TvBetChip;
import com.wellavio.texaspoker.ui.GameActivity;
import com.wellavio.texaspoker.ui.LobbyActivity;
import com.wellavio.texaspoker.video.VelnoniaVideo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * At a dealer's table: entering and sitting down, the live video, playing a hand, the menu and
 * help, standing up and leaving, driven with the remote's keys against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomJobsTest {

	/** Player's flush (A K 9 7 2 of suit 0) against the dealer's pair of nines. */
	static final String FLUSH_VS_PAIR = "01,0d,02,07,09,19,24,3c,2b";
	/** Player's straight A-5 (the wheel) against the dealer's four kings. */
	static final String WHEEL_VS_QUADS = "01,12,23,34,05,1d,2d,0d,3d";

	TvRemote tv;

	@After
	public void tearDown() {
		if (tv != null) {
			tv.stop();
		}
	}

	// ---- the jobs ----

	@Test
	public void enterOnADealerSitsDownAtHerTable() throws Exception {
		lobby("hand.seconds", "6");
		enterRoom("小雅");
		assertEquals(101, QScene.getInstance().gcid);
		assertEquals(1, QScene.getInstance().girlId);
		assertTrue(QScene.getInstance().isSit);
		assertFalse(shown(R.id.tv_sitBtn));
		assertTrue(tv.screenText(), tv.screenText().contains(QPlayer.getInstance().name));
		assertEquals("20K", text(R.id.tvChip));
		// seated, the stand-in deals to us: the ante panel of the next hand comes up
		panel(0);
		assertEquals("(20-2000)", text(R.id.tv_ante_limit));
		assertEquals("20", ((TvBetChip) tv.front().findViewById(R.id.tv_ante)).getNumStr());
	}

	@Test
	public void tooFewChipsShowTheLackOfCoinsDialogWhoseOkOpensTheMallsChips() throws Exception {
		// 50 chips, where sitting needs three minimum antes (60)
		lobby("account.chips", "50");
		enterRoom("小雅");
		assertFalse(QScene.getInstance().isSit);
		assertTrue(shown(R.id.tv_sitBtn));
		tv.key("ENTER");
		assertTrue(tv.dialog() instanceof TvCommonDialog);
		assertTrue(tv.screenText(), tv.screenText().contains(string(R.string.com_pop_nochips)));
		assertFalse(QScene.getInstance().isSit);
		tv.key("ENTER");
		assertTrue(tv.waitFor(() -> tv.dialog() instanceof TvMallDialog, 5000));
		RadioGroup tabs = tv.dialog().findViewById(R.id.rgSelect);
		assertEquals(R.id.tv_tab2, tabs.getCheckedRadioButtonId());
		assertEquals("1", tv.dialog().findViewById(R.id.tv_tab2).getTag());
	}

	@Test
	public void theDealersVideoPlaysAndItsLoadingGoesAway() throws Exception {
		lobby();
		// the table opens under its cover and spinner, and its window gives the video its surface
		enterRoom("小雅");
		// the first frame takes the cover away, and the spinner goes 2 s later (or after its 5 s)
		assertTrue(tv.waitFor(() -> !shown(R.id.ivGameLogo) && !shown(R.id.ivBackground), 15000));
		assertTrue(tv.waitFor(() -> !shown(R.id.showLoading), 10000));
		int at = videoPosition();
		tv.idle(3000);
		assertTrue(videoPosition() > at + 1000);
		assertFalse(TvErrorDialog.getInstance().isShow);
		assertNull(tv.dialog());
	}

	@Test
	public void aHandAntedBetCalledAndCheckedIsWonAndPaid() throws Exception {
		lobby("hand.seconds", "7", "hand.cards", FLUSH_VS_PAIR);
		enterRoom("小雅");
		panel(0);
		TvBetChip ante = (TvBetChip) tv.front().findViewById(R.id.tv_ante);
		TvBetChip bonus = (TvBetChip) tv.front().findViewById(R.id.tv_bouns);
		TvBetChip jackpot = (TvBetChip) tv.front().findViewById(R.id.tv_jackpot);
		assertEquals("20", ante.getNumStr());
		assertEquals("10", bonus.getNumStr());
		assertEquals("10", jackpot.getNumStr());
		tv.key("DPAD_RIGHT");
		tv.key("DPAD_RIGHT");
		tv.key("DPAD_LEFT");
		assertEquals("40", ante.getNumStr());
		assertEquals("20", bonus.getNumStr());
		// Down drops the jackpot bet
		tv.key("DPAD_DOWN");
		assertEquals("0", jackpot.getNumStr());
		tv.key("ENTER");
		assertFalse(shown(R.id.tv_flAnte));
		assertEquals("+40", ((TextView) tv.front().findViewById(R.id.tvAnteNum).findViewById(R.id.tv_card_num)).getText().toString());
		// the ante and the bonus bet are paid
		assertTrue(tv.waitFor(() -> QPlayer.getInstance().money == 19940, 5000));
		assertEquals(19940, standInChips());

		panel(1);
		assertEquals(string(R.string.btn_texas_bet), text(R.id.tvBetOK));
		tv.key("ENTER");
		assertTrue(tv.waitFor(() -> QPlayer.getInstance().money == 19860, 5000));
		panel(2);
		assertEquals(string(R.string.btn_texas_call), text(R.id.tvBetOK));
		assertEquals(string(R.string.btn_texas_check), text(R.id.tvFold));
		tv.key("ENTER");
		assertTrue(tv.waitFor(() -> QPlayer.getInstance().money == 19820, 5000));
		panel(3);
		tv.key("BACK");
		assertFalse(shown(R.id.tv_flAnte));

		// the flush beats the pair: the ante, bet and call come back double and the bonus 3 to 1
		assertTrue(tv.waitFor(() -> tv.front().findViewById(R.id.test_win) != null, 30000));
		assertEquals("220", text(R.id.tv_chip));
		assertEquals(string(R.string.com_texas_text_cardtype6), text(R.id.tvPlayerPatterns));
		assertEquals(string(R.string.com_texas_text_cardtype2), text(R.id.tvDealerPatterns));
		assertTrue(tv.waitFor(() -> "20.22K".equals(text(R.id.tvChip)), 5000));
		assertEquals(20220, standInChips());
	}

	@Test
	public void menuShowsItsButtonsAndHelpTurnsItsFourPages() throws Exception {
		lobby();
		enterRoom("小雅");
		tv.key("MENU");
		assertTrue(tv.dialog() instanceof TvMenuDialog);
		String menu = tv.screenText();
		for (int id : new int[] { R.string.dlg_menu_back, R.string.com_fun_tip_title, R.string.dlg_menu_chat, R.string.dlg_menu_gift,
				R.string.dlg_menu_mall, R.string.web_fun_help_title, R.string.dlg_menu_situp, R.string.dlg_menu_leave }) {
			assertTrue(menu, menu.contains(string(id)));
		}
		assertEquals(R.id.tv_btn_menu, tv.dialog().getCurrentFocus().getId());
		menuButton(R.id.tv_btn_help);
		assertTrue(tv.dialog() instanceof TvHelpDialog);
		assertFalse(tv.dialogs().contains("TvMenuDialog"));
		int[] pages = { R.drawable.tv_play, R.drawable.tv_cards, R.drawable.tv_bj, R.drawable.tv_qa };
		helpPage(0, pages[0]);
		for (int page = 1; page < 4; page++) {
			tv.key("DPAD_RIGHT");
			helpPage(page, pages[page]);
		}
		// the last page stays the last, and Left turns back
		tv.key("DPAD_RIGHT");
		helpPage(3, pages[3]);
		tv.key("DPAD_LEFT");
		helpPage(2, pages[2]);
		tv.key("BACK");
		assertNull(tv.dialog());
		assertTrue(tv.dialogs().isEmpty());
	}

	@Test
	public void standingUpFreesTheSeatAndEnterSitsAgain() throws Exception {
		lobby("hand.seconds", "6");
		enterRoom("小雅");
		// between bet rounds, the ante panel gone
		panel(0);
		assertTrue(tv.waitFor(() -> !shown(R.id.tv_flAnte), 10000));
		tv.key("MENU");
		menuButton(R.id.tv_btn_sitUp);
		assertTrue(tv.dialog() instanceof TvCommonDialog);
		assertTrue(tv.screenText(), tv.screenText().contains("确定要离座吗？"));
		tv.key("ENTER");
		assertNull(tv.dialog());
		assertFalse(QScene.getInstance().isSit);
		assertTrue(shown(R.id.tv_sitBtn));
		assertTrue(tv.screenText().contains(string(R.string.screen_game_sit)));
		// the menu no longer offers to stand up
		tv.key("MENU");
		assertFalse(tv.screenText().contains(string(R.string.dlg_menu_situp)));
		tv.key("BACK");

		tv.key("ENTER");
		assertTrue(QScene.getInstance().isSit);
		assertFalse(shown(R.id.tv_sitBtn));
		// back in the seat, the stand-in deals to us again
		panel(0);
	}

	@Test
	public void leavingTheTableGoesToTheLobbyAndAnotherTableCanBeEntered() throws Exception {
		lobby("hand.seconds", "6");
		enterRoom("小雅");
		tv.key("MENU");
		menuButton(R.id.tv_btn_leave);
		assertTrue(tv.dialog() instanceof TvCommonDialog);
		assertTrue(tv.screenText(), tv.screenText().contains(string(R.string.mobile_pop_out)));
		assertEquals(R.id.tv_cancel_btn, tv.dialog().getCurrentFocus().getId());
		tv.key("DPAD_LEFT");
		tv.key("ENTER");
		assertTrue(tv.waitFor(() -> tv.front() instanceof LobbyActivity, 10000));
		assertTrue(tv.waitFor(() -> tv.screenText().contains("小琳"), 10000));

		enterRoom("小琳");
		assertEquals(102, QScene.getInstance().gcid);
		assertEquals(2, QScene.getInstance().girlId);
		assertTrue(QScene.getInstance().isSit);
		panel(0);
	}

	// ---- rules, branches and error paths ----

	@Test
	public void theAnteStaysBetweenTheTablesMinimumAndWhatTheChipsAllowForTheSideBets() throws Exception {
		// 小婷's table: antes 1000 to 100K, and 20000 chips
		lobby("hand.seconds", "14");
		enterRoom("小婷");
		panel(0);
		TvBetChip ante = (TvBetChip) tv.front().findViewById(R.id.tv_ante);
		assertEquals("1000", ante.getNumStr());
		tv.key("DPAD_LEFT");
		assertEquals("1000", ante.getNumStr());
		// with both side bets a quarter of the chips, with one 1/3.5, with none a third
		hold("DPAD_RIGHT", 3500);
		assertEquals("5000", ante.getNumStr());
		tv.key("DPAD_UP");
		assertEquals("0", ((TvBetChip) tv.front().findViewById(R.id.tv_bouns)).getNumStr());
		hold("DPAD_RIGHT", 1500);
		assertEquals("5714", ante.getNumStr());
		tv.key("DPAD_DOWN");
		assertEquals("0", ((TvBetChip) tv.front().findViewById(R.id.tv_jackpot)).getNumStr());
		hold("DPAD_RIGHT", 1500);
		assertEquals("6666", ante.getNumStr());
		tv.key("ENTER");
		assertTrue(tv.waitFor(() -> QPlayer.getInstance().money == 20000 - 6666, 5000));
		assertEquals(20000 - 6666, standInChips());
	}

	@Test
	public void foldingLosesTheAnteAndTheLabelsNameBothHands() throws Exception {
		lobby("hand.seconds", "6", "hand.cards", WHEEL_VS_QUADS);
		enterRoom("小雅");
		panel(0);
		tv.key("ENTER");
		panel(1);
		assertEquals(string(R.string.btn_texas_fold), text(R.id.tvFold));
		tv.key("BACK");
		assertFalse(shown(R.id.tv_flAnte));
		// the ace-to-five straight, and the dealer's four kings
		assertTrue(tv.waitFor(() -> shown(R.id.rlDealerPatterns), 30000));
		assertEquals(string(R.string.com_texas_text_cardtype5), text(R.id.tvPlayerPatterns));
		assertEquals(string(R.string.com_texas_text_cardtype8), text(R.id.tvDealerPatterns));
		assertTrue(tv.waitFor(() -> tv.front().findViewById(R.id.test_lose) != null, 15000));
		assertEquals("-40", text(R.id.tv_chip));
		assertEquals(19960, standInChips());
		assertTrue(tv.waitFor(() -> "19.96K".equals(text(R.id.tvChip)), 5000));
	}

	@Test
	public void aStalledStreamOpensTheErrorDialogWhoseRetryPlaysOnAndWhoseExitLeaves() throws Exception {
		lobby("video.stall", "1");
		enterRoom("小雅");
		assertTrue(tv.waitFor(() -> videoPosition() > 0, 15000));
		// the stream stops after its first second; the stall check asks
		errorDialog();
		assertTrue(tv.screenText(), tv.screenText().contains("网络不稳定，请你检查网络后重试"));
		assertEquals(R.id.tv_ok_btn, tv.dialog().getCurrentFocus().getId());
		int stalled = videoPosition();

		// the network is back; Retry
		tv.server.set("video.stall", "0");
		tv.key("ENTER");
		assertNull(tv.dialog());
		assertFalse(TvErrorDialog.getInstance().isShow);
		assertTrue(tv.waitFor(() -> videoPosition() > stalled + 1000 && !shown(R.id.ivGameLogo), 10000));

		// it stalls again; Exit
		tv.server.set("video.stall", "1");
		errorDialog();
		tv.key("DPAD_RIGHT");
		assertEquals(R.id.tv_cancel_btn, tv.dialog().getCurrentFocus().getId());
		tv.key("ENTER");
		assertTrue(tv.waitFor(() -> tv.front() instanceof LobbyActivity, 10000));
	}

	// ---- helpers ----

	/** Starts the app on the stand-in with these settings and waits for the lobby's dealers. */
	private void lobby(String... settings) throws Exception {
		Map<String, String> map = new HashMap<>();
		// no sign-in reward or notices popping up over the lobby
		map.put("mSign", "false");
		map.put("mNotice", "false");
		for (int i = 0; i < settings.length; i += 2) {
			map.put(settings[i], settings[i + 1]);
		}
		tv = TvRemote.start(map);
		assertTrue(tv.waitFor(() -> tv.front() instanceof LobbyActivity && tv.front().findViewById(100) != null, 60000));
		for (int i = 0; i < 5 && tv.dialog() != null; i++) {
			tv.key("BACK");
		}
	}

	/** Up to the dealers' row, Right to the dealer's card, Enter; waits for her table. */
	private void enterRoom(String dealer) {
		tv.key("DPAD_UP");
		for (int i = 0; i < 8 && !TvRemote.allTexts(tv.front().getCurrentFocus()).contains(dealer); i++) {
			tv.key("DPAD_RIGHT");
		}
		assertTrue(TvRemote.allTexts(tv.front().getCurrentFocus()).toString(), TvRemote.allTexts(tv.front().getCurrentFocus()).contains(dealer));
		tv.key("ENTER");
		assertTrue(tv.screenText(), tv.waitFor(() -> tv.front() instanceof GameActivity, 30000));
		tv.idle(500);
	}

	/** Waits for the ante panel of the given bet round. */
	private void panel(int round) {
		assertTrue("round " + round, tv.waitFor(() -> QScene.getInstance().round == round && shown(R.id.tv_flAnte), 60000));
	}

	/** Waits for the video's error dialog, up and with the window's focus. */
	private void errorDialog() {
		assertTrue(tv.waitFor(() -> tv.dialog() instanceof TvCommonDialog && tv.dialog().getWindow().getDecorView().hasWindowFocus(), 40000));
		assertTrue(TvErrorDialog.getInstance().isShow);
	}

	/** Down in the open menu to the button, then Enter. */
	private void menuButton(int id) {
		Dialog menu = tv.dialog();
		for (int i = 0; i < 10 && menu.getCurrentFocus().getId() != id; i++) {
			tv.key("DPAD_DOWN");
		}
		assertEquals(id, menu.getCurrentFocus().getId());
		tv.key("ENTER");
	}

	private void helpPage(int page, int image) {
		RadioGroup tabs = tv.dialog().findViewById(R.id.tv_rgHelp);
		for (int i = 0; i < 4; i++) {
			assertEquals("tab " + i, i == page, ((RadioButton) tabs.getChildAt(i)).isChecked());
		}
		ImageView img = tv.dialog().findViewById(R.id.tv_helt_iv);
		assertEquals(image, shadowOf(img.getDrawable()).getCreatedFromResId());
	}

	/** Holds the key down for ms, as the remote repeats it, then lets go. */
	private void hold(String name, long ms) {
		int code = KeyEvent.keyCodeFromString("KEYCODE_" + name);
		long end = System.currentTimeMillis() + ms;
		for (int repeat = 0; System.currentTimeMillis() < end; repeat++) {
			tv.front().dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, repeat));
			tv.idle(100);
		}
		tv.front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		tv.idle(100);
	}

	/** Where the dealer's video is, in ms (0 without a player). */
	private int videoPosition() {
		try {
			VelnoniaVideo video = (VelnoniaVideo) ((GameActivity) tv.front()).mVideo;
			Field f = VelnoniaVideo.class.getDeclaredField("wmPlayer");
			f.setAccessible(true);
			velnonia.ppmedia.WMPlayer player = (velnonia.ppmedia.WMPlayer) f.get(video);
			return player == null ? 0 : player.getCurrentPosition();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The stand-in's chip balance of the player. */
	private int standInChips() throws Exception {
		URL url = new URL(tv.server.urlPrefix() + "/api/GetCurrency?userid=" + QPlayer.getInstance().accountId);
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			return new JSONArray(body.toString(StandardCharsets.UTF_8.name())).getJSONObject(0).getInt("u_unbindchip");
		}
	}

	private boolean shown(int id) {
		View v = tv.front().findViewById(id);
		return v != null && v.isShown();
	}

	private String text(int id) {
		View v = tv.front().findViewById(id);
		return v == null ? null : ((TextView) v).getText().toString();
	}
}
