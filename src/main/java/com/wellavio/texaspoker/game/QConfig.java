/*
 * Holds the game's runtime settings as one shared object. These cover run-mode and video-backend
 * constants, the server endpoint, feature switches, version strings, and the allowed payment and
 * login types. getInstance creates the object on first use and returns the same one afterwards, so
 * a value written by one caller is what every later reader sees. The two type lists are filled
 * elsewhere and queried through the exist methods. setGameType keeps mGameType and its split form
 * gametypeList in step.
 */
package com.wellavio.texaspoker.game;

import android.os.Environment;

import java.util.ArrayList;

/**
 * 游戏配置
 */
public class QConfig
{
	/* 视频底层类型 */
	public static final int VT_VLC = 1; // VLC底层
	public static final int VT_GOTYE = 2; // Gotye底层
	public static final int VT_UCLOUD = 4; // UCloud底层

	/* 运行模式 */
	public static final int RM_RELEASE = 1; // 运营版本
	public static final int RM_TEST = 2; // 测试版本
	public static final int RM_DEBUG = 3; // 单机版本
	public static final int RM_MAINTENANCE = 9; // 系统维护

	public static final String PINK_KEY = "YOUR_PINK_KEY";

	/* 单例模式 */
	private static QConfig sInstance = null;

	/* 配置表ID */
	public int mConfigId = 0;
	
	/* 配置表名字 */
	public String mName = "";
	
	/* 国家 */
	public String mCountry;
	
	/* 配置表模式 */
	public int mRunMode = RM_RELEASE;

	/* 使用哪个底层视频技术 */
	public int mVideoType = QConfig.VT_VLC;

	/* 大厅同屏房间个数 */
	public int mMaxRoomInLobby = 50;

	/* 启动地址 */
	public String mUrlPrefix = "http://config.game.example";

	/* 压缩包地址 */
	public String mZipUrlAddress;
	public String mZipUrlName;
	public String mZipUrlPrefix;

	public String mServerAddress = "203.0.113.10";
	public int mServerPort = 11401;

	/* 10秒定时器 */
	public long mTickInterval = 10000;//10000ms = 10s

	/* 游戏开关 */
	public int mShop = 1;
	public boolean mJackpot = true;
	public boolean mBonus = true;
	public boolean mSetting = true;
	public boolean mGift = true;
	public int mChat = 1;
	public boolean mVoiceMessage = true;
	public boolean showActivityRoom = true;
	public boolean mRegister = false;
	public boolean mRank = true;
	public boolean mTip = true;
	public boolean mRename = true;
	public boolean mPlayerInfo = true;
	public boolean mNotice = true;// 公告开关
	public boolean mSign = true;
	public boolean mMail = true;
	public boolean mLevel = true;
	public boolean mVIP = true;
	public boolean mTutorial = true;
	public boolean mTv = true; // 电视开关
	public boolean mTvTicket = false; // 电视包时间的开关
	public boolean mTvKeyboard = true; // 电视手动输入的开关
	public int mTvLoginType = 0; // 电视登录方式
	public int mTvType = 0; // 电视类型
	public int mTvPayType = 0; // 电视充值方式
	public boolean mItemMall = true; // 金币中心开关
	public boolean mFriend = true; // 好友系统
	public boolean mShare = true; // 分享开关
	public boolean isShowConnectFB = true; // 是否显示连接Facebook
	public boolean isFriendPoint = true;
	public int mShowTabs = 1;
	public int mPayment = 0;

	public double mPaymentLimit = 0;

	/* 屏蔽词功能 */
	public boolean mShieldWord = true;
	
	public int mDeltadna = 0;

	/* 支付类型 */
	public ArrayList<Integer> mPaymentTypes = new ArrayList<Integer>();

	/* 登录类型 */
	public ArrayList<Integer> mLoginTypes = new ArrayList<Integer>();

	/* 下载链接地址 */
	public String mUrlDownload = "http://www.game.example/downloads/texaspoker.apk";

	
	/* SD卡路径 */
	public String mSdcardPath = Environment.getExternalStorageDirectory()
			.toString();

	/* 客户端版本 */
	public String mClientVersion = "";

	public int mClientBuild = 0;

	/* 服务器版本 */
	public String mServerVersion = "0.5.8";

	/* 资源版本 */
	public int mResourceVersion = 0;

	/** 版本类型 */
	public int versionType = 0;

	/** 道具礼物开关 */
	public boolean mPropGift = false;
	/** 福利开关 */
	public boolean mBenefits = false;
	/** 游戏类型 */
	public String mGameType = "1|3";

	/**
	 * Filled only by setGameType; until that is called this stays null, even though mGameType has
	 * a default.
	 */
	public String[] gametypeList;
	
	public String configVersion="";

	/**
	 * 获取当前实例
	 */
	public static QConfig getInstance()
	{
		// The first call builds the object with the field defaults above; every later call returns
		// that same object.
		if (sInstance == null)
		{
			sInstance = new QConfig();
		}

		return sInstance;
	}

	/**
	 * 用于刷新设置游戏类型
	 * 
	 * @param type 以"|"分隔的游戏类型
	 */
	public void setGameType(String type)
	{
		mGameType = type;
		// The split pattern escapes the bar because split takes a regular expression. For example,
		// "1|3" gives ["1", "3"], while a value with no bar such as "2" becomes a one-element
		// array. A null argument fails at indexOf.
		if (mGameType.indexOf("|") != -1)
		{
			gametypeList = mGameType.split("\\|");
		} else
		{
			gametypeList = new String[1];
			gametypeList[0] = type;
		}
	}

	/**
	 * Linear scan; each Integer element is unboxed before ==, so values are compared, and an empty
	 * list gives false.
	 */
	public boolean existPaymentType(int id)
	{
		for (int i = 0; i < mPaymentTypes.size(); i++)
		{
			if (mPaymentTypes.get(i) == id)
				return true;
		}

		return false;
	}

	/**
	 * Same scan as existPaymentType, over mLoginTypes.
	 */
	public boolean existLoginType(int id)
	{
		for (int i = 0; i < mLoginTypes.size(); i++)
		{
			if (mLoginTypes.get(i) == id)
				return true;
		}
		return false;
	}

	/**
	 * Derives mTvPayType from mTvType: types 2 to 6 give 2, type 1 gives 1, and any other value
	 * (such as the default 0) leaves mTvPayType as it was. mTvType must therefore be set before
	 * this is called.
	 */
	public void setmTvPayType()
	{
		if (mTvType == 2 || mTvType == 3 || mTvType == 4 || mTvType == 5
				|| mTvType == 6)
		{
			mTvPayType = 2;
		} else if (mTvType == 1)
		{
			mTvPayType = 1;

		}
	}

}
