/*
 * Holds shared lookup data for requests: mapURLs maps a request name to a URL, as RankData does
 * with "GetRankList", and mapTableURLs maps one of the table name strings below to a path part, as
 * ResData does with RES. Every field is public, static and not final, so any class may replace it.
 */
package com.wellavio.texaspoker.data;

import java.util.HashMap;

public class QUrlData {
	/**
	 * A name missing from this map gives a null URL to the request RankData builds.
	 */
	public static HashMap<String, String> mapURLs = new HashMap<String, String>();
	
	public static HashMap<String, String> mapTableURLs = new HashMap<String, String>();
	public static String TABLE_NAME = "table_name";
	/**
	 * RES is also the cache file name that ResData reads and writes and the name it passes to
	 * BaseData.
	 */
	public static String RES = "table_name_resource_mobile";
	public static String RES_URL="table_name_resource";//导航页资源数据

	public static String ACTIVITY = "table_name_activity";
	public static String NOTICE = "table_name_notice";
	public static String CRAD = "table_name_card";
	public static String COST = "table_name_cost";
	public static String DEALER = "table_name_dealer";		//荷官
	public static String DEALER_RANK = "dealer_rank"; 		//荷官顺位
	public static String GIFT = "table_name_gift";
	public static String GIFTNUM = "table_name_giftnum";
	public static String LIMIT = "table_name_limit";
	public static String SHOP = "table_name_shop";
	public static String SIGNIN = "table_name_signin";
	public static String SIGNREWARD = "table_name_straight_sign"; 
	public static String TIP = "table_name_tip";
	public static String DIAMONDSHOP = "diamond_shop_tabs";
	public static String PROPLIST = "prop_list"; //商城道具数据
	public static String ACTIVITYLIST = "table_name_activity";	//活动界面的数据
	public static String LEVELREWARD = "table_name_level_info";//最近已领取等级
	public static String ENTRANCE_FEE = "table_name_entrance_fee";	//入场费
	public static String LEVELBACK = "table_name_level_back"; //等级奖励背景
	public static String LEVELSIGNIN = "table_name_level_sigin"; //等级签到
	public static String VIP = "table_name_vip"; //vip
	public static String GAMETYPE = "table_name_game_type";
	public static String GRADETITLE =  "table_name_grade_title";//等级商城
}
