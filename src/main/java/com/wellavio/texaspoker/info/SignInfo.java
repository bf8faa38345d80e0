/*
 * Public-field record for one sign-in row: base and added rewards, their types and icons, and an
 * experience reward.
 */
package com.wellavio.texaspoker.info;

public class SignInfo {
	public int id;
	public int toal_day;
	public String icon_add_res;
	public int add_reward;
	public int add_reward_type;
	public String icon_day_res;
	public int icon_day;
	public int reward;
	public int reward_type;
	public int icon_add;
	public int exp_reward;
}
