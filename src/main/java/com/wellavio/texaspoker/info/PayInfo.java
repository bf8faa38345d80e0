/*
 * Pairs a payment option's title with its icon; the constructor leaves id at 0.
 */
package com.wellavio.texaspoker.info;

public class PayInfo {

	public String icon;
	public String titile;
	public int id;
	
	public PayInfo(String _titile,String _icon){
		this.icon=_icon;
		this.titile=_titile;
	}
}
