/*
 * Public-field record of a VIP registration: level, status, hours and price.
 */
package com.wellavio.texaspoker.info;

public class VipRegisterInfo {
	public int vipLevel;	//会员等级
	public int status;		//用户vip状态1,开通2,充值3,已暂停4,使用5
	public int hour;		//注册小时数
	public int deductionHour;	//用户剩余小时数
	public int price;
}
