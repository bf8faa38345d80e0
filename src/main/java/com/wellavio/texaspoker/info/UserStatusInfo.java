/*
 * Holds a user status record whose setDay also builds the display text for the day value.
 */
package com.wellavio.texaspoker.info;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.utils.StringUtils;

import java.util.ArrayList;

public class UserStatusInfo {
	public int status;
	public String time;
	public String content;
	public int day;
	public String dayDesc;
	/**
	 * A day of 4 picks the blocked string; any other value fills the frost template through
	 * StringUtils.getRepString with the day as its only argument.
	 */
	public void setDay(int day) {
		this.day = day;
		 if(day == 4) {
		 	dayDesc = TexaspokerApplication.getAppContext().getString(R.string.com_pop_sys_tools_text_blocked);
		 } else {	
			 ArrayList<Object> list = new ArrayList<Object>(); 
			 list.add(day);
			dayDesc = StringUtils.getRepString(R.string.com_pop_sys_tools_text_frost, list);
		 }
	}
}
