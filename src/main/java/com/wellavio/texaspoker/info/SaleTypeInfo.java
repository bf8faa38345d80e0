/*
 * Holds one sale category and returns its name according to the current QScene langId.
 */
package com.wellavio.texaspoker.info;

import com.wellavio.texaspoker.game.QScene;

public class SaleTypeInfo {

	public int saleId;
	public String saleName_cn;
	public String saleName_tw;
	public String saleName_en;

	public int order;

	/**
	 * langId 2 returns saleName_en, 1 returns saleName_tw, and any other value returns
	 * saleName_cn.
	 */
	public String getSaleName() {
		if (QScene.getInstance().langId == 2) {
			return saleName_en;
		} else if (QScene.getInstance().langId == 1) {
			return saleName_tw;
		} else {
			return saleName_cn;
		}
	}

}
