package com.wellavio.texaspoker.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Player settings holder for UcloudVideo, backed by the default preferences of the application.
 */
public class Settings {
	private Context mAppContext;
	private SharedPreferences mSharedPreferences;

	public Settings(Context context) {
		mAppContext = context.getApplicationContext();
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mAppContext);
	}
}
