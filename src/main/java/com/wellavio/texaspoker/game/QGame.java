/*
 * Keeps the poker client's shared state in one instance created on first use: store, platform,
 * version, device identifiers, access token, status and signing key. Turns that state into query
 * strings for config, login, generic and tick requests. The three full builders recompute
 * mSecretkey from the player's login session and mSignKey before formatting, so mSignKey must be
 * assigned before any of them runs. DeltaEvent fills an analytics event, as a map or a JSON
 * object, from this state, the shared player and config, the attribution values saved by the
 * listener that setmAccessPin registers, and the location fields that locateCityName fills from a
 * background HTTP lookup. Static helpers read JSON values with defaults for missing keys.
 */
package com.wellavio.texaspoker.game;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.utils.DateUtil;
import com.wellavio.texaspoker.utils.EncryptUtil;
import com.wellavio.texaspoker.utils.LoginUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QGame {
	/**
	 * Assigned only by getInstance, on its first call.
	 */
	private static QGame sInstance = null;
	
	public	int 	mSdkIntLimit = 23;
	public  int		mLogId = 0;
	public  String 	mAdId = "";
	public  int		mVersionCode = 0;
	public  int		mStoreId = 0;
	public	int		mPlatformId = 0;
	public  String 	mStore = "";
	public  String	mChannel = "";
	public  String	mVersion = "";
	public  String	mDevice = "";
	public  String 	mIMEI = "";
	public	String	mUUID = "";
	public  String  mWLANMAC = "";
	public  String  mDevIDShort = "";
	public  String 	mOSBuild = "";
	public 	String  mOS = "";
	public 	String  mNetwork = "";
	/**
	 * DeltaEvent reports 1 as "WIFI" and 2 as "MNC"; any other value gives an empty connection
	 * type.
	 */
	public  int		mNetworkType = 0;
	public  String  mAccessToken = "";
	public  int		mAccessPin = 0;
	/**
	 * Sent as the tick request's time field, formatted with four decimals.
	 */
	public 	double  mLastTick = 0;
	
	/**
	 * Sent as status in the tick query; the STATUS_ constants below give named values from 1 to 8.
	 */
	public	int 	mStatus = 0;
	public	int 	mDeviceType = 2;
	/**
	 * The three full builders overwrite this only when mSignKey is non-empty; otherwise the last
	 * value, empty at start, is sent.
	 */
	public	String 	mSecretkey = "";
	/**
	 * Has no initial value and stays null until assigned, yet the builders call equals on it, so
	 * it must be set before any of them runs.
	 */
	public	String	mSignKey;

	public static int	STATUS_GET_CONFIG  = 1;
	public static int 	STATUS_LOAD_CONFIG = 2;
	public static int 	STATUS_DONWLOAD_RESOURCE = 3;
	public static int 	STATUS_ENTER_LOBBY = 4;
	public static int 	STATUS_ENTER_GAME = 5;
	public static int 	STATUS_BET = 6;
	public static int 	STATUS_GIFT = 7;
	public static int 	STATUS_CHAT = 8;

	public	String 	mPlatform;
	/**
	 * Id-to-name table read both ways: getPlatform looks up by id, and getPlatformId scans the
	 * values for a name.
	 */
	public  HashMap<Integer, String> mMapPlatform = new HashMap<Integer, String>() {
		{
			put(1, "android");
			put(2, "ios");
		}
	};

	public String 	mConfig;
	/**
	 * Store id-to-name table; ids 131 to 134 sit outside the sequential run 1 to 13.
	 */
	public  HashMap<Integer, String> mMapStore = new HashMap<Integer, String>() {
		{
			put(1,  "21pink");
			put(2,  "google");
			put(3,  "apple");
			put(4,  "facebook");
			put(5,  "paypal");
			put(6,  "weixin");
			put(7,  "baidu");
			put(8,  "zipay");
			put(9,  "alipay");
			put(10, "mycard");
			put(11, "bestv");
			put(12, "yeah");
			put(13, "wocheng");
            put(131, "wocheng_xiaomi");
            put(132, "wocheng_leshi");
            put(133, "wocheng_ali");
            put(134, "wocheng_agame");
		}
	};
	
	/**
	 * locateCityName appends the IP to look up directly to this URL; with an empty suffix the
	 * service reports on the requester's own address.
	 */
	public static final String sGetAddrUrl = "http://ip-api.com/json/";

	/**
	 * Creates the instance on the first call; every later call returns that same object.
	 */
	public static QGame	getInstance()
	{
		if(sInstance == null)
		{
			sInstance = new QGame();
		}
		return sInstance;
	}
	
	/**
	 * An unknown id gives an empty mPlatform while mPlatformId still keeps the id that was passed
	 * in.
	 */
	public void 	setPlatform(int iid)
	{
		mPlatform = getPlatform(iid);
		mPlatformId = iid;
	}
	
	/**
	 * The reverse lookup: an unknown name is kept as given, while mPlatformId becomes 0.
	 */
	public void 	setPlatform(String platform)
	{
		mPlatform = platform;
		mPlatformId = getPlatformId(platform);
	}
	
	/**
	 * Linear scan of the values that returns the first matching key, or 0 for no match; platform
	 * must be non-null because equals is called on it.
	 */
	public int 		getPlatformId(String platform)
	{
		for (Map.Entry<Integer, String> entry : mMapPlatform.entrySet()) 
	    { 
	        if (platform.equals(entry.getValue())) 
	        {
	            return entry.getKey();
	        }
	    } 
		return 0;
	}
	
	/**
	 * For example 2 gives "ios", while an unknown id such as 9 gives "".
	 */
	public String 	getPlatform(int iid)
	{
		if(mMapPlatform.containsKey(iid))
		{
			return mMapPlatform.get(iid);
		}
		else
		{
			return "";
		}
	}
	
	/**
	 * For example, setStore(131) stores "wocheng_xiaomi" with id 131, while setStore(50) stores ""
	 * and keeps id 50.
	 */
	public void 	setStore(int iid)
	{
		mStore = getStore(iid);
		mStoreId = iid;
	}

	public void 	setStore(String store)
	{
		mStore = store;
		mStoreId = getStoreId(store);
	}

	/**
	 * Same scan as getPlatformId: "paypal" gives 5 and an unknown name gives 0; store must be
	 * non-null.
	 */
	public int 		getStoreId(String store)
	{
		for (Map.Entry<Integer, String> entry : mMapStore.entrySet()) 
	    { 
	        if (store.equals(entry.getValue())) 
	        {
	            return entry.getKey();
	        }
	    } 
		return 0;
	}
	
	public String 	getStore(int iid)
	{
		if(mMapStore.containsKey(iid))
		{
			return mMapStore.get(iid);
		}
		else
		{
			return "";
		}
	}

	/**
	 * Builds the periodic tick query from the scene's game type, the player's ids and this
	 * object's state; accountId falls back to 0 when no player is returned.
	 */
	public String	GetTickParams()
	{
		long 	accountId = 0;
		QPlayer	player = QPlayer.getInstance();
		if(player!=null)
		{
			accountId = player.accountId;
		}
		// The pattern always prints four decimals and drops a leading zero: 12.5 gives "12.5000",
		// 0.25 gives ".2500" and 0 gives ".0000".
		DecimalFormat df = new DecimalFormat("#.0000");
		// Values are inserted as they are, with no URL escaping, and times is always sent as 30.
		return "gametype=" + QScene.getInstance().gameType +
				"&logid=" + String.valueOf(mLogId) +
				"&loginid=" + QPlayer.getInstance().loginId +
				"&userid=" + accountId +
				"&adid=" + mAdId +
				"&versioncode=" + String.valueOf(mVersionCode) +
				"&storeid=" + String.valueOf(mStoreId) +
				"&channel=" + mChannel +
				"&status=" + String.valueOf(mStatus) +
				"&accesstoken=" + mAccessToken +
				"&accesspin=" + String.valueOf(mAccessPin) +
				"&time=" + df.format(mLastTick) +
				"&times=30";
	}

	/**
	 * Produces the same nineteen fields, in the same order, as GetLoginParams and GetParams, so a
	 * field change has to be made in all three to keep the requests alike.
	 */
	public String	GetConfigParams()
	{
		// The key is the MD5 of the login session followed by mSignKey, recomputed on every call
		// so it follows the current session.
		if(!mSignKey.equals(""))
		{
			mSecretkey = EncryptUtil.MD5(QPlayer.getInstance().mLoginSession + mSignKey);
		}

		return "logid=" + String.valueOf(mLogId) +
				"&adid=" + mAdId +
				"&versioncode=" + String.valueOf(mVersionCode) +
				"&accesstoken=" + mAccessToken +
				"&accesspin=" + String.valueOf(mAccessPin) +
				"&store=" + mStore + 
				"&storeid=" + String.valueOf(mStoreId) +
				"&platform=" + mPlatform + 
				"&platformid=" + String.valueOf(mPlatformId) +
				"&channel=" + mChannel + 
				"&version=" + mVersion +
				"&device=" + mDevice +
				"&imei=" + mIMEI +
				"&uuid=" + mUUID +
				"&os=" + mOS +
				"&network=" + mNetwork +
				"&device_type=" + mDeviceType + 
				"&secretkey=" + mSecretkey + 
				"&sessionid=" + QPlayer.getInstance().mLoginSession;
	}

	/**
	 * Output is identical to GetConfigParams, including the refresh of mSecretkey.
	 */
	public String	GetLoginParams()
	{
		if(!mSignKey.equals(""))
		{
			mSecretkey = EncryptUtil.MD5(QPlayer.getInstance().mLoginSession + mSignKey);
		}

		return "logid=" + String.valueOf(mLogId) +
				"&adid=" + mAdId +
				"&versioncode=" + String.valueOf(mVersionCode) +
				"&accesstoken=" + mAccessToken +
				"&accesspin=" + String.valueOf(mAccessPin) +
				"&store=" + mStore + 
				"&storeid=" + String.valueOf(mStoreId) +
				"&platform=" + mPlatform + 
				"&platformid=" + String.valueOf(mPlatformId) +
				"&channel=" + mChannel + 
				"&version=" + mVersion +
				"&device=" + mDevice +
				"&imei=" + mIMEI +
				"&uuid=" + mUUID +
				"&os=" + mOS +
				"&network=" + mNetwork +
				"&device_type=" + mDeviceType + 
				"&secretkey=" + mSecretkey + 
				"&sessionid=" + QPlayer.getInstance().mLoginSession;
	}

	/**
	 * Puts the caller's params first and joins them with "&"; an empty params string therefore
	 * yields a result that starts with "&".
	 */
	public 	String	ConcatLoginParams(String params)
	{
		return params + "&" + GetLoginParams();
	}

	/**
	 * Same nineteen fields and secret-key refresh as the two builders above.
	 */
	public String	GetParams()
	{
		if(!mSignKey.equals(""))
		{
			mSecretkey = EncryptUtil.MD5(QPlayer.getInstance().mLoginSession + mSignKey);
		}

		return "logid=" + String.valueOf(mLogId) +
				"&adid=" + mAdId +
				"&versioncode=" + String.valueOf(mVersionCode) +
				"&accesstoken=" + mAccessToken +
				"&accesspin=" + String.valueOf(mAccessPin) +
				"&store=" + mStore + 
				"&storeid=" + String.valueOf(mStoreId) +
				"&platform=" + mPlatform + 
				"&platformid=" + String.valueOf(mPlatformId) +
				"&channel=" + mChannel + 
				"&version=" + mVersion +
				"&device=" + mDevice +
				"&imei=" + mIMEI +
				"&uuid=" + mUUID +
				"&os=" + mOS +
				"&network=" + mNetwork +
				"&device_type=" + mDeviceType + 
				"&secretkey=" + mSecretkey + 
				"&sessionid=" + QPlayer.getInstance().mLoginSession;
	}

	/**
	 * Caller's params come first, then "&", then the full GetParams string.
	 */
	public String	ConcatParams(String params)
	{
		return params + "&" + GetParams();
	}
	
	/**
	 * Returns 0 for a missing key, a JSON null or an empty string; any other text that cannot be
	 * read as a number makes getInt throw JSONException.
	 */
	public static int getJsonInt(JSONObject json, String name) throws JSONException
	{
		return json.has(name) && !json.isNull(name) && !json.get(name).equals("") ? json.getInt(name) : 0;
	}
	
	/**
	 * Returns null for a missing key or a JSON null; a value that is not an object throws
	 * JSONException.
	 */
	public static JSONObject getJsonObject(JSONObject json, String name) throws JSONException
	{
		return json.has(name) && !json.isNull(name) ? json.getJSONObject(name) : null;
	}

	/**
	 * Returns 0.0 for a missing key or a JSON null.
	 */
	public static double getJsonDouble(JSONObject json, String name) throws JSONException
	{
		return json.has(name) && !json.isNull(name) ? json.getDouble(name) : 0.0;
	}
	
	/**
	 * Returns 0 for a missing key or a JSON null.
	 */
	public static long getJsonLong(JSONObject json, String name) throws JSONException
	{
		return json.has(name) && !json.isNull(name) ? json.getLong(name) : 0;
	}

	/**
	 * Returns "" for a missing key or a JSON null; other values come back as their string form.
	 */
	public static String getJsonString(JSONObject json, String name) throws JSONException
	{
		return json.has(name) && !json.isNull(name) ? json.getString(name) : "";
	}
	
	/**
	 * Writes the event fields into the caller's map and replaces any entries that share a key,
	 * reading the shared player, config, stored attribution values and the last location lookup.
	 */
	public void DeltaEvent(Map<String, Object> params)
	{
		QPlayer player = QPlayer.getInstance();
		Calendar cal =  Calendar.getInstance(Locale.getDefault());
		// The device's total offset in milliseconds, daylight saving included; for example
		// 19800000 becomes "5:30".
		int offset = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
		String zoneOffset = formatZoneOffset(offset);
		// The L suffix makes the product a long even when serverTime is an int, so seconds become
		// milliseconds without int overflow.
		String formatedDateTime = DateUtil.getFormatedDateTime(player.serverTime*1000L) ;
		TexaspokerApplication.getAppContext().getPackageManager();
		params.put("social", player.thirdId);
		params.put("social_uid", player.userType);
		params.put("account_id", player.accountId);
		params.put("device_id", mUUID);
		params.put("swrve_uid", "");
		params.put("advertising_id", mAdId);
		params.put("session_init_at", formatedDateTime);
		String time = DateUtil.getTime();
		params.put("logged_at", time + "GMT " + zoneOffset);
		
		params.put("device_tzoffset", "GMT " + zoneOffset);
		params.put("os", "Android");
		params.put("os_version", mOS);
		params.put("store", mStore);
		params.put("store_country", "");

		// Replaces the userType value put above: user types 4 and 6 send thirdId, and every other
		// type sends "0".
		String socialuid = "0";
		if(player.userType == 4)
		{
			socialuid = player.thirdId;
		}
		else if (player.userType == 6)
		{
			socialuid = player.thirdId;
		}
		params.put("social_uid", socialuid);

		// The local Wi-Fi address is only logged; the event's ip field is publicIp from the last
		// finished lookup.
		WifiManager wifiManager = (WifiManager) TexaspokerApplication.getAppContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();  
		int ipAddress = wifiInfo.getIpAddress();  
		String ip = intToIp(ipAddress);  
		Log.v("startactivityip", "=="+ip); 
		params.put("ip", publicIp);
		params.put("language", QConfig.getInstance().mCountry);
		
		// Starts a thread and returns at once, so country and city below hold values from an
		// earlier finished lookup, or empty strings before any.
		locateCityName("");
		
		params.put("country_iso2", country);
		params.put("city", city);

		params.put("app_launch_at", " ");
		
		// Blank attribution placeholders; both branches at the end overwrite every one of them.
		params.put("af_type", "");
		params.put("af_campaign", "");
		params.put("af_media_src", "");
		params.put("af_click_time", "");
		params.put("af_install_time", "");
		params.put("af_agency", "");
		params.put("af_adgroup", "");
		params.put("af_adset", "");
		params.put("ad_id", "");

		params.put("app_ver", TexaspokerApplication.getsInstance().mVersionName);
		params.put("backend_ver", QConfig.getInstance().configVersion);
		
		// An isTester of 0 reports false; any other value reports true.
		if(player.isTester == 0)
		{
			params.put("is_tester", false);
		}
		else
		{
			params.put("is_tester", true);
		}

		params.put("level", player.level);
		params.put("chips", player.money);
		// Each balance passes through its decimal text to an int, so a value outside int range
		// throws NumberFormatException, which is not caught here.
		params.put("diamond", Integer.parseInt(String.valueOf(player.pinkMoney)));
		params.put("bind_chips", Integer.parseInt(String.valueOf(player.bindMoney)));
		params.put("unbind_chips", Integer.parseInt(String.valueOf(player.unBindMoney)));
		params.put("bind_diamond", Integer.parseInt(String.valueOf(player.bindPinkMoney)));
		params.put("unbind_diamond", Integer.parseInt(String.valueOf(player.unBindPinkMoney)));

		String connectionType = "";
		if(mNetworkType == 2)
			connectionType = "MNC";
		else if(mNetworkType == 1)
		  connectionType = "WIFI";

		params.put("connection_type", connectionType);
		params.put("device_model", Build.MODEL);
		params.put("gamecenter_uid", player.googleplayId);

		params.put("ab_code", "");
		params.put("ab_campaign", "");

		// Only a stored value of exactly "Non-Organic" copies the eight saved attribution fields;
		// anything else reports "Organic" with blank fields.
		String af_type = LoginUtils.instance().getDeltaDna(TexaspokerApplication.getAppContext(), "af_type");
		if(af_type.equals("Non-Organic")){
			String af_campaign = LoginUtils.instance().getDeltaDna(TexaspokerApplication.getAppContext(), "af_campaign");
			String af_media_src = LoginUtils.instance().getDeltaDna(TexaspokerApplication.getAppContext(), "af_media_src");
			String af_click_time = LoginUtils.instance().getDeltaDna(TexaspokerApplication.getAppContext(), "af_click_time");
			String af_install_time =LoginUtils.instance().getDeltaDna(TexaspokerApplication.getAppContext(), "af_install_time");
			String af_agency = LoginUtils.instance().getDeltaDna(TexaspokerApplication.getAppContext(), "af_agency");
			String af_adgroup = LoginUtils.instance().getDeltaDna(TexaspokerApplication.getAppContext(), "af_adgroup");
			String af_adset = LoginUtils.instance().getDeltaDna(TexaspokerApplication.getAppContext(), "af_adset") ;
			String ad_id = LoginUtils.instance().getDeltaDna(TexaspokerApplication.getAppContext(), "ad_id");
			params.put("af_type", af_type);
			params.put("af_campaign", af_campaign);
			params.put("af_media_src", af_media_src);
			params.put("af_click_time", af_click_time);
			params.put("af_install_time", af_install_time);
			params.put("af_agency", af_agency);
			params.put("af_adgroup", af_adgroup);
			params.put("af_adset", af_adset);
			params.put("ad_id", ad_id);
		} else{
			params.put("af_type", "Organic");
			params.put("af_campaign", "");
			params.put("af_media_src", "");
			params.put("af_click_time", "");
			params.put("af_install_time", "");
			params.put("af_agency", "");
			params.put("af_adgroup", "");
			params.put("af_adset", "");
			params.put("ad_id", "");
		}
	}

	/**
	 * JSON form of the map version with the same fields plus user_status; it skips the blank
	 * attribution placeholders because both branches at the end set them.
	 */
	public void DeltaEvent(JSONObject params)
	{
		JSONArray jsonArray = new JSONArray();
		JSONObject connectulrJson = new JSONObject();
		QPlayer player = QPlayer.getInstance();
		Calendar cal =  Calendar.getInstance(Locale.getDefault());
		int offset = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
		String zoneOffset = formatZoneOffset(offset);
		String formatedDateTime = DateUtil.getFormatedDateTime(player.serverTime*1000L) ;
		TexaspokerApplication.getAppContext().getPackageManager();
		// A JSONException stops the filling at that point and is only printed, so keys already put
		// stay in params; a NumberFormatException from the parses is not caught.
		try {
			params.put("social", player.thirdId);
			params.put("social_uid", player.userType);
			params.put("account_id", player.accountId);
			params.put("device_id", mUUID);
			params.put("swrve_uid", "");
			params.put("advertising_id", mAdId);
			params.put("session_init_at", formatedDateTime);
			String time = DateUtil.getTime();
			params.put("logged_at", time + "GMT " + zoneOffset);

			params.put("device_tzoffset", "GMT " + zoneOffset);
			params.put("os", "Android");
			params.put("os_version", mOS);
			// For example, a vipLevel of 3 gives "vip 3".
			params.put("user_status", "vip "+ player.vipLevel);
			params.put("store", mStore);
			params.put("store_country", "");

			String socialuid = "0";
			if(player.userType == 4)
			{
				socialuid = player.thirdId;
			}
			else if (player.userType == 6)
			{
				socialuid = player.thirdId;
			}
			params.put("social_uid", socialuid);

			WifiManager wifiManager = (WifiManager) TexaspokerApplication.getAppContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			int ipAddress = wifiInfo.getIpAddress();
			String ip = intToIp(ipAddress);
			Log.v("startactivityip", "=="+ip);
			params.put("ip", publicIp);
			params.put("language", QConfig.getInstance().mCountry);

			locateCityName("");

			params.put("country_iso2", country);
			params.put("city", city);

			params.put("app_launch_at", " ");

			params.put("app_ver", TexaspokerApplication.getsInstance().mVersionName);
			params.put("backend_ver", QConfig.getInstance().configVersion);

			if(player.isTester == 0)
			{
				params.put("is_tester", false);
			}
			else
			{
				params.put("is_tester", true);
			}

			params.put("level", player.level);
			params.put("chips", player.money);
			// Uses Long.parseLong here, so diamond accepts values beyond int range, unlike the map
			// version.
			params.put("diamond", Long.parseLong(String.valueOf(player.pinkMoney)));
			params.put("bind_chips", Integer.parseInt(String.valueOf(player.bindMoney)));
			params.put("unbind_chips", Integer.parseInt(String.valueOf(player.unBindMoney)));
			params.put("bind_diamond", Integer.parseInt(String.valueOf(player.bindPinkMoney)));
			params.put("unbind_diamond", Integer.parseInt(String.valueOf(player.unBindPinkMoney)));

			String connectionType = "";
			if(mNetworkType == 2)
				connectionType = "MNC";
			else if(mNetworkType == 1)
				connectionType = "WIFI";

			params.put("connection_type", connectionType);
			params.put("device_model", Build.MODEL);

			params.put("gamecenter_uid", player.googleplayId);

			params.put("ab_code", "");
			params.put("ab_campaign", "");

			String af_type = LoginUtils.instance().getDeltaDna(TexaspokerApplication.getAppContext(), "af_type");
			if(af_type.equals("Non-Organic")){
				String af_campaign = LoginUtils.instance().getDeltaDna(TexaspokerApplication.getAppContext(), "af_campaign");
				String af_media_src = LoginUtils.instance().getDeltaDna(TexaspokerApplication.getAppContext(), "af_media_src");
				String af_click_time = LoginUtils.instance().getDeltaDna(TexaspokerApplication.getAppContext(), "af_click_time");
				String af_install_time =LoginUtils.instance().getDeltaDna(TexaspokerApplication.getAppContext(), "af_install_time");
				String af_agency = LoginUtils.instance().getDeltaDna(TexaspokerApplication.getAppContext(), "af_agency");
				String af_adgroup = LoginUtils.instance().getDeltaDna(TexaspokerApplication.getAppContext(), "af_adgroup");
				String af_adset = LoginUtils.instance().getDeltaDna(TexaspokerApplication.getAppContext(), "af_adset") ;
				String ad_id = LoginUtils.instance().getDeltaDna(TexaspokerApplication.getAppContext(), "ad_id");
				params.put("af_type", af_type);
				params.put("af_campaign", af_campaign);
				params.put("af_media_src", af_media_src);
				params.put("af_click_time", af_click_time);
				params.put("af_install_time", af_install_time);
				params.put("af_agency", af_agency);
				params.put("af_adgroup", af_adgroup);
				params.put("af_adset", af_adset);
				params.put("ad_id", ad_id);
			} else{
				params.put("af_type", "Organic");
				params.put("af_campaign", "");
				params.put("af_media_src", "");
				params.put("af_click_time", "");
				params.put("af_install_time", "");
				params.put("af_agency", "");
				params.put("af_adgroup", "");
				params.put("af_adset", "");
				params.put("ad_id", "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registers an attribution listener that saves the install's conversion data through
	 * LoginUtils for DeltaEvent to read later.
	 */
	public void		setmAccessPin()
	{
		AppsFlyerLib.getInstance().registerConversionListener(TexaspokerApplication.getAppContext(), new AppsFlyerConversionListener() {
			@Override
			public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
				// Handles one attribute at a time; af_status is saved under the key af_type.
				for (String attrName : conversionData.keySet()) {
					Log.d("Qgameddna", "attribute: " + attrName + " = " + conversionData.get(attrName));
					if(attrName.equals("af_status")){
						String af_type = conversionData.get(attrName);
						LoginUtils.instance().setDeltaDna(TexaspokerApplication.getAppContext(), af_type, "af_type");
					}
					// Reads af_status from the map itself instead of from an earlier loop step, so
					// the other fields are saved whatever order the keys come in; each is saved
					// under an af_ name except ad_id.
					if("Non-Organic".equals(conversionData.get("af_status"))){
						if(attrName.equals("campaign")){
							String af_campaign = conversionData.get(attrName);
							LoginUtils.instance().setDeltaDna(TexaspokerApplication.getAppContext(), af_campaign, "af_campaign");
						} if(attrName.equals("media_source")){
							String af_media_src = conversionData.get(attrName);
							LoginUtils.instance().setDeltaDna(TexaspokerApplication.getAppContext(), af_media_src, "af_media_src");
						} if(attrName.equals("click_time")){
							String af_click_time = conversionData.get(attrName);
							LoginUtils.instance().setDeltaDna(TexaspokerApplication.getAppContext(), af_click_time, "af_click_time");
						} if(attrName.equals("install_time")){
							String af_install_time = conversionData.get(attrName);
							LoginUtils.instance().setDeltaDna(TexaspokerApplication.getAppContext(), af_install_time, "af_install_time");
						} if(attrName.equals("agency")){
							String af_agency = conversionData.get(attrName);
							LoginUtils.instance().setDeltaDna(TexaspokerApplication.getAppContext(), af_agency, "af_agency");
						} if(attrName.equals("adgroup")){
							String af_adgroup = conversionData.get(attrName);
							LoginUtils.instance().setDeltaDna(TexaspokerApplication.getAppContext(), af_adgroup, "af_adgroup");
						} if(attrName.equals("adset")){
							String af_adset = conversionData.get(attrName);
							LoginUtils.instance().setDeltaDna(TexaspokerApplication.getAppContext(), af_adset, "af_adset");
						} if(attrName.equals("ad_id")){
							String ad_id = conversionData.get(attrName);
							LoginUtils.instance().setDeltaDna(TexaspokerApplication.getAppContext(), ad_id, "ad_id");
						}
					}
				}

			}
			// A failed conversion lookup is only logged, and no stored value changes.
			@Override
			public void onInstallConversionFailure(String errorMessage) {
				Log.d("Qgameddna", "error onAttributionFailure : " + errorMessage);
			}
			// App-open attribution and its failure are ignored.
			@Override
			public void onAppOpenAttribution(Map<String, String> conversionData) {
			}
			@Override
			public void onAttributionFailure(String errorMessage) {
			}

		});
	}

	/**
	 * Formats milliseconds as whole hours, adding minutes only when they are non-zero: 3600000
	 * gives "1" and 19800000 gives "5:30".
	 */
	private static String formatZoneOffset(int offset) {
		int hours = offset / 3600000;
		// abs keeps the sign on the hours alone: -12600000 gives hours -3 and minutes 30, printed
		// as "-3:30".
		int minutes = Math.abs(offset / 60000 % 60);
		return minutes == 0 ? String.valueOf(hours) : String.format(Locale.US, "%d:%02d", hours, minutes);
	}

	/**
	 * Written by locateCityName's worker thread and read by both DeltaEvent versions; they start
	 * empty.
	 */
	String country = "";
	String city = "";
	String publicIp = "";
	/**
	 * 将整形数据转成字符传
	 * @param i
	 * 			整形数值
	 * @return
	 */
	private String intToIp(int i) {
		return (i & 0xFF) + "." +
				((i >> 8) & 0xFF) + "." +
				((i >> 16) & 0xFF) + "." +
				(i >> 24 & 0xFF);
	}

	/**
	 * Fires a background GET for the given IP and returns at once; the results arrive later in
	 * city, country and publicIp.
	 */
	public void locateCityName(final String foreignIPString) {
		new Thread() {
			@Override
			public void run() {
				// A new client is made for each lookup, and the finally block shuts down its
				// connection manager whatever the outcome.
				HttpClient httpClient = new DefaultHttpClient();
				try {
					String strUrl = sGetAddrUrl + foreignIPString;
					HttpGet httpGet = new HttpGet(strUrl);
					HttpResponse httpResponse = httpClient.execute(httpGet);
					// Only a 200 response updates the fields; missing keys set them to "" through
					// getJsonString, and publicIp takes the service's query field.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {  
						String strResult = EntityUtils.toString(httpResponse.getEntity());
						JSONObject json = new JSONObject(strResult);
						city = getJsonString(json, "city");
						country = getJsonString(json, "countryCode");
						publicIp = getJsonString(json, "query");
						Log.v("locateCityName", "=="+strResult); 
						Log.v("country", "=="+country); 
						Log.v("city", "=="+city); 
					}  
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
			}
		}.start();
	}
}
