/*
 * Carries one friend entry's account, profile and status fields; headUrl starts as an empty string
 * rather than null.
 */
package com.wellavio.texaspoker.info;

public class FriendInfo {

	public int id;
	public int accountId;
	public String thridId;
	public int index;
	public boolean isSend;
	public String name;
	public String headUrl = "";
	public int lev;
	public int girlId;
	public int isInvite;
	public int vipLevel;
	public int isOnline;
	public int roomType;
	public int money;
}
