/*
 * Carries the data for playing one gift effect: animation and frame names, the sending player and
 * dealer, and the gift id and count.
 */
package com.wellavio.texaspoker.info;

public class GiftEffectInfo {
	public int effectLevel;

	public String bgAnimName;
	public String effectBgName;
	public String effectTopName;
	public String topAnimName;
	public int dealerId;
	public int playerId;
	public String playerName;
	public int vipVel;
	public int sendCount;
	
	public int effectRibbon;
	public int tFrameTop;
	public int tFrameBg;
	public int giftId;

	public int accountId;
	public int num;
	public String g_name;
	public int isTop;
}
