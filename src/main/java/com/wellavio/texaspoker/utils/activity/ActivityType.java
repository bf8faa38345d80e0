/*
 * Integer codes for kinds of screen; ActivityUtil.getActivity reads them from a Bundle's "type"
 * entry.
 */
package com.wellavio.texaspoker.utils.activity;

public class ActivityType {

	/** 大厅  **/
	public static final int LOBBY = 1;
	
	/**游戏房间 */
	public static final int GAMEROOM = 2;
	
	public static final int CASINOWAR=3;
}
