/*
 * Carries a title id with its text in three language variants.
 */
package com.wellavio.texaspoker.info;

public class GradeTitleInfo {
	public int id;
	public String TitleEn;
	public String TitleTw;
	public String TitleCn;

}
