/*
 * Holds the current table and room session state (seat, stakes, per-hand counters, TV flags,
 * display size) as one shared object that other code reads and writes through its public fields.
 * The object is created on the first call to getInstance and the same instance is returned
 * afterwards. The constructor sets the starting defaults, and reset clears only the per-hand
 * counters and flags between hands.
 */
package com.wellavio.texaspoker.game;

public class QScene {
	
	public int pos = 1;
	public int gcid = 1;
	public int deskid = 0;
	public int seatid = 0;
	public int round = 0;
	
	//桌子本底分
	public int minAnte;
	//桌子封顶分
	public int maxAnte;
	
	//押注次数
	public int anteCount;
	//翻牌次数
	public int flopCount;
	//底池加底注次数
	public int bonusCount;
	//当前房间的房型类型
	public int gameType;
	//	筹码选择
	public QLimit limit;
	//进入场景的时间
	public int enterTime;
	//房间类型
	public int roomType;
	//当前房间ID
	public int roomId = 1;
	public int langId = 1;
	public long joinGameTime;

	private static QScene sInstance = null;
	public int activityId;
	//减小底池，是否选中
	public boolean bonusSelect;
	//增大底池，是否选中
	public boolean jackpotSelect;
	public int spaceId;
	//申请订单排队标记
	public int orderId;
	//请求次数
	public int reqTimes;
	public boolean isSit;
	public boolean isGiveUp;
	public boolean isSurrender;
	public int state;
	public int voiceRoomId;
	public int enterGrilId = 0;
	public String videoProvider;
	public String videoName;
	public int win_w;
	public int win_h;
	public float win_d;

	
	//tv多看流控
	public int tv_tourists_time;
	public int isTouristsTime;
	public int tv_tourists_state;
	public int tv_wocheng_login;
	//tv版版本回话日志上报标记位
	public int tv_session_log;
	
	//联协版本
	public int version;
	public String girlName;
	public int girlId;

	/**
	 * Sets the non-zero defaults: state -1, orderId -1, and both pot selection flags on.
	 */
	public QScene()
	{
		limit = new QLimit();
		orderId = -1;
		reqTimes = 0;
		tv_tourists_time = 0;
		isTouristsTime = 0;
		tv_tourists_state = 0;
		tv_wocheng_login = 0;
		tv_session_log = 0;
		bonusSelect = true;
		jackpotSelect = true;
		isSit = false;
		isGiveUp = false;
		isSurrender = false;
		state = -1;
	}
	
	public static QScene getInstance() 
    {
		if (sInstance == null) 
		{
			sInstance = new QScene();
		}
		return sInstance;
	}
	/**
	 * Clears the fold, surrender and count fields and sets state back to -1, but keeps room, seat,
	 * limit and isSit as they are.
	 */
	public void reset() {
		isGiveUp = false;
		isSurrender = false;
		anteCount = 0;
		flopCount = 0;
		bonusCount = 0;
		state = -1;
 	}
}
