/*
 * Pairs a sale id with its sale name, with no behaviour.
 */
package com.wellavio.texaspoker.info;

public class PinkPropInfo {

	public int sellId;
	public String sellName;
}
