/*
 * Holds integer and string constants in separate groups, each numbered on its own, so the same
 * number stands for different things in different groups and a value only has meaning within the
 * group it came from.
 */
package com.wellavio.texaspoker.data;

public class QConst {
	/** RANK */
	/* 榜单显示类型 */
	public static final int RANK_LIST_TYPE1 = 1;											// 显示珠宝 
	public static final int RANK_LIST_TYPE2 = 2;											// 显示筹码
	/* 榜单类型 */
	public static final int RANK_TYPE1 = 1;													//今日荷官
	public static final int RANK_TYPE2 = 2;													//周荷官
	public static final int RANK_TYPE3 = 3;													//总荷官
	/**
	 * RankData compares its stored rank type with this value and no other: for this list each
	 * entry's num becomes a band from 1 to 5 measured against the first entry, and every other
	 * list shows a formatted number.
	 */
	public static final int RANK_TYPE4 = 4;													//今日玩家
	public static final int RANK_TYPE5 = 5;													//周玩家
	public static final int RANK_TYPE6 = 6;													//总玩家
	public static final int RANK_TYPE7 = 7;													//总赢奖池
	/* 资源跳转类型 */
	public static final int JUMP_TYPE0 = 0;													//无跳转
	public static final int JUMP_TYPE1 = 1;													//跳转向导界面
	public static final int JUMP_TYPE2 = 2;													//跳转大厅
	public static final int JUMP_TYPE3 = 3;													//跳转游戏类型2
	public static final int JUMP_TYPE4 = 4;													//跳转vip
	public static final int JUMP_TYPE5 = 5;													//跳转vip礼包
	public static final int JUMP_TYPE6 = 6;													//跳转奖池
	
	/** Connect */
	public static final String version057 = "0.5.7";
	public static final String version058 = "0.5.8";
	
	/** Floater*/
	public static final int ECID_UPDATE = 1;												
	
	/**Dealer Glide*/
	public static final int ECT_PLAYER_INFO = 1;											//信息动画	
	public static final int ECT_BET_INFO = 2;												//下注事件
	public static final int EVID_SEAT_IN = 1;												//入行
	public static final int EVID_BET = 2;													//事件
	public static final int EVID_INFO = 3;													//信息动画
	public static final int ETID_BET = 1;													//下筹码
	/**
	 * Bet action codes are negative, from -1 to -6, so they stay apart from the positive EBET_TYPE
	 * values 6 and 7 below.
	 */
	public static final int EBET_ANTE = -1;													//下注类型
	public static final int EBET_RAISE = -2;
	public static final int EBET_FOLD = -3;
	public static final int EBET_CALL = -4;
	public static final int EBET_CHECK = -5;
	public static final int EBET_CANCEL = -6;
	public static final int EBET_TYPE_BOUNS = 6;											//奖池	
	public static final int EBET_TYPE_JACKPOT = 7;											//累计	
	/**动画*/
	public static final int EVT_VISIBLE = 1;												//显示
	public static final int EVT_ALPHA = 2;													//淡入淡入
	public static final int EVT_SCALE = 3;													//放大缩小
	public static final int EVV_FALSE = 0;													//动画值 
	public static final int EVV_TRUE = 1;													//动画值 
	
	/** GameTable2 **/
	public static final int HHAT_VOICE_FREE_CYCLE = 60 * 60 * 1;							//哈哈镜免费播放时间间隔（秒数）hhat

	/* Android */
	public static final int AR_PHOTO_REQUEST_CAMERA = 100;									//相机请求
	/**
	 * Request codes sit in separate ranges, 100 to 102 for photos, 200 and 9999 for billing, and 2
	 * to 6 for permissions, so each result or permission callback code is unique.
	 */
	public static final int AR_PHOTO_REQUEST_GALLERY = 101;									//相册请求
	public static final int AR_PHOTO_REQUEST_CUT = 102;	 									//图像剪切
	public static final int AR_BILLING_REQUEST_GOOGLE = 200;								//谷歌充值
	public static final int AR_BILLING_REQUEST_MYCARD = 9999;								//卡片充值
	/**
	 * Each permission request id is this base plus an offset, so with the base at 0x0001 the ids
	 * run from 2 for phone state to 6 for audio recording, and changing the base shifts all five
	 * together.
	 */
	public static final int BASE_VALUE_PERMISSION = 0x0001;									//安卓6.0及以上版本检查相应权限基数
	public static final int PERMISSION_REQ_ID_READ_PHONE_STATE = BASE_VALUE_PERMISSION + 1;	//读取手机状态权限
	public static final int PERMISSION_REQ_ID_WRITE_EXTERNAL_STORAGE = BASE_VALUE_PERMISSION + 2;//读写SD卡权限
	public static final int PERMISSION_REQ_ID_READ_EXTERNAL_STORAGE = BASE_VALUE_PERMISSION + 3;//读SD卡权限
	public static final int PERMISSION_REQ_ID_CAMERA = BASE_VALUE_PERMISSION + 4;			//相机权限
	public static final int PERMISSION_REQ_ID_RECORD_AUDIO = BASE_VALUE_PERMISSION + 5;		//录音权限

	/** HOMEVIEW **/
	public static final int CHANNEL_ROOM = 0;												
	public static final int CHANNEL_SPACE = 1;
	public static final int CHANNEL_WORLD = 2;
	public static final int CHANNEL_SELF = 3;

	/** Chip Pool **/
	public static final int COST_TYPE_CHIP = 1;
	public static final int COST_TYPE_DIAMOND = 2;

	public static final int TICKET = 3;//大厅门票

	public static final int CHAT_COMMON_TXT = 1;
	public static final int CHAT_VOICE_TXT = 2;
	public static final int CHAT_GIFT_TXT = 3;
	public static final int CHAT_TIP_TXT = 4;
	public static final int CHAT_ENTRY_TXT = 5;

	/**
	 * This group and the DAY_ group both end at 4 for a blocked account, so the two line up only
	 * at that value.
	 */
	public static final int USER_STATUS_COMMON = 1; //正常用户
	public static final int USER_STATUS_ANTI_ADDICTION = 2; //防沉迷
	public static final int USER_STATUS_FROST = 3; //冻结
	public static final int USER_STATUS_BLOCKED = 4; //封号

	public static final int DAY_FROST1 = 1; //第一次冻结
	public static final int DAY_FROST2 = 2; //第二次冻结
	public static final int DAY_FROST3 = 3; //第三次冻结
	public static final int DAY_BLOCKED = 4;//封号

/**
 * Gives a progress range of 5 to 95 rather than 0 to 100.
 */
public static final int minProgress = 5; //最小进度
	public static final int maxProgress = 95; //最大进度

	/** Login Page **/
	public static final int FILPPER_BASE_FACE = 1;
	public static final int FILPPER_VIP_FACE = 2;

	/**business level up id*/
	public static final int PROP_GIFT = 1;																		//赠送的礼物id
	public static final int PROP_ACTIVITY = 2;																	//赠送的活动
	public static final int PROP_VIP = 3;																		//vip 
	public static final int PROP_MONTHCARD = 4;																	//月卡
	public static final int PROP_TICKET = 5;																	//门票
	public static final int PROP_GIFTBAG = 6;																	//礼包

	public static final int MAIL_TYPE1 = 1;																		//系统邮件 
	public static final int MAIL_TYPE2 = 2;																		//用户邮件

	/**
	 * These two are amounts of game currency, 100000 and 5000, not type codes.
	 */
	public static final int SHARE_REWARD_LIMIT = 100000;														//游戏币上限
	public static final int GUIDE_REWARD = 5000;																//新手阶段奖励

	/**
	 * TV
	 */
	public static final int TV_PAY_TYPE_YEAH = 1;
	/**
	 * The two pay types use the same numbers, 1 and 2, as TV_TYPE_YEAH and TV_TYPE_WOCHENG below,
	 * while TV_TYPE_COMMON takes 0.
	 */
	public static final int TV_PAY_TYPE_WOCHENG = 2;
	/**
	 * TV_FREE_TIME (30) and minAnte (20) are amounts, not codes, unlike the type values around
	 * them.
	 */
	public static final int TV_FREE_TIME = 30;
	public static final int TV_LOGIN_TYPE_QR = 0;
	public static final int TV_LOGIN_TYPE_KEY = 1;
	public static final int minAnte = 20;
	public static final int TV_TYPE_COMMON = 0;
	public static final int TV_TYPE_YEAH = 1;
	public static final int TV_TYPE_WOCHENG = 2;
	public static final int TV_TYPE_XIAOMI = 3;
	public static final int TV_TYPE_ALI = 4;
	public static final int TV_TYPE_LESHI = 5;
	public static final int TV_TYPE_AIYX = 6;
	
	 //SD
	public static final int RES_URL_TYPE1 = 1;//皮肤包
	public static final int RES_URL_TYPE2 = 2;//天梯榜红点资源url
	public static final int RES_URL_TYPE3 = 3;//广告关闭按钮url
	public static final int RES_URL_TYPE4 = 4;//小喇叭url
	public static final int RES_URL_TYPE5 = 5;//大厅公告图标
	public static final int RES_URL_TYPE6 = 6;//天梯榜公告
	
	//游戏类型
	public static final int GAME_TYPE1 = 1;				//普通游戏
	public static final int GAME_TYPE2 = 2;				//会员游戏
	public static final int GAME_TYPE3 = 3;				//比赛开始
	public static final int GAME_TYPE4 = 4;				//比赛靠近
	
		//粉钻类型
	public static final int PINK_TYPE1 = 1;//粉钻奖池
	public static final int PINK_TYPE2 = 2;//粉钻抽奖
	public static final int PINK_TYPE3 = 3;//粉钻抽奖预览
	public static final int PINK_TYPE4 = 4;//直接抽奖（经典模式）

}
