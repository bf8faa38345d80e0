/*
 * Holds a sign-in award's type, icon string and reward amount, set once by the constructor.
 */
package com.wellavio.texaspoker.info;

public class SignAwardInfo {
	int type;
	String icon;
	int reward;
	public SignAwardInfo(int type,String icon,int reward){
		this.type = type;
		this.icon = icon;
		this.reward = reward;
	}
}
