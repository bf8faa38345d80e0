/*
 * Reads and writes integer values in Android SharedPreferences. The instance methods use a Context
 * passed in by the caller and the SystemUtil.USERINFO file. The static methods use the application
 * context: they keep a config id in a separate "configId" file and a resource version under
 * SystemUtil.RESVERSION in USERINFO. Every write uses commit, so it has finished when the method
 * returns. Reading a key that was never stored gives 0.
 */
package com.wellavio.texaspoker.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.setting.SystemUtil;

public class SharedDataUtils {
	private static SharedDataUtils _instance = null;

	/**
	 * Builds the single instance on the first call, without locking.
	 */
	public static SharedDataUtils instance() {
		if (_instance == null)
			_instance = new SharedDataUtils();
		return _instance;
	}

	// 存数据
	public void setVal(Context context, String key, int val) {
		SharedPreferences sp = context.getSharedPreferences(SystemUtil.USERINFO,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();// 获取编辑器
		editor.putInt(key, val);
		// commit writes synchronously; its boolean result is not checked here.
		editor.commit();
	}

	public int getVal(Context context, String key) {
		int val = 0;
		SharedPreferences sp = context.getSharedPreferences(SystemUtil.USERINFO,
				Context.MODE_PRIVATE);
		// When the key is absent, the method returns 0 without reading a value.
		if (sp.contains(key)) {
			val = sp.getInt(key, 0);
		}
		return val;
	}
	/**
	 * 保存ConfitId
	 * @param configId
	 */
	public static void setConfitId(int configId) {
		// The "configId" file is separate from USERINFO, so this value is stored apart from the
		// others.
		SharedPreferences spf = TexaspokerApplication.getAppContext().getSharedPreferences("configId", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = spf.edit();
		edit.putInt("configId", configId);
		edit.commit();
	}
	/**
	 * 获取ConfigId
	 * @return
	 */
	public static int getConfigId() {
		SharedPreferences spf = TexaspokerApplication.getAppContext().getSharedPreferences("configId", Context.MODE_PRIVATE);
		return spf.getInt("configId", 0);
	}
	/**
	 * 获取版本号
	 * @return
	 */
	public static int getVersion() {
		SharedPreferences sp = TexaspokerApplication.getAppContext().getSharedPreferences(SystemUtil.USERINFO, Context.MODE_PRIVATE);
		// Returns 0 until setVersion has stored a version.
		int oldVer = sp.getInt(SystemUtil.RESVERSION, 0);
		return oldVer;
	}
	/**
	 * 设置版本号
	 * @param newVer
	 */
	public static void setVersion(int newVer) {
		SharedPreferences sp = TexaspokerApplication.getAppContext().getSharedPreferences(SystemUtil.USERINFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();// 获取编辑器
		editor.putInt(SystemUtil.RESVERSION, newVer);
		editor.commit();
	}
}
