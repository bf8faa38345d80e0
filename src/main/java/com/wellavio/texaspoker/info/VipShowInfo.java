/*
 * Holds an account's id, VIP level and display name, all set by the constructor.
 */
package com.wellavio.texaspoker.info;

//vip在财富榜上过户信息
public class VipShowInfo {
	public int accountId;
	public int vipLevel;	//Vip等级
	public String name = "";    //显示名字
	public VipShowInfo(int accountId, int vipLevel,String name){
		this.accountId = accountId;
		this.vipLevel = vipLevel;
		this.name = name;
	}
}
