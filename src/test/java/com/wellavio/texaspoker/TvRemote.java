package com.wellavio.texaspoker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.wellavio.texaspoker.dialog.tv.TvMenuDialog;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.ui.LobbyActivity;
import com.wellavio.texaspoker.ui.StartAcitivity;
import com.wellavio.texaspoker.utils.TimerSingleton;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import server.StandInServer;

/**
 * Does the host's part for the tests and the key runner: starts the stand-in server, points
 * QConfig.mUrlPrefix at it (the one place the address is set), grants the permissions a user
 * would, gives ActivityManager its running task, starts StartAcitivity as the launcher does, runs
 * the main looper while the app's threads work, starts each activity the app asks for, gives the
 * SurfaceViews shown their surface, and sends remote-control keys to the dialog or activity in
 * front.
 */
public class TvRemote {

	public final StandInServer server;
	public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();

	private TvRemote(StandInServer server) {
		this.server = server;
	}

	/** Starts the stand-in (or uses the one at -Dstandin.url) and the app from its launcher. */
	public static TvRemote start(Map<String, String> settings) throws Exception {
		StandInServer server = null;
		String url = System.getProperty("standin.url", "");
		if (url.isEmpty()) {
			server = StandInServer.start(0, 0, settings);
			url = server.urlPrefix();
		}
		QConfig.getInstance().mUrlPrefix = url;
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		// mounted storage, as a device has: the app caches its tables and their image addresses
		// there (with none it writes them under "/", where they outlive the run and its server)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// a TV has no touch mode: every window, a dialog's too, starts out of it and takes the focus it asks for
		ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
		// frames come when the clock reaches them, as on a device (by default each frame an
		// animation asks for moves the app's clock on by itself, so a running animation, such as
		// the bet countdown ring, ran the app's timers seconds ahead of the stand-in's rounds)
		ShadowChoreographer.setPaused(true);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, StartAcitivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		if (startValues == null) {
			startValues = plainStatics();
		}
		TvRemote remote = new TvRemote(server);
		remote.launch();
		return remote;
	}

	private void launch() {
		activities.add(Robolectric.buildActivity(StartAcitivity.class, new Intent(Intent.ACTION_MAIN)).setup());
	}

	/** Ends the activities and starts the app again as a new process would, on the same server. */
	public void restart() {
		// deliver what is queued while its receivers still live
		idle(200);
		closeActivities();
		resetAppState();
		String url = QConfig.getInstance().mUrlPrefix;
		QConfig.getInstance().mUrlPrefix = server != null ? server.urlPrefix() : url;
		RuntimeEnvironment.getApplication().onCreate();
		activities.clear();
		launch();
	}

	public void stop() {
		closeActivities();
		if (server != null) {
			server.stop();
		}
		// the app's one-second timer outlives its activities, as only the process's end stops it:
		// left running, it would call this run's frame callbacks (video stall check, countdowns)
		// in the next run
		TimerSingleton timer = ReflectionHelpers.getStaticField(TimerSingleton.class, "sInstance");
		if (timer != null) {
			timer.stopTimer();
		}
		resetAppState();
	}

	private void closeActivities() {
		// the windows go, and their surfaces with them
		syncSurfaces(false);
		for (ActivityController<? extends Activity> c : activities) {
			if (!c.get().isDestroyed()) {
				c.pause().stop().destroy();
			}
		}
	}

	/** The activity in front. */
	public Activity front() {
		return activities.get(activities.size() - 1).get();
	}

	private long lastIdle;

	/** Runs the main looper for about ms of real time, so threads, timers and replies get through. */
	public void idle(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			// the app's clock follows real time, in which the stand-in and the app's threads run
			// (System.currentTimeMillis() is the app's clock here, in the sandbox)
			long now = Instant.now().toEpochMilli();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(lastIdle == 0 ? 20 : Math.max(1, now - lastIdle)));
			lastIdle = now;
			startNextActivity();
			syncSurfaces(true);
			focusFront();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end);
	}

	/** Idles until cond holds or ms have passed; returns cond. */
	public boolean waitFor(BooleanSupplier cond, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			idle(50);
		}
		return true;
	}

	private void startNextActivity() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null || intent.getComponent() == null) {
			return;
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> old = activities.get(activities.size() - 1);
			ActivityController<? extends Activity> running = null;
			if (RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode
					== ActivityInfo.LAUNCH_SINGLE_TASK) {
				for (ActivityController<? extends Activity> c : activities) {
					if (c.get().getClass() == cls && !c.get().isFinishing() && !c.get().isDestroyed()) {
						running = c;
					}
				}
			}
			if (running != null) {
				// singleTask (the manifest's launch mode): the running one gets the intent and,
				// unless that finishes it, comes to the front again; the activities above it close,
				// as for CLEAR_TOP, and no second one is made
				List<ActivityController<? extends Activity>> above = activities.subList(activities.indexOf(running) + 1, activities.size());
				if (running != old) {
					old.pause();
				}
				running.newIntent(intent);
				if (running != old && !running.get().isFinishing()) {
					running.restart().resume();
				}
				for (ActivityController<? extends Activity> c : above) {
					if (c == old) {
						c.stop();
					}
					if (!c.get().isDestroyed()) {
						c.destroy();
					}
				}
				above.clear();
				return;
			}
			activities.add(Robolectric.buildActivity(cls, intent).setup());
			if (old.get().isFinishing()) {
				old.pause().stop().destroy();
			} else if (!old.get().isDestroyed()) {
				old.pause().stop();
			}
		} catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The SurfaceViews whose surface exists. */
	private final List<SurfaceView> surfaces = new ArrayList<>();

	/**
	 * Does the window's part for the SurfaceViews, which Robolectric leaves undone (the dealer's
	 * video starts in surfaceCreated): a SurfaceView shown in the front window (when front is
	 * true) gets its surface, its holder's callbacks' surfaceCreated once; one that no longer
	 * shows there loses it (surfaceDestroyed).
	 */
	private void syncSurfaces(boolean front) {
		List<SurfaceView> shown = new ArrayList<>();
		if (front) {
			findSurfaces(front().getWindow().getDecorView(), shown);
		}
		for (SurfaceView v : new ArrayList<>(surfaces)) {
			if (!shown.contains(v)) {
				surfaces.remove(v);
				for (SurfaceHolder.Callback cb : callbacks(v)) {
					cb.surfaceDestroyed(v.getHolder());
				}
			}
		}
		for (SurfaceView v : shown) {
			if (!surfaces.contains(v)) {
				surfaces.add(v);
				for (SurfaceHolder.Callback cb : callbacks(v)) {
					cb.surfaceCreated(v.getHolder());
				}
			}
		}
	}

	private static void findSurfaces(View v, List<SurfaceView> out) {
		if (v instanceof SurfaceView && v.isShown()) {
			out.add((SurfaceView) v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				findSurfaces(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	private static List<SurfaceHolder.Callback> callbacks(SurfaceView v) {
		return new ArrayList<>(((ShadowSurfaceView.FakeSurfaceHolder) v.getHolder()).getCallbacks());
	}

	/** The dialog in front (the last shown that still shows: closing one uncovers the one below), or null. */
	public Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				return shown.get(i);
			}
		}
		return null;
	}

	/**
	 * Sends a key as the remote does (down, then up) to the dialog or activity in front. As the
	 * window's input stage does, an arrow key that nobody handles moves the focus.
	 */
	public void key(String name) {
		int code = KeyEvent.keyCodeFromString("KEYCODE_" + name);
		focusFront();
		Dialog d = dialog();
		Window w = d != null ? d.getWindow() : front().getWindow();
		try {
			ReflectionHelpers.callInstanceMethod(w.getDecorView().getViewRootImpl(), "ensureTouchMode",
					ReflectionHelpers.ClassParameter.from(boolean.class, false));
		} catch (RuntimeException e) {
			// no view root yet
		}
		syncFocus();
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, code);
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, code);
		boolean handled = d != null ? d.dispatchKeyEvent(down) : front().dispatchKeyEvent(down);
		if (!handled) {
			navigate(w, code);
		}
		syncFocus();
		if (d != null) {
			d.dispatchKeyEvent(up);
		} else {
			front().dispatchKeyEvent(up);
		}
		idle(100);
		// a key-up handler may have moved the focus (the lobby turns its dealer page on key-up)
		syncFocus();
	}

	private Window focusWindow;

	/**
	 * Gives the window focus to the dialog or activity in front and takes it from the one before,
	 * as the window manager does (the TV dialogs set their first focus in onWindowFocusChanged).
	 */
	private void focusFront() {
		Dialog d = dialog();
		Window w = d != null ? d.getWindow() : front().getWindow();
		Object root = w.getDecorView().getViewRootImpl();
		if (w == focusWindow || root == null) {
			return;
		}
		Object old = focusWindow != null ? focusWindow.getDecorView().getViewRootImpl() : null;
		if (old != null) {
			((ShadowViewRootImpl) Shadow.extract(old)).callWindowFocusChanged(false);
		}
		((ShadowViewRootImpl) Shadow.extract(root)).callWindowFocusChanged(true);
		focusWindow = w;
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Robolectric's activity answers getCurrentFocus from a field of its own: hand it the window's focus, as a device's window would. */
	private void syncFocus() {
		shadowOf(front()).setCurrentFocus(front().getWindow().getDecorView().findFocus());
	}

	private static void navigate(Window w, int code) {
		int dir;
		switch (code) {
		case KeyEvent.KEYCODE_DPAD_UP: dir = View.FOCUS_UP; break;
		case KeyEvent.KEYCODE_DPAD_DOWN: dir = View.FOCUS_DOWN; break;
		case KeyEvent.KEYCODE_DPAD_LEFT: dir = View.FOCUS_LEFT; break;
		case KeyEvent.KEYCODE_DPAD_RIGHT: dir = View.FOCUS_RIGHT; break;
		default: return;
		}
		View focus = w.getCurrentFocus();
		if (focus == null) {
			w.getDecorView().restoreDefaultFocus();
			return;
		}
		View next = focus.focusSearch(dir);
		if (next != null) {
			next.requestFocus(dir);
		}
	}

	/** Types text into the focused field of the dialog or activity in front. */
	public void type(String text) {
		Dialog d = dialog();
		View focus = d != null ? d.getCurrentFocus() : front().getCurrentFocus();
		if (focus instanceof EditText) {
			((EditText) focus).setText(text);
			// as after typing, the cursor stands at the end
			((EditText) focus).setSelection(((EditText) focus).length());
		}
		idle(100);
	}

	/** The texts visible in the dialog (if one is open) and the activity. */
	public List<String> texts() {
		List<String> out = new ArrayList<>();
		Dialog d = dialog();
		if (d != null && d.getWindow() != null) {
			collect(d.getWindow().getDecorView(), out);
		}
		collect(front().getWindow().getDecorView(), out);
		return out;
	}

	public String screenText() {
		return String.join(" | ", texts());
	}

	/** Every text under v (v's own too), shown or not. */
	public static List<String> allTexts(View v) {
		List<String> out = new ArrayList<>();
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(allTexts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			String t = ((TextView) v).getText().toString().trim();
			if (!t.isEmpty()) {
				out.add(t);
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	/** The dialogs FocusMetroManager has open. */
	public List<String> dialogs() {
		List<String> out = new ArrayList<>();
		for (Dialog d : FocusMetroManager.getInstance().dialogList.values()) {
			out.add(d == null ? "null" : d.getClass().getSimpleName());
		}
		return out;
	}

	/** The lobby is in front with a logged-in account and its dealer cards. */
	public boolean lobbyReady() {
		return front() instanceof LobbyActivity && QPlayer.getInstance().accountId > 0
				&& ((ViewGroup) front().findViewById(R.id.tv_dealer_list)).getChildCount() > 0;
	}

	/** In the lobby: Down to the button row, then Right until the button has the focus. */
	public void toButton(int id) {
		key("DPAD_DOWN");
		View button = front().findViewById(id);
		for (int i = 0; i < 10 && front().getCurrentFocus() != button; i++) {
			key("DPAD_RIGHT");
		}
		assertEquals(dialogs() + " " + screenText(), button, front().getCurrentFocus());
	}

	/** In the room: Menu, then Down to the button, then Enter. */
	public void menu(int button) {
		key("MENU");
		assertTrue(dialogs() + " " + screenText(), waitFor(() -> dialog() instanceof TvMenuDialog && dialog().getCurrentFocus() != null, 5000));
		for (int i = 0; i < 8 && dialog().getCurrentFocus().getId() != button; i++) {
			key("DPAD_DOWN");
		}
		key("DPAD_CENTER");
	}

	/** The text of the last toast (the app's toasts have a view of their own, or are one text), or null. */
	public static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return null;
		}
		if (t.getView() != null) {
			TextView v = t.getView() instanceof TextView ? (TextView) t.getView() : t.getView().findViewById(R.id.tvContent);
			return v != null ? v.getText().toString() : null;
		}
		return ShadowToast.getTextOfLatestToast();
	}

	public static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Writes the screen (activity, then the dialog in front over it) as a PNG. */
	public void screenshot(File file) throws Exception {
		View decor = front().getWindow().getDecorView();
		int w = Math.max(decor.getWidth(), 1), h = Math.max(decor.getHeight(), 1);
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		decor.draw(canvas);
		Dialog d = dialog();
		if (d != null && d.getWindow() != null) {
			View dv = d.getWindow().getDecorView();
			canvas.save();
			canvas.translate((w - dv.getWidth()) / 2f, (h - dv.getHeight()) / 2f);
			dv.draw(canvas);
			canvas.restore();
		}
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * The app keeps its state in singletons and static maps, which outlive one test in the
	 * sandbox: drop the singletons and empty the static collections after each run, so the next
	 * application starts as a new process would.
	 */
	static void resetAppState() {
		for (String name : appClasses()) {
			try {
				Class<?> c = Class.forName(name);
				for (Field f : c.getDeclaredFields()) {
					int m = f.getModifiers();
					if (!Modifier.isStatic(m) || Modifier.isFinal(m) || f.getType().isPrimitive()) {
						continue;
					}
					f.setAccessible(true);
					Object v = f.get(null);
					if (v instanceof Collection) {
						((Collection<?>) v).clear();
					} else if (v instanceof Map) {
						((Map<?, ?>) v).clear();
					} else if (isAppClass(f.getType().getName()) && !(v instanceof Application)) {
						f.set(null, null);
					}
				}
			} catch (Exception e) {
				throw new IllegalStateException(name, e);
			}
		}
		// flags, counters and texts (a menu marked open, a video error armed) as at the first start
		if (startValues != null) {
			for (Map.Entry<Field, Object> e : startValues.entrySet()) {
				try {
					e.getKey().set(null, e.getValue());
				} catch (IllegalAccessException ex) {
					throw new IllegalStateException(e.getKey().toString(), ex);
				}
			}
		}
	}

	/** The app's static plain values (primitives and texts) as the first start found them. */
	private static Map<Field, Object> startValues;

	private static Map<Field, Object> plainStatics() throws Exception {
		Map<Field, Object> values = new HashMap<>();
		for (String name : appClasses()) {
			for (Field f : Class.forName(name).getDeclaredFields()) {
				int m = f.getModifiers();
				if (Modifier.isStatic(m) && !Modifier.isFinal(m) && (f.getType().isPrimitive() || f.getType() == String.class)) {
					f.setAccessible(true);
					values.put(f, f.get(null));
				}
			}
		}
		return values;
	}

	private static boolean isAppClass(String name) {
		return name.startsWith("com.wellavio.") || name.startsWith("velnonia.");
	}

	/** The names of the app's own classes, from the main classes folder on the class path. */
	static List<String> appClasses() {
		List<String> names = new ArrayList<>();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			File root = new File(entry);
			if (new File(root, "com/wellavio/texaspoker/ui/StartAcitivity.class").exists()) {
				for (String pkg : new String[] {"com/wellavio/texaspoker", "velnonia"}) {
					walk(root, new File(root, pkg), names);
				}
			}
		}
		return names;
	}

	private static void walk(File root, File dir, List<String> names) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			String rel = root.toPath().relativize(f.toPath()).toString();
			if (f.isDirectory()) {
				walk(root, f, names);
			} else if (rel.endsWith(".class") && !rel.matches(".*\\$\\d.*") && !rel.contains("/R$") && !rel.endsWith("/R.class")) {
				names.add(rel.substring(0, rel.length() - 6).replace('/', '.'));
			}
		}
	}
}
