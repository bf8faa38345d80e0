/*
 * Carries one gift received from a friend, with sender details and a take flag, as public fields.
 */
package com.wellavio.texaspoker.info;

public class FriendGiftInfo {

	public int senderId;
	public int giftId;
	public int num;
	public String name;
	public String headUrl;
	public int giftPropId;
	public int vipLevel;
	public int isTake;
}
