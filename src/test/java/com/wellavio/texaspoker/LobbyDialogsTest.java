package com.wellavio.texaspoker;

import static com.wellavio.texaspoker.TvRemote.string;
import static com.wellavio.texaspoker.TvRemote.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellavio.texaspoker.dialog.tv.TvAnnoDialog;
import com.wellavio.texaspoker.dialog.tv.TvCDKDialog;
import com.wellavio.texaspoker.dialog.tv.TvChangeNikeDialog;
import com.wellavio.texaspoker.dialog.tv.TvCommonDialog;
import com.wellavio.texaspoker.dialog.tv.TvInfoDialog;
import com.wellavio.texaspoker.dialog.tv.TvLoginChoiceDialog;
import com.wellavio.texaspoker.dialog.tv.TvMailContentDialog;
import com.wellavio.texaspoker.dialog.tv.TvMailDialog;
import com.wellavio.texaspoker.dialog.tv.TvMallDialog;
import com.wellavio.texaspoker.dialog.tv.TvPayDialog;
import com.wellavio.texaspoker.dialog.tv.TvPayQRDialog;
import com.wellavio.texaspoker.dialog.tv.TvRankDialog;
import com.wellavio.texaspoker.dialog.tv.TvSignDialog;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.ui.LobbyActivity;
import com.wellavio.texaspoker.utils.NumberUtils;
import com.wellavio.texaspoker.utils.TimerSingleton;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Lobby dialogs: mail, rank, CDK exchange, mall and purchase, and the exit prompt. */
@RunWith(RobolectricTestRunner.class)
public class LobbyDialogsTest {

	TvRemote tv;

	@After
	public void tearDown() {
		if (tv != null) {
			tv.stop();
		}
	}

	@Test
	public void mailListPagesReadTakeAndTakeAll() throws Exception {
		lobby();
		int chips = QPlayer.getInstance().money;
		// 21 more mails of 100 chips each: with the new account's pack (2000 chips) 22 mails,
		// five pages of five, the fifth from the list's second page of 20
		addMails(QPlayer.getInstance().accountId, 21);
		tv.toButton(R.id.mailBtn);
		tv.key("DPAD_CENTER");
		assertTrue(tv.waitFor(() -> tv.dialog() instanceof TvMailDialog && tv.screenText().contains("1 / 5"), 10000));
		assertTrue(tv.screenText(), tv.screenText().contains("Mail21"));
		// a mail lasts 30 days, shown in whole days
		assertTrue(tv.screenText(), tv.screenText().contains(string(R.string.com_fun_mail_text_surplustime) + "29"
				+ string(R.string.com_fun_dailyreward_text_accumulate)));

		// Enter goes into the list, Enter again opens the newest mail, which marks it read
		tv.key("DPAD_CENTER");
		tv.key("DPAD_CENTER");
		assertTrue(tv.waitFor(() -> tv.dialog() instanceof TvMailContentDialog, 5000));
		assertTrue(tv.screenText(), tv.screenText().contains("Mail21"));
		Dialog list = FocusMetroManager.getInstance().getTvDialog(FocusMetroManager.DialogType.DIALOG_MAIL);
		String read = "(" + string(R.string.com_fun_mail_text_read) + ")";
		assertTrue(tv.waitFor(() -> texts(list).contains(read), 5000));
		assertEquals(1, mailStatus("Mail21"));

		// Enter takes its item: the balance grows and the button shows it received
		tv.key("DPAD_CENTER");
		assertTrue(tv.waitFor(() -> QPlayer.getInstance().money == chips + 100, 5000));
		assertTrue(tv.screenText(), tv.screenText().contains(string(R.string.com_fun_mail_btn_havereceived)));
		assertEquals(NumberUtils.getGapNum(chips + 100), chipText());
		assertEquals(2, mailStatus("Mail21"));
		// opened again, the item can't be taken twice
		tv.key("BACK");
		tv.key("DPAD_CENTER");
		assertTrue(tv.waitFor(() -> tv.dialog() instanceof TvMailContentDialog, 5000));
		tv.key("DPAD_CENTER");
		tv.idle(1000);
		assertEquals(chips + 100, QPlayer.getInstance().money);
		tv.key("BACK");

		// the pages: four from the first list page, the fifth fetched
		tv.key("DPAD_RIGHT");
		assertTrue(tv.screenText(), tv.screenText().contains("2 / 5") && tv.screenText().contains("Mail16"));
		tv.key("DPAD_RIGHT");
		tv.key("DPAD_RIGHT");
		tv.key("DPAD_RIGHT");
		assertTrue(tv.waitFor(() -> tv.screenText().contains("5 / 5") && tv.screenText().contains("Mail01"), 5000));
		tv.key("DPAD_LEFT");
		assertTrue(tv.waitFor(() -> tv.screenText().contains("4 / 5") && tv.screenText().contains("Mail02"), 5000));

		// Menu takes all the rest: 20 x 100 chips and the pack's 2000
		tv.key("MENU");
		assertTrue(tv.waitFor(() -> QPlayer.getInstance().money == chips + 4100, 5000));
		assertEquals(NumberUtils.getGapNum(chips + 4100), chipText());
		String unread = "(" + string(R.string.com_fun_mail_text_unread) + ")";
		assertTrue(tv.waitFor(() -> !tv.screenText().contains(unread), 5000));
		// nothing left to take: the prompt, and the balance stays
		tv.key("MENU");
		assertTrue(tv.waitFor(() -> tv.dialog() instanceof TvCommonDialog, 5000));
		assertTrue(tv.screenText(), tv.screenText().contains(string(R.string.com_pop_mail_text_get)));
		assertEquals(chips + 4100, QPlayer.getInstance().money);
	}

	@Test
	public void rankTabsListPlayersAndEnterOpensTheirInfo() throws Exception {
		lobby();
		tv.toButton(R.id.rankBtn);
		tv.key("DPAD_CENTER");
		assertTrue(tv.waitFor(() -> tv.dialog() instanceof TvRankDialog && tv.screenText().contains("玩家二号"), 10000));
		// the chips tab: most chips first
		tv.key("DPAD_DOWN");
		assertTrue(tv.waitFor(() -> tv.screenText().contains(string(R.string.com_fun_rank_ban_tuhao)) && rows().size() == 3, 5000));
		assertTrue(rows().toString(), rows().get(0).contains("玩家一号") && rows().get(2).contains("玩家二号"));
		// Enter goes into the list, Enter on the first player opens his info
		tv.key("DPAD_CENTER");
		tv.key("DPAD_CENTER");
		assertTrue(tv.waitFor(() -> tv.dialog() instanceof TvInfoDialog, 5000));
		assertTrue(tv.screenText(), tv.screenText().contains("玩家一号"));
	}

	@Test
	public void cdkBlankUnknownAndUsedCodes() throws Exception {
		lobby("mBenefits", "true");
		int chips = QPlayer.getInstance().money;
		openCdk();
		// the lobby button's focus tip, a toast too, shows 500 ms after its focus: let it pass
		tv.idle(1000);
		// a blank code sends nothing (the server would answer "unknown code")
		tv.key("DPAD_DOWN");
		ShadowToast.reset();
		tv.key("DPAD_CENTER");
		tv.idle(1500);
		assertNull(toast());
		tv.key("DPAD_UP");

		enterCode("NO-SUCH-CODE");
		assertTrue(tv.waitFor(() -> string(R.string.com_pop_cdkey_text1).equals(toast()), 5000));

		enterCode("STANDIN-OLD");
		assertTrue(tv.waitFor(() -> string(R.string.com_pop_cdkey_text3).equals(toast()), 5000));

		enterCode("STANDIN-CHIPS");
		assertTrue(tv.waitFor(() -> tv.dialog() != null && !(tv.dialog() instanceof TvCDKDialog), 5000));
		assertTrue(tv.screenText(), tv.screenText().contains("3,000") && tv.screenText().contains(string(R.string.com_title_getreward)));
		assertTrue(tv.waitFor(() -> QPlayer.getInstance().money == chips + 3000, 5000));
		assertEquals(NumberUtils.getGapNum(chips + 3000), chipText());
		tv.key("BACK");
		assertTrue(tv.waitFor(() -> tv.dialog() instanceof TvCDKDialog, 5000));
		enterCode("STANDIN-CHIPS");
		assertTrue(tv.waitFor(() -> string(R.string.com_pop_cdkey_text2).equals(toast()), 5000));
		assertEquals(chips + 3000, QPlayer.getInstance().money);
	}

	@Test
	public void mallPayType2RegistersAnOrderThatStaysUnpaid() throws Exception {
		lobby("mTvType", "2", "mPayment", "13", "mPaymentLimit", "1000");
		// a new account under pay type 2 first sets its nickname
		assertTrue(tv.waitFor(() -> tv.dialog() instanceof TvChangeNikeDialog, 5000));
		tv.key("DPAD_CENTER");
		tv.type("PayTwo");
		tv.key("DPAD_DOWN");
		tv.key("DPAD_CENTER");
		assertTrue(tv.waitFor(() -> !(tv.dialog() instanceof TvChangeNikeDialog), 5000));
		closePopups();
		assertNull(tv.dialogs().toString(), tv.dialog());
		int chips = QPlayer.getInstance().money;
		long diamonds = QPlayer.getInstance().pinkMoney;

		tv.toButton(R.id.tv_lobby_btn_mall);
		tv.key("DPAD_CENTER");
		// the pay type 2 store's items: one of chips, one of diamonds
		assertTrue(tv.waitFor(() -> tv.dialog() instanceof TvMallDialog && rows().size() == 1, 10000));
		assertTrue(rows().toString(), rows().get(0).contains("10,000") && rows().get(0).contains("¥6.0"));
		tv.key("DPAD_RIGHT");
		assertTrue(rows().toString(), rows().size() == 1 && rows().get(0).contains("60") && !rows().get(0).contains("10,000"));
		tv.key("DPAD_LEFT");
		assertTrue(rows().toString(), rows().size() == 1 && rows().get(0).contains("10,000"));

		// Enter on the item, OK on the confirmation: an order, the billing answers unpaid
		tv.key("DPAD_CENTER");
		assertTrue(tv.waitFor(() -> tv.dialog() instanceof TvCommonDialog, 5000));
		tv.key("DPAD_CENTER");
		assertTrue(tv.waitFor(() -> toast() != null && toast().startsWith("支付失败"), 5000));
		assertEquals(1, ((Map<?, ?>) ReflectionHelpers.getField(ReflectionHelpers.getField(tv.server, "state"), "orders")).size());
		tv.idle(1500);
		assertEquals(chips, QPlayer.getInstance().money);
		assertEquals(diamonds, QPlayer.getInstance().pinkMoney);
		assertEquals(NumberUtils.getGapNum(chips), chipText());
	}

	@Test
	public void mallPayType1ShowsThePayAndQrDialogs() throws Exception {
		// a limit of 10 leaves only the cheapest chips item
		lobby("mTvType", "1", "mPayment", "12", "mPaymentLimit", "10");
		// pay type 1 asks how to log in: as the tourist
		assertTrue(tv.waitFor(() -> tv.dialog() instanceof TvLoginChoiceDialog, 5000));
		tv.key("DPAD_RIGHT");
		tv.key("DPAD_CENTER");
		closePopups();
		assertNull(tv.dialogs().toString(), tv.dialog());
		tv.toButton(R.id.tv_lobby_btn_mall);
		tv.key("DPAD_CENTER");
		assertTrue(tv.waitFor(() -> tv.dialog() instanceof TvMallDialog && rows().size() == 1, 10000));
		assertTrue(rows().toString(), rows().get(0).contains("10,000"));
		tv.key("DPAD_CENTER");
		assertTrue(tv.waitFor(() -> tv.dialog() instanceof TvCommonDialog, 5000));
		tv.key("DPAD_CENTER");
		assertTrue(tv.waitFor(() -> tv.dialog() instanceof TvPayDialog, 5000));
		tv.key("DPAD_CENTER");
		assertTrue(tv.waitFor(() -> tv.dialog() instanceof TvPayQRDialog, 5000));
		tv.key("BACK");
		assertTrue(tv.waitFor(() -> tv.dialog() instanceof TvPayDialog, 5000));
	}

	@Test
	public void backOpensTheExitPromptAndCancelKeepsTheLobby() throws Exception {
		lobby();
		tv.key("BACK");
		assertTrue(tv.waitFor(() -> tv.dialog() instanceof TvCommonDialog, 5000));
		assertTrue(tv.screenText(), tv.screenText().contains(string(R.string.mobile_pop_out)) && tv.screenText().contains(string(R.string.com_btn_exit)));
		// the focus starts on Cancel; OK would end the process
		assertTrue(tv.waitFor(() -> tv.dialog().getCurrentFocus().getId() == R.id.tv_cancel_btn, 2000));
		tv.key("DPAD_CENTER");
		assertTrue(tv.waitFor(() -> tv.dialog() == null, 5000));
		assertTrue(tv.front() instanceof LobbyActivity);
		assertFalse(tv.front().isFinishing());
		assertTrue(FocusMetroManager.getInstance().dialogList.isEmpty());
	}

	// ---- helpers ----

	/** Starts the app with the settings (key, value, ...) and waits for the lobby with its account. */
	private void lobby(String... settings) throws Exception {
		Map<String, String> map = new HashMap<>();
		for (int i = 0; i + 1 < settings.length; i += 2) {
			map.put(settings[i], settings[i + 1]);
		}
		tv = TvRemote.start(map);
		assertTrue(tv.waitFor(() -> tv.front() instanceof LobbyActivity && QPlayer.getInstance().accountId > 0
				&& tv.screenText().contains(QPlayer.getInstance().name)
				&& ((ViewGroup) tv.front().findViewById(R.id.tv_dealer_list)).getChildCount() > 0, 30000));
		closePopups();
	}

	/** Closes the entry pop-ups of a first login with Back: the announcement, then the daily sign-in. */
	private void closePopups() {
		long quiet = System.currentTimeMillis() + 2000;
		while (System.currentTimeMillis() < quiet) {
			tv.idle(100);
			if (tv.dialog() instanceof TvAnnoDialog || tv.dialog() instanceof TvSignDialog) {
				tv.key("BACK");
				quiet = System.currentTimeMillis() + 2000;
			}
		}
	}

	private void openCdk() {
		tv.toButton(R.id.benefitsBtn);
		tv.key("DPAD_CENTER");
		assertTrue(tv.waitFor(() -> tv.dialog() instanceof TvCDKDialog, 5000));
	}

	/** From the code field's cover: Enter, type, down to the exchange button, Enter. */
	private void enterCode(String code) {
		ShadowToast.reset();
		// the dialog ignores presses within 5 s of the last: move its clock on
		TimerSingleton.second += 6;
		tv.key("DPAD_CENTER");
		tv.type(code);
		tv.key("DPAD_DOWN");
		assertEquals(R.id.btCash, tv.dialog().getCurrentFocus().getId());
		tv.key("DPAD_CENTER");
		tv.key("DPAD_UP");
	}

	private String chipText() {
		return ((TextView) tv.front().findViewById(R.id.tvChip)).getText().toString();
	}

	/** The texts of the rows of the rank or mall list in front. */
	private List<String> rows() {
		List<String> out = new ArrayList<>();
		Dialog d = tv.dialog();
		ViewGroup list = d == null ? null : d.findViewById(R.id.llList);
		for (int i = 0; list != null && i < list.getChildCount(); i++) {
			out.add(String.join(" ", TvRemote.allTexts(list.getChildAt(i))));
		}
		return out;
	}

	private static List<String> texts(Dialog d) {
		return TvRemote.allTexts(d.getWindow().getDecorView());
	}

	// The stand-in keeps its state in package-private classes: reach them by reflection.

	/** Gives the account n type-2 mails "Mail01".. "Mailnn" of 100 chips each, oldest first. */
	@SuppressWarnings("unchecked")
	private void addMails(int account, int n) throws Exception {
		Object state = ReflectionHelpers.getField(tv.server, "state");
		Class<?> mailClass = Class.forName("server.State$Mail");
		synchronized (state) {
			Object a = ((Map<Integer, Object>) ReflectionHelpers.getField(state, "accounts")).get(account);
			List<Object> mails = ReflectionHelpers.getField(a, "mails");
			for (int k = 1; k <= n; k++) {
				Object m = ReflectionHelpers.callConstructor(mailClass);
				String title = String.format("Mail%02d", k);
				ReflectionHelpers.setField(m, "id", 1000 + k);
				ReflectionHelpers.setField(m, "type", 2);
				ReflectionHelpers.setField(m, "title", title + "|" + title + "|" + title);
				ReflectionHelpers.setField(m, "sender", "系统|系統|System");
				ReflectionHelpers.setField(m, "content", "<p>" + title + "</p>|<p>" + title + "</p>|<p>" + title + "</p>");
				ReflectionHelpers.setField(m, "item", "1,100");
				ReflectionHelpers.setField(m, "sent", System.currentTimeMillis() / 1000 - n + k);
				mails.add(m);
			}
		}
	}

	/** The stand-in's status of the mail with that title (0 unread, 1 read, 2 taken). */
	@SuppressWarnings("unchecked")
	private int mailStatus(String title) {
		Object state = ReflectionHelpers.getField(tv.server, "state");
		synchronized (state) {
			Object a = ((Map<Integer, Object>) ReflectionHelpers.getField(state, "accounts")).get(QPlayer.getInstance().accountId);
			for (Object m : (List<Object>) ReflectionHelpers.getField(a, "mails")) {
				if (((String) ReflectionHelpers.getField(m, "title")).startsWith(title)) {
					return ReflectionHelpers.getField(m, "status");
				}
			}
		}
		return -1;
	}
}
