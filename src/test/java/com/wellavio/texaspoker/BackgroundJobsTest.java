package com.wellavio.texaspoker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.net.QNetwork;
import com.wellavio.texaspoker.service.NotificationService;
import com.wellavio.texaspoker.ui.GameActivity;
import com.wellavio.texaspoker.ui.LobbyActivity;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** What runs beside the screens: the network coming back, notifications, another app's exit request. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

	TvRemote tv;

	@After
	public void tearDown() throws Exception {
		// the notification service's poller sleeps a minute between polls and never stops by
		// itself (a process end stops it): stop it so it does not poll during the next test
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().endsWith("NotificationService$MessageThread")) {
				Field running = t.getClass().getField("isRunning");
				running.setAccessible(true);
				running.setBoolean(t, false);
				t.interrupt();
			}
		}
		if (tv != null) {
			tv.stop();
		}
	}

	@Test
	public void whenTheNetworkComesBackOnWifiTheGameGoesToTheLobbyAndEntersTheSameRoomAgain() throws Exception {
		tv = TvRemote.start(settings());
		assertTrue(tv.waitFor(tv::lobbyReady, 40000));
		tv.key("DPAD_UP");
		tv.key("DPAD_CENTER");
		assertTrue(tv.screenText(), tv.waitFor(() -> tv.front() instanceof GameActivity && QScene.getInstance().isSit, 20000));
		Activity firstGame = tv.front();
		int gcid = QScene.getInstance().gcid;
		QNetwork firstNetwork = TexaspokerApplication.getsInstance().network;

		// the network drops: nothing to rejoin yet
		connectivity(null);
		tv.idle(500);
		assertSame(firstGame, tv.front());
		assertSame(firstNetwork, TexaspokerApplication.getsInstance().network);

		// it comes back on Wi-Fi: a new connection, the lobby, then the same room again
		connectivity(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED));
		assertNotSame(firstNetwork, TexaspokerApplication.getsInstance().network);
		assertTrue(tv.waitFor(() -> tv.front() instanceof LobbyActivity, 5000));
		assertTrue(firstGame.isFinishing() || firstGame.isDestroyed());
		assertTrue(tv.screenText(), tv.waitFor(() -> tv.front() instanceof GameActivity && tv.front() != firstGame
				&& QScene.getInstance().isSit, 20000));
		assertEquals(gcid, QScene.getInstance().gcid);
	}

	@Test
	public void theNotificationServicePostsWhatTheServerGivesAndItOpensTheLobby() throws Exception {
		tv = TvRemote.start(settings());
		Application app = RuntimeEnvironment.getApplication();
		// the application asked for the service when it started
		Intent asked = shadowOf(app).getNextStartedService();
		assertNotNull(asked);
		assertEquals(NotificationService.class.getName(), asked.getComponent().getClassName());
		assertTrue(tv.waitFor(tv::lobbyReady, 40000));

		// the system starts it: its first poll asks Notification for this account (an unread mail)
		Robolectric.buildService(NotificationService.class, asked).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(tv.waitFor(() -> shadowOf(manager).size() > 0, 10000));
		List<Notification> posted = shadowOf(manager).getAllNotifications();
		assertEquals(1, posted.size());
		Notification n = posted.get(0);
		assertEquals("新手礼包", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
		assertEquals("系统", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));

		// opening it shows the lobby
		assertEquals(LobbyActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		Activity before = tv.front();
		n.contentIntent.send();
		assertTrue(tv.waitFor(() -> tv.front() != before && tv.front() instanceof LobbyActivity, 5000));
	}

	@Test
	public void anExitRequestFromAnotherAppShowsTheToastAndOneNamingThisAppIsIgnored() throws Exception {
		tv = TvRemote.start(settings());
		assertTrue(tv.waitFor(tv::lobbyReady, 40000));
		Application app = RuntimeEnvironment.getApplication();
		Activity lobby = tv.front();

		// this app's own name: nothing happens
		app.sendBroadcast(new Intent("EXIT_GAME").putExtra("packageName", app.getPackageName()));
		tv.idle(300);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(lobby.isFinishing());

		// another app's name: the toast and the finish that come before System.exit, which is
		// refused here so that the test's process goes on
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new NoExit());
		RuntimeException refused = null;
		try {
			app.sendBroadcast(new Intent("EXIT_GAME").putExtra("packageName", "com.example.other"));
			tv.idle(300);
		} catch (RuntimeException e) {
			refused = e;
		} finally {
			System.setSecurityManager(before);
		}
		Throwable cause = refused;
		while (cause != null && !(cause instanceof SecurityException)) {
			cause = cause.getCause();
		}
		assertNotNull(String.valueOf(refused), cause);
		assertEquals("exit 0", cause.getMessage());
		assertEquals("另一个APP在运行,本APP将关闭！", ShadowToast.getTextOfLatestToast());
		assertTrue(lobby.isFinishing());
	}

	/** Refuses System.exit and allows everything else. */
	private static final class NoExit extends SecurityManager {
		@Override
		public void checkExit(int status) {
			throw new SecurityException("exit " + status);
		}

		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkPermission(Permission perm, Object context) {
		}
	}

	// ---- helpers ----

	private static Map<String, String> settings() {
		Map<String, String> m = new HashMap<>();
		m.put("mTickInterval", "300");
		// no sign-in or announcement window over the lobby
		m.put("mSign", "0");
		m.put("mNotice", "0");
		return m;
	}

	/** Sets the active network (null: none) and sends the connectivity broadcast a device sends. */
	private void connectivity(NetworkInfo active) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(active);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		tv.idle(200);
	}
}
