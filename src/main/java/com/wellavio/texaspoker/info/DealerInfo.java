/*
 * Holds one dealer's listing data and maps its rank position to a medal tier through getRankMedal.
 */
package com.wellavio.texaspoker.info;

public class DealerInfo {
	public int grilId;
	public int idForRank;
	public int gcId;
	public int imgId;
	public boolean isLine;
	public String girlName;
	public String cnName;
	public int langType;// 用于判断部落是阿语或其余语言写的
	public int rankId;
	public int gameType;
	public int roomType;// 房间类型
	public int activityId;
	public boolean isNew = false;
	public LimitInfo limitInfo;
	public String startTime;
	public String endTime;
	public String imgName;
	public String table;
	public int voiceRoomId;
	public String[] roomList;
	public String videoProvider;
	
	/**
	 * Rank 1 gives tier 1, rank 2 gives tier 2, ranks 3 to 5 give tier 3, ranks 6 to 8 give tier
	 * 4, and anything else, including 0 or negatives, gives tier 5; e.g. rankId 7 returns 4.
	 */
	public int getRankMedal() {

		if (rankId == 1) {
			return 1;
		} else if (rankId == 2) {
			return 2;
		} else if (rankId > 2 && rankId <= 5) {
			return 3;
		} else if (rankId > 5 && rankId <= 8) {
			return 4;
		} else {
			return 5;
		}
	}
}
