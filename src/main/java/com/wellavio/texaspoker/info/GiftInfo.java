/*
 * Holds one gift's definition, returns its localized name from the current QScene langId, and
 * stores its CompLevel level in complevel.
 */
package com.wellavio.texaspoker.info;

import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.info.imp.CompLevel;

public class GiftInfo implements CompLevel{

	public int id;
	public int iconId;
	public String name;
	public String name_cn;
	public String name_tw;
	public String name_en;
	public int type;// 礼物类型
	public int value;// 礼物价值
	public int giftId;// 礼物ID
	public int effectlev;// 特效level
	public int effectRibbon;

	public int num;
	public int baseEeffect;
	public int orderId;
	public int giftLevel;
	public int giftProp;
	public int send;
	int complevel;

	/**
	 * langId 3 returns name_cn, 1 returns name_tw, and any other value returns name_en. The plain
	 * name field is not consulted here.
	 */
	public String getName() {
		if (QScene.getInstance().langId == 3) {
			return name_cn;
		} else if (QScene.getInstance().langId == 1) {
			return name_tw;
		} else {
			return name_en;
		}
	}

	@Override
	public int getLevel() {
		return complevel;
	}

	@Override
	public void setLevel(int _level) {
		complevel =_level;
	}
}
