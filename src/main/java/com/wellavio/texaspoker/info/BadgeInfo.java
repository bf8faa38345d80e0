/*
 * Pairs a badge name with its icon id, both set by the constructor.
 */
package com.wellavio.texaspoker.info;

public class BadgeInfo {
	public BadgeInfo(String _name,int _iconId){
		name=_name;
		iconId =_iconId;
	}
	public String name;
	public int iconId;
}
