package com.wellavio.texaspoker;

import com.wellavio.texaspoker.ui.LobbyActivity;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/**
 * Runs the app as a user would, from its launcher on the stand-in server, with the remote's keys
 * given on the command line (see README):
 * mvn -q test -Dtest=KeyRunner -Dkeys="DPAD_RIGHT,DPAD_CENTER,WAIT 5,BACK" [-Dsettings="mTvLoginType=1,..."]
 * Keys: DPAD_UP, DPAD_DOWN, DPAD_LEFT, DPAD_RIGHT, DPAD_CENTER, ENTER, BACK, MENU, "TEXT abc"
 * (typed into the focused field) and "WAIT n" (seconds). After each step it prints the activity
 * in front, the dialogs open, the texts on screen and the latest toast if a new one has shown, and
 * writes target/screens/NN.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KeyRunner {

	@Test
	public void run() throws Exception {
		// the standalone stand-in's settings file, then -Dsettings over it
		Map<String, String> settings = StandInServer.fileSettings();
		for (String pair : System.getProperty("settings", "").split(",")) {
			if (pair.contains("=")) {
				settings.put(pair.substring(0, pair.indexOf('=')).trim(), pair.substring(pair.indexOf('=') + 1).trim());
			}
		}
		TvRemote tv = TvRemote.start(settings);
		try {
			int step = 0;
			show(tv, step++, "start");
			tv.waitFor(() -> tv.front() instanceof LobbyActivity, 60000);
			tv.idle(3000);
			show(tv, step++, "lobby");
			for (String key : System.getProperty("keys", "").split(",")) {
				key = key.trim();
				if (key.isEmpty()) {
					continue;
				}
				if (key.startsWith("WAIT")) {
					tv.idle(1000L * Integer.parseInt(key.substring(4).trim()));
				} else if (key.startsWith("TEXT")) {
					tv.type(key.substring(4).trim());
				} else {
					tv.key(key);
					tv.idle(500);
				}
				show(tv, step++, key);
			}
		} finally {
			tv.stop();
		}
	}

	/** The toasts shown up to the step before. */
	private int toasts;

	private void show(TvRemote tv, int step, String what) throws Exception {
		System.out.println("== " + step + " " + what + ": " + tv.front().getClass().getSimpleName() + " dialogs=" + tv.dialogs());
		System.out.println("   " + tv.screenText());
		System.out.println("   focus: " + tv.front().getCurrentFocus());
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("   toast: " + TvRemote.toast());
		}
		tv.screenshot(new File(String.format("target/screens/%02d.png", step)));
	}
}
