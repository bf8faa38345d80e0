/*
 * Shared names for one preferences file and its keys. SoundAndDisplaySettings reads and writes
 * RINGER and VIBRATE in USERINFO.
 */
package com.wellavio.texaspoker.setting;

public class SystemUtil {

	/**
	 * 用户登陆信息
	 */
	public static String USERINFO = "userinfo";
	public static String RINGER = "ringer";
	public static String VIBRATE = "vibrate";
	public static String LANGUAGE = "language";
	public static String SESSIONID = "sessionId";
	public static String ORIGIN = "origin";
	public static String LOGINTYPE = "loginType";
	public static String RESVERSION = "resVersion";
	public static String LOADIMGID = "loadImgId";
	public static String GAMETYPE = "gametype";
	public static String GUIDE_VIDEO_COMPLETED = "guideVideoCompleted";
}
