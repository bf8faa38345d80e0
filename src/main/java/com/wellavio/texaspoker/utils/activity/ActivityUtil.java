/*
 * Helpers for switching screens and for finding out which screen is current. changeActivity starts
 * a target Activity, attaches any extras and can finish the caller. getActivity turns a bundle's
 * "type" code into an Activity class. The isIn checks look at the class of the activity that the
 * application reports as current. getCurView uses those checks to find that screen's root view by
 * its id.
 */
package com.wellavio.texaspoker.utils.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.ui.GameActivity;
import com.wellavio.texaspoker.ui.LobbyActivity;
import com.wellavio.texaspoker.ui.StartAcitivity;

public class ActivityUtil {
	public static void changeActivity(Activity context, Class<?> cla,
			boolean isFinish, Bundle bundle) {
		Intent intent = new Intent(context, cla);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
		// finish is called after startActivity, so the calling screen leaves the back stack while
		// the new one opens.
		if (isFinish) {
			context.finish();
		}
	}

	/**
	 * @Description 根据bundle将相对应的activity取出来
	 * @param bundle
	 * @return Class
	 */
	public static Class getActivity(Bundle bundle) {
		// getInt returns 0 when "type" is missing; 0 falls to default, and the method returns
		// null.
		int type = bundle.getInt("type");
		Class cla = null;
		switch (type) {
		case ActivityType.LOBBY:
			cla = LobbyActivity.class;
			break;
		// CASINOWAR leaves cla null, just as unknown codes do.
		case ActivityType.CASINOWAR:
			break;	
		case ActivityType.GAMEROOM:
			cla = GameActivity.class;
			break;
		default:
			break;
		}
		return cla;
	}

	public static Activity getCurActivity() {
		// If this returns null, every instanceof check fails, so each isIn method returns false.
		Activity activity = TexaspokerApplication.getsInstance().getActivity();
		return activity;
	}

	/**是否是大厅界面*/
	public static boolean isInLobby() {
		Activity activity = getCurActivity();
		if (activity instanceof LobbyActivity) {
			return true;
		}
		return false;
	}
	/**是否是开始界面*/
	public static boolean isInStart() {
		Activity activity = getCurActivity();
		if (activity instanceof StartAcitivity) {
			return true;
		}
		return false;
	}

	/**
	 * Returns false whatever the current screen is.
	 */
	public static boolean isInCasinoWar() {
		return false;
	}

	/**是否是游戏界面*/
	public static boolean isInGame() {
		Activity activity = getCurActivity();
		if (activity instanceof GameActivity) {
			return true;
		}
		return false;
	}

	/**
	 * @Description 根据不同的界面找出它们相应的父view，这样更好的处理消息
	 * @return View
	 */
	public static View getCurView() {
		Activity activity = getCurActivity();
		View view = null;
		// If no check matches, view stays null and the method returns null.
		if (isInLobby()) {
			view = activity.findViewById(R.id.lobby);
		} else if (isInGame()) {
			view = activity.findViewById(R.id.video_root);
		} else if (isInStart()) {
			view = activity.findViewById(R.id.rlStart);
		}
		return view;

	}
}
