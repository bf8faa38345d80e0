/*
 * Holds one level's settings and parses its packed lockGiftIcon and reward strings into an array
 * and a RewardInfo list.
 */
package com.wellavio.texaspoker.info;

import java.util.ArrayList;

public class LevelInfo {

	public int levelId;
	public int exp;//等级经验
	public String reward;
	public String Name;
	public int level;
	public int lockTitleId;//称号id
	public String lockGiftIcon;//礼物（荷官id，荷官id）
	public int unLock;//隐藏（0默认显示，1隐藏）
	public int levelSiginExp;
	public int levelBackDay;
	public int levelSiginNum;
	public int levelBackExp;
	
	/**
	 * Returns null for an empty string; otherwise it returns the comma-separated parts.
	 */
	public String[] getLockGiftIcon(){
		if(!this.lockGiftIcon.equals("")){
			return this.lockGiftIcon.split(",");
		}else{
			return null;
		}
		
	}
	
	/**
	 * Unlike getLockGiftIcon, this returns an empty list, not null, when reward is empty. Entries
	 * are ';'-separated "iconId,num" pairs; e.g. "3,100;4" gives one RewardInfo (iconId 3, num
	 * 100), and the lone "4" is skipped.
	 */
	public ArrayList<RewardInfo> getReward() {

		ArrayList<RewardInfo> items = new ArrayList<RewardInfo>();
		if (!this.reward.equals("")) {
			String[] strProp = reward.split(";");
			for (int i = 0; i < strProp.length; i++) {
				String[] str = strProp[i].split(",");
				if (str.length > 1) {
					RewardInfo tempItem = new RewardInfo();
					tempItem.iconId = Integer.parseInt(str[0]);
					tempItem.num = Integer.parseInt(str[1]);
					items.add(tempItem);
				}
			}
		}
		return items;
	}

}
