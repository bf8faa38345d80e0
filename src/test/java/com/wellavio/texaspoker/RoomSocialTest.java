package com.wellavio.texaspoker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.wellavio.texaspoker.anim.surface.TipAnimSurface;
import com.wellavio.texaspoker.dialog.tv.TvChatDialog;
import com.wellavio.texaspoker.dialog.tv.TvCommonDialog;
import com.wellavio.texaspoker.dialog.tv.TvGiftDialog;
import com.wellavio.texaspoker.dialog.tv.TvGiftNumDialog;
import com.wellavio.texaspoker.dialog.tv.TvLoginChoiceDialog;
import com.wellavio.texaspoker.dialog.tv.TvLoginDialog;
import com.wellavio.texaspoker.dialog.tv.TvMallDialog;
import com.wellavio.texaspoker.dialog.tv.TvSetDialog;
import com.wellavio.texaspoker.dialog.tv.TvTipDialog;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.moudle.GiftEffectItemVc;
import com.wellavio.texaspoker.ui.GameActivity;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** In the room: table chat, tips, gifts and the server's notices. */
@RunWith(RobolectricTestRunner.class)
public class RoomSocialTest {

	TvRemote tv;

	@After
	public void tearDown() {
		if (tv != null) {
			// Robolectric's surface gives no canvas, so the tip's coins never fall out of sight
			// and their draw thread would run on
			View coins = find(tv.front().getWindow().getDecorView(), TipAnimSurface.class);
			if (coins != null) {
				((TipAnimSurface) coins).stop();
			}
			tv.stop();
		}
	}

	@Test
	public void chatLinesReachThisPlayerAndTheOthersInTheRoom() throws Exception {
		// mRename off: a tourist may chat under the name it has
		enterRoom(settings("mRename", "0"));
		String channel = String.valueOf(QScene.getInstance().gcid);

		// a quick phrase
		sendFirstPhrase();
		assertTrue(tv.dialogs().isEmpty());
		assertTrue(chatText(), tv.waitFor(() -> chatText().contains("很高兴见到你"), 10000));
		// the other player at the table gets the same line from its own Tick
		assertTrue(tv.waitFor(() -> othersTick(channel).contains("大家好，很高兴见到你！"), 5000));

		// an emoticon: 表情, the first face, Back to send, send
		openChat();
		tv.key("DPAD_CENTER");
		tv.key("DPAD_CENTER");
		tv.key("BACK");
		tv.key("DPAD_CENTER");
		assertTrue(tv.waitFor(() -> othersTick(channel).contains("\\\\好棒"), 5000));
		assertTrue(chatText(), tv.waitFor(() -> chatText().contains("\\好棒"), 10000));

		// typed text, sent with the keyboard's Next
		sendTyped("今晚手气不错");
		assertTrue(chatText(), tv.waitFor(() -> chatText().contains("今晚手气不错"), 10000));

		// another player in the room speaks; the line comes with this player's Tick
		http("/api/Say", "userid=10002&gametype=1&channel=" + channel + "&source=0&content=" + enc("荷官好漂亮"));
		assertTrue(chatText(), tv.waitFor(() -> chatText().contains("荷官好漂亮") && chatText().contains("玩家二号"), 10000));
	}

	@Test
	public void chatRefusesTouristNamesEmptyTextAndRepeatsAndStarsSensitiveWords() throws Exception {
		enterRoom(settings());
		String channel = String.valueOf(QScene.getInstance().gcid);

		// mRename on and a tourist name: the prompt to set a name, and nothing is said
		sendFirstPhrase();
		assertTrue(tv.dialog() instanceof TvCommonDialog);
		assertTrue(tv.screenText(), tv.screenText().contains("请先设置昵称再聊天。"));
		tv.idle(500);
		assertFalse(othersTick(channel).contains("content"));
		tv.key("BACK");
		tv.key("BACK");
		assertTrue(tv.dialogs().toString(), tv.dialogs().isEmpty());

		// the same tourist under a configuration that does not ask for a name (mRename off, as
		// /config can set it)
		QConfig.getInstance().mRename = false;

		// send with nothing typed: nothing is said, the dialog stays
		openChat();
		tv.key("DPAD_RIGHT");
		tv.key("DPAD_RIGHT");
		tv.key("DPAD_RIGHT");
		tv.key("DPAD_CENTER");
		assertTrue(tv.dialog() instanceof TvChatDialog);
		tv.idle(500);
		assertFalse(othersTick(channel).contains("content"));
		tv.key("BACK");

		// a sensitive word is starred
		sendTyped("你个王八蛋");
		assertTrue(chatText(), tv.waitFor(() -> chatText().contains("你个**蛋"), 10000));
		assertFalse(chatText().contains("王八"));

		// the same text again within 60 s is refused
		sendTyped("你个王八蛋");
		assertTrue(tv.waitFor(() -> tv.screenText().contains("您已被禁言，暂时不能发言。"), 5000));
		tv.idle(1000);
		String said = othersTick(channel);
		assertEquals(said, 1, said.split("你个", -1).length - 1);
	}

	@Test
	public void aTipTakesTheChipsShowsTheCoinsAndItsLineAndTooFewChipsOpenTheLackOfCoinsDialog() throws Exception {
		enterRoom(settings());
		assertEquals(20000, QPlayer.getInstance().money);

		// the 5000 tip, confirmed: AWARD_REQ, the reply and the room's broadcast
		tip(3);
		assertTrue(tv.waitFor(() -> QPlayer.getInstance().money == 15000 && "15K".equals(text(R.id.tvChip)), 10000));
		assertTrue(chatText(), tv.waitFor(() -> chatText().contains("打赏了荷官") && chatText().contains("5,000"), 5000));
		assertTrue(find(tv.front().getWindow().getDecorView(), TipAnimSurface.class) != null);
		// the tip list stays for another tip; Back closes it
		assertTrue(tv.dialogs().toString(), tv.dialog() instanceof TvTipDialog);
		tv.key("BACK");

		// three more take the rest: then the same tip is more than the chips
		for (int i = 1; i <= 3; i++) {
			tip(3);
			final int left = 15000 - 5000 * i;
			assertTrue(tv.waitFor(() -> QPlayer.getInstance().money == left, 10000));
			tv.key("BACK");
		}
		tip(3);
		assertTrue(tv.dialogs().toString(), FocusMetroManager.getInstance().dialogList.containsKey(FocusMetroManager.DialogType.DIALOG_LACK_OF_COIN));
		assertTrue(tv.screenText(), tv.screenText().contains("您的豆币不足，无法打赏。"));
		tv.idle(500);
		assertEquals(0, QPlayer.getInstance().money);
	}

	@Test
	public void aGiftTakesTheDiamondsShowsItsEffectAndLineAndTooFewDiamondsLeadToTheDiamondMall() throws Exception {
		enterRoom(settings());
		assertEquals(100, QPlayer.getInstance().pinkMoney);

		// the second gift (5 diamonds), one of it, confirmed: SendGift, then the room's chat-gift push
		List<View> effects = new ArrayList<>();
		((ViewGroup) tv.front().findViewById(R.id.llEffectCon)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			@Override
			public void onChildViewAdded(View parent, View child) {
				effects.add(child);
			}

			@Override
			public void onChildViewRemoved(View parent, View child) {
			}
		});
		gift(1, 0);
		// the gift's ribbon over the table
		assertTrue(tv.waitFor(() -> !effects.isEmpty(), 10000));
		assertTrue(effects.get(0) instanceof GiftEffectItemVc);
		assertTrue(chatText(), tv.waitFor(() -> chatText().contains("赠送") && chatText().contains("x1"), 5000));
		assertTrue(tv.waitFor(() -> QPlayer.getInstance().pinkMoney == 95 && "95".equals(text(R.id.tvDaimond)), 5000));
		assertTrue(tv.dialogs().toString(), tv.dialogs().isEmpty());

		// 520 of the first gift cost 520 diamonds: dialog 11, whose OK opens the mall on its diamond tab
		gift(0, 4);
		assertTrue(tv.dialogs().toString(), FocusMetroManager.getInstance().dialogList.containsKey(FocusMetroManager.DialogType.DIALOG_LACK_OF_COIN));
		assertTrue(tv.screenText(), tv.screenText().contains("您的钻石不足，请先充值。"));
		tv.key("DPAD_CENTER");
		assertTrue(tv.dialogs().toString(), tv.waitFor(() -> tv.dialog() instanceof TvMallDialog, 5000));
		assertTrue(((CompoundButton) tv.dialog().findViewById(R.id.tv_tab1)).isChecked());
		assertEquals(95, QPlayer.getInstance().pinkMoney);
	}

	@Test
	public void roomNoticesFromTheServerShowTheirPrompts() throws Exception {
		// a VIP account, logged in with the keyboard, at a table
		tv = TvRemote.start(settings("mTvLoginType", "1"));
		assertTrue(tv.waitFor(tv::lobbyReady, 40000));
		tv.key("DPAD_DOWN");
		tv.key("DPAD_RIGHT");
		tv.key("DPAD_CENTER");
		assertTrue(tv.screenText(), tv.waitFor(() -> tv.dialog() instanceof TvSetDialog, 5000));
		tv.key("DPAD_CENTER");
		assertTrue(tv.waitFor(() -> tv.dialog() instanceof TvLoginChoiceDialog, 5000));
		tv.key("DPAD_CENTER");
		assertTrue(tv.waitFor(() -> tv.dialog() instanceof TvLoginDialog, 5000));
		View user = tv.dialog().findViewById(R.id.etUsername).findViewById(R.id.comp_le_content);
		for (int i = 0; i < 4 && !user.isFocused(); i++) {
			tv.key("DPAD_UP");
		}
		tv.type("player1@example.com");
		tv.key("DPAD_DOWN");
		tv.type("abc12345");
		tv.key("DPAD_DOWN");
		tv.key("DPAD_CENTER");
		assertTrue(tv.screenText(), tv.waitFor(() -> "玩家一号".equals(QPlayer.getInstance().name) && tv.dialogs().isEmpty(), 10000));
		assertEquals(1, QPlayer.getInstance().vipLevel);
		sitDown();

		// a VIP bought: the seat shows its level's experience bonus
		tv.front().sendBroadcast(new Intent("REFRESH_VIPLEVEL"));
		assertTrue(tv.waitFor(() -> "10%".equals(((TextView) tv.front().findViewById(R.id.tvVipPlus)).getText().toString()), 5000));

		// VIP expired: its prompt
		assertTrue(http("/push?type=vipexpire&account=player1@example.com", null).contains("sent to 1"));
		assertTrue(tv.waitFor(() -> shownText().contains("尊敬的玩家一号，您的VIP1已到期，续费后可继续享受VIP特权。"), 5000));
		tv.key("BACK");

		// logged in elsewhere: its dialog over the code's "cut" one, then the next ping finds the
		// connection closed and says so once more
		assertTrue(http("/push?type=elsewhere&account=player1@example.com", null).contains("sent to 1"));
		assertTrue(tv.waitFor(() -> shownText().contains("您的账号已在其他设备登录。"), 5000));
		assertTrue(tv.waitFor(() -> shownText().split("与服务器的连接已断开。", -1).length == 3, 10000));
		for (int i = 0; i < 8 && tv.dialog() != null; i++) {
			tv.key("BACK");
		}

		// back to the lobby and in again: the account frozen meanwhile gets its dialog
		tv.menu(R.id.tv_btn_leave);
		assertTrue(tv.dialogs().toString(), FocusMetroManager.getInstance().dialogList.containsKey(FocusMetroManager.DialogType.DIALOG_BACK_LOBBY));
		tv.key("DPAD_LEFT");
		tv.key("DPAD_CENTER");
		assertTrue(tv.screenText(), tv.waitFor(tv::lobbyReady, 10000));
		sitDown();
		assertTrue(http("/push?type=frozen&account=player1@example.com", null).contains("sent to 1"));
		assertTrue(shownText() + " / " + tv.screenText(), tv.waitFor(() -> shownText().contains("您的账号已被冻结。"), 5000));
	}

	// ---- helpers ----

	private static Map<String, String> settings(String... kv) {
		Map<String, String> m = new HashMap<>();
		m.put("mTickInterval", "300");
		// no sign-in or announcement window over the lobby
		m.put("mSign", "0");
		m.put("mNotice", "0");
		for (int i = 0; i + 1 < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	/** From the start to a seat at the first dealer's table. */
	private void enterRoom(Map<String, String> settings) throws Exception {
		tv = TvRemote.start(settings);
		assertTrue(tv.waitFor(tv::lobbyReady, 40000));
		sitDown();
	}

	/** Up to the dealers, Enter on the first: the room, and a seat in it. */
	private void sitDown() {
		tv.key("DPAD_UP");
		tv.key("DPAD_CENTER");
		assertTrue(tv.screenText(), tv.waitFor(() -> tv.front() instanceof GameActivity && QScene.getInstance().isSit, 20000));
	}

	private void openChat() {
		tv.menu(R.id.tv_btn_chat);
		assertTrue(tv.dialogs().toString(), tv.dialog() instanceof TvChatDialog);
		tv.idle(500);
	}

	/** Chat, 常用语, the first line, Back to the send button, send. */
	private void sendFirstPhrase() {
		openChat();
		tv.key("DPAD_RIGHT");
		tv.key("DPAD_CENTER");
		tv.key("DPAD_CENTER");
		tv.key("BACK");
		tv.key("DPAD_CENTER");
	}

	/** Chat, the text field, the text, sent with the keyboard's Next. */
	private void sendTyped(String text) {
		openChat();
		tv.key("DPAD_RIGHT");
		tv.key("DPAD_RIGHT");
		tv.key("DPAD_CENTER");
		tv.type(text);
		imeNext();
	}

	/** The texts of every dialog that shows, the covered ones too. */
	private static String shownText() {
		List<String> out = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				out.addAll(TvRemote.allTexts(d.getWindow().getDecorView()));
			}
		}
		return String.join(" | ", out);
	}

	/** Menu, tip, Down to the row, Enter, then OK on the confirmation. */
	private void tip(int row) {
		tv.menu(R.id.tv_btn_tip);
		assertTrue(tv.waitFor(() -> tv.dialog() instanceof TvTipDialog && tv.dialog().getCurrentFocus() != null
				&& tv.dialog().getCurrentFocus().getTag() != null, 5000));
		ViewGroup rows = tv.dialog().findViewById(R.id.llList);
		for (int i = 0; i < 8 && !rows.getChildAt(row).isFocused(); i++) {
			tv.key("DPAD_DOWN");
		}
		tv.key("DPAD_CENTER");
		assertTrue(tv.dialogs().toString(), FocusMetroManager.getInstance().dialogList.containsKey(FocusMetroManager.DialogType.DIALOG_TIP_SEND));
		tv.idle(300);
		tv.key("DPAD_CENTER");
	}

	/** Menu, gift, Right to the gift, Enter, Down to the count, Enter, then OK on the confirmation. */
	private void gift(int index, int count) {
		tv.menu(R.id.tv_btn_gift);
		assertTrue(tv.waitFor(() -> tv.dialog() instanceof TvGiftDialog && tv.dialog().getCurrentFocus() != null
				&& tv.dialog().getCurrentFocus().getTag() != null, 5000));
		for (int i = 0; i < index; i++) {
			tv.key("DPAD_RIGHT");
		}
		tv.key("DPAD_CENTER");
		assertTrue(tv.waitFor(() -> tv.dialog() instanceof TvGiftNumDialog && tv.dialog().getCurrentFocus() != null, 5000));
		tv.idle(300);
		for (int i = 0; i < count; i++) {
			tv.key("DPAD_DOWN");
		}
		tv.key("DPAD_CENTER");
		assertTrue(tv.dialogs().toString(), FocusMetroManager.getInstance().dialogList.containsKey(FocusMetroManager.DialogType.DIALOG_GIFT_SEND));
		tv.idle(300);
		tv.key("DPAD_CENTER");
	}

	private String text(int id) {
		return ((TextView) tv.front().findViewById(id)).getText().toString();
	}

	private static View find(View v, Class<?> type) {
		if (type.isInstance(v)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The keyboard's Next on the focused chat field. */
	private void imeNext() {
		((EditText) tv.dialog().getCurrentFocus()).onEditorAction(EditorInfo.IME_ACTION_NEXT);
		tv.idle(200);
	}

	private String chatText() {
		return String.join(" | ", TvRemote.allTexts(tv.front().findViewById(R.id.tv_llChatList)));
	}

	/** What the other player (10002) at the table gets from Tick: every line said there. */
	private String othersTick(String channel) {
		try {
			return http("/api/Tick", "userid=10002&time=1&channel=" + channel);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Calls one of the stand-in's HTTP endpoints (a form body for POST) and returns the answer. */
	private String http(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(tv.server.urlPrefix() + path).openConnection();
		if (form != null) {
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			in.transferTo(bytes);
		}
		return bytes.toString(StandardCharsets.UTF_8);
	}

	private static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}
}
