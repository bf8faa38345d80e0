/*
 * Holds one mall item and returns its name and description from '|'-packed fields according to the
 * current QScene langId.
 */
package com.wellavio.texaspoker.info;

import com.wellavio.texaspoker.game.QScene;

public class PinkMallInfo {

	public int id;
	public String itemName;
	public String itemDesc;
	public int propType;
	public int propId;
	public int propGiftId;
	public int itemMaxNum;
	public int currencyType;
	public int price;
	public int timeselect;
	public int deadlineTime;
	public int icon;
	public int isSell;
	public int effect_num = 0;
	public int labelEffect;
	public int giftEffect;
	public int limit;
	public String label;
	public String contentDay;
	public String startTime;
	public String endTime;
	public int activityId;
	public String createTime;
	public String nowTime;
	public String finishTime;
	public String deadline;

	public String itemProlist;
	public boolean isUse;
	public boolean isShowPoint;
	public int giftNum;
	public int orderId;
	public int stock;

	/**
	 * A value is used only when it has exactly three segments; otherwise the result is "". langId
	 * 3 takes segment 0, langId 1 takes segment 1, and any other value takes segment 2; e.g.
	 * "A|B|C" with langId 2 gives "C".
	 */
	public String getItemName() {
		String proName = "";
		String[] str = itemName.split("\\|");
		// split drops trailing empty segments, so "A|B|" counts as two segments and gives an empty
		// name.
		if (str != null && str.length == 3) {
			if (QScene.getInstance().langId == 3) {
				proName = str[0];
			} else if (QScene.getInstance().langId == 1) {
				proName = str[1];
			} else {
				proName = str[2];
			}
		}
		return proName;
	}

	/**
	 * Uses the same three-segment rule and langId mapping as getItemName; e.g. "x|y" yields "".
	 */
	public String getItemDesc() {

		String proInfo = "";
		String[] str = itemDesc.split("\\|");
		if (str != null && str.length == 3) {
			if (QScene.getInstance().langId == 3) {
				proInfo = str[0];
			} else if (QScene.getInstance().langId == 1) {
				proInfo = str[1];
			} else {
				proInfo = str[2];
			}
		}
		return proInfo;
	}

}
