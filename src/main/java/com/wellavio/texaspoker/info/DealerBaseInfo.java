/*
 * Holds a dealer's base data and reads the current QScene for two choices: the name by langId, and
 * the head and image ids by gameType.
 */
package com.wellavio.texaspoker.info;

import com.wellavio.texaspoker.game.QScene;

public class DealerBaseInfo {

	public int id;
	public String name_cn;
	public String name_en;
	public String name_tw;
	public int headlinkId;
	public int mobilelinkId;
	public int talkHeadlinkId;
	public int talkiImglinkId;

	/**
	 * langId 2 returns name_en, 1 returns name_tw, and any other value returns name_cn.
	 */
	public String getDealerName() {
		if (QScene.getInstance().langId == 2) {
			return name_en;
		} else if (QScene.getInstance().langId == 1) {
			return name_tw;

		} else {
			return name_cn;
		}
	}

	/**
	 * gameType 3 switches to the talk head id; every other type uses headlinkId.
	 */
	public int getHeadId() {
		if (QScene.getInstance().gameType == 3) {
			return talkHeadlinkId;
		} else {
			return headlinkId;
		}
	}

	/**
	 * Same gameType 3 rule as getHeadId, choosing between talkiImglinkId and mobilelinkId.
	 */
	public int getMobilelinkId() {
		if (QScene.getInstance().gameType == 3) {
			return talkiImglinkId;
		} else {
			return mobilelinkId;
		}
	}

}
