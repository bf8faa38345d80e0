/*
 * Holds paging and load state for friend lists; static pageNum and pageIndex are shared by every
 * subclass.
 */
package com.wellavio.texaspoker.data.friend;

public class FriendBaseData {
	public static final int LOADING = 0;
	public static final int LOAD_COMPLETE = 1;
	
	public static int pageNum = 50;
	public static int pageIndex = 0;
	
	public boolean isEnd; 
	int startNum = 0;
	public int state = LOAD_COMPLETE;
}
