/*
 * Carries one game type's names in three language variants, plus its visibility flag, sort order
 * and picture type.
 */
package com.wellavio.texaspoker.info;

public class GameTypeIInfo {

	public int gametype_id;
	public String gametype_name_cn;
	public String gametype_name_en;
	public String gametype_name_tw;
	public int gametype_is_show;
	public int gametype_order;
	public int picture_type;
	//0文字、1图片、2暂不开启

}
