/*
 * Holds one shop offer's display and pricing fields and implements CompLevel by storing its level
 * in complevel.
 */
package com.wellavio.texaspoker.info;

import com.wellavio.texaspoker.info.imp.CompLevel;

public class ShopInfo implements CompLevel{

	public int id;
	public int type;
	public int iconId;
	/**
	 * cost is a float, so fractional prices are kept.
	 */
	public float cost;
	public int num;
	public String title_cn;
	public int actType;// 显示活动类型下载或者购买 0
	public String iconRes;
	public int bonus;
	public int firstBuy;// 是否首次购买
	public int best;//是否推荐
	public int fire;//是否热卖
	public String currency;
	public int platform;
	public int moneyType;
	public int discount;//是否有折扣
	/**
	 * Package-private; outside this package it is reached only through getLevel and setLevel.
	 */
	int complevel;

	
	@Override
	public int getLevel() {
		return complevel;
	}

	@Override
	public void setLevel(int _level) {
		complevel =_level;
	}
}
