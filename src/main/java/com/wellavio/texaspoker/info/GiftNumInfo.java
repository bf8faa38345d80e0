package com.wellavio.texaspoker.info;

/**
 * xmlkey is stored as is. id and value have no range checks.
 */
public class GiftNumInfo {

	public int id;//ID 对应 礼物ID
	public int value;//菜单对应项 默认值
	public String xmlkey;
}
