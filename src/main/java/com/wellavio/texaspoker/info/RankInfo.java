/*
 * Carries one ranking row: player identity and avatar, a value kept as text, and the linked
 * dealer.
 */
package com.wellavio.texaspoker.info;

public class RankInfo {

	public int id;
	public String headUrl;
	public int uid;
	public String playerName;
	public String num;
	public int dealerId;
	public int dealerHeadId;
	public int vipLevel;
}
