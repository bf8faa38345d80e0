/*
 * Holds one activity's configuration and turns its packed string fields into usable values.
 * getCondition splits the condition text into ConditionInfo records. getImgId, getTitle, getBtnPre
 * and getBtnAchieve each pick one '|'-separated segment by the current QScene langId, read at call
 * time, so results follow the language in effect when they are called.
 */
package com.wellavio.texaspoker.info;

import com.wellavio.texaspoker.game.QScene;

import java.util.ArrayList;

public class ActivityConfigInfo {
	public int id;
	public String startTime;
	public String endTime;
	public String condition;
	public int jumpType;
	public String jump;
	public String background;
	public String title;
	public String btnPre;
	public String btnAchieve;
	public int achieveJumpType;
	public String achieveJump;

	/**
	 * Parses condition as ';'-separated entries of ','-separated integers, keeping only entries
	 * with at least three parts; e.g. "5,10,1;7,2" yields one ConditionInfo (propId 5, num 10,
	 * isUse 1) and skips "7,2". Returns null when condition is empty and an empty list when no
	 * entry qualifies; a non-numeric part throws NumberFormatException.
	 */
	public ArrayList<ConditionInfo> getCondition() {
		ArrayList<ConditionInfo> items = null;
		if (!"".equals(condition)) {
			items = new ArrayList<ConditionInfo>();
			String[] str1 = condition.split(";");
			if (str1 != null && str1.length > 0) {
				for (int i = 0; i < str1.length; i++) {
					String[] str2 = str1[i].split(",");
					if (str2.length > 2) {
						ConditionInfo item = new ConditionInfo();
						item.propId = Integer.parseInt(str2[0]);
						item.num = Integer.parseInt(str2[1]);
						item.isUse = Integer.parseInt(str2[2]);
						items.add(item);
					}
				}
			}
		}
		return items;
	}

	public class ConditionInfo {
		public int propId;
		public int num;
		public int isUse;
	}

	/**
	 * Returns 0 when background has no '|'. Otherwise it parses segment 2 for langId 2, segment 1
	 * for langId 1 and segment 0 for any other value; e.g. "11|12|13" with langId 1 gives 12. Too
	 * few segments throws ArrayIndexOutOfBoundsException.
	 */
	public int getImgId() {
		int imgId = 0;
		if (-1 != background.indexOf("|")) {
			String[] imgIds = background.split("\\|");
			if (QScene.getInstance().langId == 2) {
				imgId = Integer.parseInt(imgIds[2]);
			} else if (QScene.getInstance().langId == 1) {
				imgId = Integer.parseInt(imgIds[1]);
			} else {
				imgId = Integer.parseInt(imgIds[0]);
			}
		}
		return imgId;
	}

	/**
	 * Uses the same segment choice as getImgId, but a missing segment yields "-" instead of
	 * throwing; e.g. "Win|" splits to just "Win", so langId 1 gets "-".
	 */
	public String getTitle() {
		String[] strs = title.split("\\|");
		if (QScene.getInstance().langId == 2) {
			return (strs.length < 3) ? "-" : strs[2];
		} else if (QScene.getInstance().langId == 1) {
			return (strs.length < 2) ? "-" : strs[1];
		} else {
			return (strs.length < 1) ? "-" : strs[0];
		}
	}

	/**
	 * Same segment choice and "-" fallback as getTitle.
	 */
	public String getBtnPre() {
		String[] strs = btnPre.split("\\|");
		if (QScene.getInstance().langId == 2) {
			return (strs.length < 3) ? "-" : strs[2];
		} else if (QScene.getInstance().langId == 1) {
			return (strs.length < 2) ? "-" : strs[1];
		} else {
			return (strs.length < 1) ? "-" : strs[0];
		}
	}

	/**
	 * Same segment choice and "-" fallback as getTitle.
	 */
	public String getBtnAchieve() {
		String[] strs = btnAchieve.split("\\|");
		if (QScene.getInstance().langId == 2) {
			return (strs.length < 3) ? "-" : strs[2];
		} else if (QScene.getInstance().langId == 1) {
			return (strs.length < 2) ? "-" : strs[1];
		} else {
			return (strs.length < 1) ? "-" : strs[0];
		}
	}
}
