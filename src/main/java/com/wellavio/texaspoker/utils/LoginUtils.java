/*
 * Persists login state in the shared private preferences file and mirrors parts of it into the
 * QPlayer singleton and the static loginType. setLoginInfo and getLoginSession keep
 * QPlayer.mLoginSession in step with the stored session id. clearLogin resets the Facebook SDK
 * state, the stored values and the player fields back to a guest. Each getter returns 0 or "" when
 * its key has never been written.
 */
package com.wellavio.texaspoker.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.setting.SystemUtil;

public class LoginUtils
{
	private static LoginUtils _instance;
	
	public static LoginUtils instance()
	{
		if(_instance == null)
		{
			_instance = new LoginUtils();
		}
		return _instance;
	}

	/**
	 * 登录方式
	 */
	public static int loginType = 0;		//当前登录方式
	/**
	 * Login-method codes. NONE (0) matches the default the getters return when nothing is stored.
	 */
	public static int NONE = 0;
	public static int PINK = 1;
	public static int FACEBOOK = 2;
	public static int QQ = 3;
	public static int WECHAT = 4;
	public static int TWITTER = 5;

	public void setGameType(Context context,int gameType)
	{
		SharedPreferences sp = context.getSharedPreferences(SystemUtil.USERINFO,Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putInt(SystemUtil.GAMETYPE, gameType);
		ed.commit();
	}
	
	public int getGameType(Context context)
	{
		int gameType = 0;
		SharedPreferences sp = context.getSharedPreferences(SystemUtil.USERINFO,Context.MODE_PRIVATE);
		if(sp.contains(SystemUtil.GAMETYPE))
		{
			gameType = sp.getInt(SystemUtil.GAMETYPE, 0);
		}
		return gameType;
	}
	
	/**
	 * The in-memory session is always replaced, even by "". Only a non-empty id without "(" is
	 * persisted, together with origin. For example, "abc" is saved, while "" or "x(1)" changes
	 * QPlayer only. A null sessionId throws at length().
	 */
	public void setLoginInfo(Context context,String sessionId,int origin)
	{
		QPlayer.getInstance().mLoginSession = sessionId;
		if(sessionId.length() > 0 && sessionId.indexOf("(")<0)
		{
			SharedPreferences sp = context.getSharedPreferences(SystemUtil.USERINFO,Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = sp.edit();
			ed.putString(SystemUtil.SESSIONID, sessionId);
			ed.putInt(SystemUtil.ORIGIN, origin);
			ed.commit();
			Log.d("Qplayer", "set >>> mLoginSession ========================================= "+sessionId);
		}
	}
	
	/**
	 * Applies the same "(" filter on read, so a stored value containing "(" counts as no session.
	 * The result is also copied into QPlayer.mLoginSession, overwriting whatever setLoginInfo put
	 * there.
	 */
	public String getLoginSession(Context context)
	{
		String sessionId = "";
		SharedPreferences sp = context.getSharedPreferences(SystemUtil.USERINFO,Context.MODE_PRIVATE);
		if(sp.contains(SystemUtil.SESSIONID))
		{
			sessionId = sp.getString(SystemUtil.SESSIONID,"");
		}
		if(sessionId.length() > 0 && sessionId.indexOf("(")>-1)
		{
			sessionId = "";
		}
		QPlayer.getInstance().mLoginSession = sessionId;
		Log.d("Qplayer", "get >>> mLoginSession ========================================= "+sessionId);
		return sessionId;
	}
	
	public int getLoginOrigin(Context context)
	{
		int origin = 0;
		SharedPreferences sp = context.getSharedPreferences(SystemUtil.USERINFO,Context.MODE_PRIVATE);
		if(sp.contains(SystemUtil.ORIGIN))
		{
			origin = sp.getInt(SystemUtil.ORIGIN,0);
		}
		return origin;
	}
	
	/**
	 * Drops the current Facebook access token and profile, stores a blank session, origin 0 and
	 * type NONE, then resets the player to guest defaults (level 1, zero money). Game type and
	 * language preferences are left untouched.
	 */
	public void clearLogin(Context context)
	{
		AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);
		
		SharedPreferences sp = context.getSharedPreferences(SystemUtil.USERINFO,Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(SystemUtil.SESSIONID, "");
		ed.putInt(SystemUtil.ORIGIN, 0);
		ed.putInt(SystemUtil.LOGINTYPE,NONE);
		ed.commit();
		
		QPlayer player = QPlayer.getInstance();
		player.accountId = 0;
		player.name = "游客";
		player.charid = 0;
		player.exp = 0;
		player.level = 1;
		player.vipLevel = 0;
		player.headUrl = "";
		player.pinkMoney = 0L;
		player.money = 0;
		player.pinkMoney = 0L;
		player.mLoginSession = "";
		loginType = NONE;
	}
	
	/**
	 * Updates both the static field and the stored value, so they agree until clearLogin resets
	 * both.
	 */
	public void setLoginType(Context context,int _loginType)
	{
		loginType = _loginType;
		SharedPreferences sp = context.getSharedPreferences(SystemUtil.USERINFO,Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putInt(SystemUtil.LOGINTYPE, _loginType);
		ed.commit();
	}

	/**
	 * Reads only the preferences and does not refresh the static loginType.
	 */
	public int getLoginType(Context context)
	{
		int type = 0;
		SharedPreferences sp = context.getSharedPreferences(SystemUtil.USERINFO,Context.MODE_PRIVATE);
		if(sp.contains(SystemUtil.LOGINTYPE))
		{
			type = sp.getInt(SystemUtil.LOGINTYPE,NONE);
		}
		return type;
	}

	/**
	 * The third parameter is the preference key and the second is the value stored under it.
	 * getDeltaDna reads back by the same key and returns "" when it is absent.
	 */
	public void setDeltaDna(Context context,String campaign,String _deltaDna)
	{
		SharedPreferences sp = context.getSharedPreferences(SystemUtil.USERINFO,Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(_deltaDna,campaign);
		ed.commit();
	}
	public String getDeltaDna(Context context,String _deltaDna)
	{
		String type = "";
		SharedPreferences sp = context.getSharedPreferences(SystemUtil.USERINFO,Context.MODE_PRIVATE);
		if(sp.contains(_deltaDna))
		{
			type = sp.getString(_deltaDna,"");
		}
		return type;
	}
}
