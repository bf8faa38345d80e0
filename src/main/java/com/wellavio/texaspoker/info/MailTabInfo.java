/*
 * Holds one mail tab's id, title and its two icon resource names, all set by the constructor.
 */
package com.wellavio.texaspoker.info;

public class MailTabInfo {
	public int id;
	public String title;
	public String icon_n_res;
	public String icon_p_res;
	
	public MailTabInfo(int _id,String _title,String _icon_n_res,String _icon_p_res){
		this.id=_id;
		this.title=_title;
		this.icon_n_res=_icon_n_res;
		this.icon_p_res=_icon_p_res;
	}
}
