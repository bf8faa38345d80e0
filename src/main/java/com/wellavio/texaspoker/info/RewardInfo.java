/*
 * Pairs an icon id with a count, as produced by LevelInfo.getReward.
 */
package com.wellavio.texaspoker.info;

public class RewardInfo {
	public int num;
	public int iconId;

}
