/*
 * Drives the app's start-up against a local server through TvRemote: each test starts it with
 * server settings, and tearDown stops it. The first test waits for the lobby with a logged-in
 * account, then restarts on the same server and expects the same account id again. The other two
 * pass error settings: one expects the common dialog while the start activity is still in front.
 * The other expects the loading-error toast naming the dealer table, then clears the setting and
 * restarts into the lobby.
 */
package com.wellavio.texaspoker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;

import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.dialog.tv.TvCommonDialog;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.ui.LobbyActivity;
import com.wellavio.texaspoker.ui.StartAcitivity;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: configuration, loading, the lobby with the account, and the stored session. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	TvRemote tv;

	@After
	public void tearDown() {
		// tv stays null when start throws, so only a remote that started is stopped.
		if (tv != null) {
			tv.stop();
		}
	}

	@Test
	public void startLoadsToTheLobbyAndTheStoredSessionComesBack() throws Exception {
		tv = TvRemote.start(Collections.<String, String>emptyMap());
		assertTrue(tv.front() instanceof StartAcitivity);
		assertTrue(tv.waitFor(() -> tv.front() instanceof LobbyActivity && QPlayer.getInstance().accountId > 0, 30000));
		// The start activity keeps index 0 after the lobby is added, so its loading bar can still
		// be read and must be full.
		assertEquals(100, ((SeekBar) tv.activities.get(0).get().findViewById(R.id.vlLoading)).getProgress());
		int account = QPlayer.getInstance().accountId;
		String name = QPlayer.getInstance().name;
		assertTrue(tv.waitFor(() -> tv.screenText().contains(name), 10000));

		// a second start, with the session the first one stored
		tv.restart();
		// If the wait fails, the message shows the front activity, the screen's texts and the
		// loading state.
		assertTrue(tv.front() + tv.screenText() + com.wellavio.texaspoker.data.BaseData.configList + com.wellavio.texaspoker.utils.ResourceUtils.instance().loadComp, tv.waitFor(() -> tv.front() instanceof LobbyActivity && QPlayer.getInstance().accountId > 0, 30000));
		assertEquals(account, QPlayer.getInstance().accountId);
	}

	@Test
	public void aConfigurationErrorShowsTheRetryDialog() throws Exception {
		tv = TvRemote.start(Collections.singletonMap("config.error", "1"));
		assertTrue(tv.waitFor(() -> tv.dialog() instanceof TvCommonDialog, 20000));
		assertTrue(tv.screenText(), tv.screenText().contains("axp00001"));
		assertTrue(tv.front() instanceof StartAcitivity);
	}

	@Test
	public void aTableThatFailsToLoadIsFetchedAgainOnTheNextStart() throws Exception {
		tv = TvRemote.start(Collections.singletonMap("table.error", "dealer"));
		String error = TvRemote.string(R.string.com_pop_sys_loading_err) + ":" + QUrlData.DEALER;
		assertTrue(tv.waitFor(() -> error.equals(TvRemote.toast()), 20000));
		assertTrue(tv.front() instanceof StartAcitivity);

		// With table.error cleared, the second start can fetch the table that failed the first
		// time.
		tv.server.set("table.error", "");
		tv.restart();
		assertTrue(tv.waitFor(() -> tv.front() instanceof LobbyActivity && QPlayer.getInstance().accountId > 0, 30000));
	}
}
