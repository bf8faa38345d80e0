/*
 * Pairs an item id with a count; MailInfo.getProps builds and merges these.
 */
package com.wellavio.texaspoker.info;

public class PropInfo {

	public int id;
	public int num;
}
