/*
 * Public-field record of a user's VIP state, times, level, hours and remaining time.
 */
package com.wellavio.texaspoker.info;

public class UserVipInfo {
	public int vipStatus;	//用户vip状态 非会员0,到期1,暂停2,使用3
	public String startTime;	//开始时间
	public String pauseTime;	//暂停时间
	public String endTime;	//到期时间
	public int vipLevel;
	public int vipHour;
	public int residualTime;
}
