/*
 * Carries one entrance fee entry as public fields, with no behaviour of its own.
 */
package com.wellavio.texaspoker.info;

public class EntranceFeeInfo {

	public int id;
	public int type;
	public int time;
	public int cost;
	public String currency;
	public int num;

}
