/*
 * Chooses and applies the app's display language. A saved language id is read from the private
 * preferences file: 0 when unset, otherwise tw=1, en=2 or cn=3. GetLangId falls back to the device
 * locale when nothing is saved. Both changeAppLanguage variants write a Locale into the resources'
 * Configuration and push it with updateConfiguration. In GetLangId and both changeAppLanguage
 * methods, QConfig's mTv flag or a versionType of 1 overrides every other choice with simplified
 * Chinese.
 */
package com.wellavio.texaspoker.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.setting.SystemUtil;

import java.util.Locale;

public class LangUtils
{
	private static LangUtils sInstance = null;
	public static LangUtils instance()
	{
		if(sInstance == null)
		{
			sInstance = new LangUtils();
		}
		return sInstance;
	}
	
	public static final int tw = 1;
	public static final int en = 2;
	public static final int cn = 3;
	
	/**
	 * With nothing saved, a device language of "en" gives 2 and any other language gives 1 (tw). A
	 * saved id is returned as is. The QConfig overrides then replace either result with 3.
	 */
	public int GetLangId(Context context)
	{
		int langId = getLanguage(context);
		if(langId==0)
		{
			String lange = Locale.getDefault().getLanguage();
			if("en".equals(lange))
			{
				langId = en;
			}
			else if(lange=="tw")
			{
				langId = tw;			
			}
			else
			{
				langId = tw;
			}
		}
		if(QConfig.getInstance().mTv)
		{
			langId = cn;
		}
		else if(QConfig.getInstance().versionType==1)
		{
			langId = cn;
		}
		return langId;
	}
	
	/**
	 * True for any "zh" locale, such as zh_TW or zh_CN, read from the application context rather
	 * than from a caller's context.
	 */
	private boolean isZh() { 
		Locale locale = TexaspokerApplication.getAppContext().getResources().getConfiguration().locale; 
		String language = locale.getLanguage(); 
		if (language.startsWith("zh")) 
		return true; 
		else 
		return false; 
	}
	
	/**
	 * Ignores the saved preference. Outside the TV or versionType 1 cases, a language code ending
	 * in "zh" gets simplified Chinese and everything else gets English. It edits the Configuration
	 * object returned by getConfiguration before passing it back to updateConfiguration.
	 */
	public void changeAppLanguage() { 
		// 本地语言设置 
		Configuration config = TexaspokerApplication.getAppContext().getResources().getConfiguration();
		if(QConfig.getInstance().mTv)
		{
			config.locale = Locale.SIMPLIFIED_CHINESE;
		}	
		else if(QConfig.getInstance().versionType==1)
		{
			config.locale = Locale.SIMPLIFIED_CHINESE;
		}
		else
		{
			Locale locale = TexaspokerApplication.getAppContext().getResources().getConfiguration().locale; 
			String language = locale.getLanguage(); 
			if (language.endsWith("zh")) 
			{
				config.locale = Locale.SIMPLIFIED_CHINESE;
			}
			else
			{
				config.locale = Locale.ENGLISH;
			}
		}
		DisplayMetrics dm = TexaspokerApplication.getAppContext().getResources().getDisplayMetrics();
		
		TexaspokerApplication.getAppContext().getResources().updateConfiguration(config, dm);
    }
	
    /**
     * The checks run in priority order: TV, then versionType 1, then the saved id. An unset id
     * maps a Chinese device to traditional Chinese and any other device to English. Any saved id
     * other than 1 or 2, such as 3, falls through to simplified Chinese.
     */
    public void changeAppLanguage(Context context) {         
    	int langId = getLanguage(context);
    	DisplayMetrics dm = context.getResources().getDisplayMetrics();
    	Configuration config = context.getResources().getConfiguration();
    	if(QConfig.getInstance().mTv)
    	{
    		config.locale = Locale.SIMPLIFIED_CHINESE; 	
    	}
    	else if(QConfig.getInstance().versionType==1)
    	{
    		config.locale = Locale.SIMPLIFIED_CHINESE; 	
    	}
    	else if(langId==0)
    	{
    		if(isZh())
    		{
    			config.locale = Locale.TRADITIONAL_CHINESE;    		
    		}
    		else
    		{
    			config.locale = Locale.ENGLISH;
    		}
    	}
    	else if(langId==en)
    	{
    		config.locale = Locale.ENGLISH;
    	}
    	else if(langId==tw)
    	{
    		config.locale = Locale.TRADITIONAL_CHINESE;
    	}
    	else
    	{
    		config.locale = Locale.SIMPLIFIED_CHINESE; 	
    	}
		context.getResources().updateConfiguration(config, dm);
    }
	
	/**
	 * Writes synchronously with commit under the key "language". Any exception is printed and
	 * swallowed, so the caller gets no signal of failure.
	 */
	public void setLanguage(Context context,int langId)
	{
		try
		{
			SharedPreferences sp = context.getSharedPreferences(SystemUtil.USERINFO,Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = sp.edit();
			ed.putInt("language", langId);
			ed.commit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns 0 when the key is absent, which GetLangId and changeAppLanguage(Context) treat as
	 * "follow the device".
	 */
	public int getLanguage(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(SystemUtil.USERINFO,Context.MODE_PRIVATE);
		int langId = sp.getInt(SystemUtil.LANGUAGE, 0);
		return langId;
	}
}
