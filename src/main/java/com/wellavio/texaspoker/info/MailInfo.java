/*
 * Holds one mail message and derives its displayed parts. getProps parses and merges the attached
 * item string into PropInfo entries. getTitle, getSender and getContent pick a '|'-separated
 * segment by the current QScene langId, and the first two shorten it through subStr. A dictation
 * argument only selects the shorter limit when it equals -1.
 */
package com.wellavio.texaspoker.info;

import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.utils.StringUtils;

import java.util.ArrayList;

public class MailInfo {

	public int id;
	public String sendTime;
	public String sender;
	public String title;
	public String content;
	public String item;
	public int surplusTime;
	public int mailStatus;

	/**
	 * Parses item as ';'-separated "id,num" pairs. Ids 1, 2 and 5 fold into the first earlier
	 * entry with an id below 3, and ids 3, 4 and 6 into the first earlier entry with id 3 or 4.
	 * E.g. "1,10;2,5;3,7" gives id 1 with num 15 and id 3 with num 7. An entry whose id is 5 or 6
	 * is added on its own and is never a merge target.
	 */
	public ArrayList<PropInfo> getProps() {
		ArrayList<PropInfo> items = new ArrayList<PropInfo>();
		if (this.item.length() > 0) {
			try {
				String[] strProp = item.split(";");
				for (int i = 0; i < strProp.length; i++) {
					String[] str = strProp[i].split(",");
					PropInfo temStageAward = new PropInfo();
					temStageAward.id = Integer.parseInt(str[0]);
					temStageAward.num = Integer.parseInt(str[1]);
					boolean isHave = false;
					if (temStageAward.id==1||temStageAward.id==2||temStageAward.id==5) {
						for (int j = 0; j < items.size(); j++) {
							if (items.get(j).id<3) {
								items.get(j).num += temStageAward.num;
								isHave = true;
								break;
							}
						}
					}else if (temStageAward.id==3||temStageAward.id==4||temStageAward.id==6) {
						for (int j = 0; j < items.size(); j++) {
							if (items.get(j).id>2&&items.get(j).id<5) {
								items.get(j).num += temStageAward.num;
								isHave = true;
								break;
							}
						}
					}
					if (!isHave) {
						items.add(temStageAward);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return items;
	}

	/**
	 * For langId 2, segment 2 is cut with limit 8 when dictation is -1 and 30 otherwise. Other
	 * languages use limit 5, or pass -1 as the limit. Returns "-" when the chosen segment is
	 * missing.
	 */
	public String getTitle(int dictation) {
		String[] strs = title.split("\\|");
		String result="-";
		if (QScene.getInstance().langId == 2) {
			if (strs.length>=3) {
				result=strs[2];
				if (dictation==-1) {				
				    result=subStr(strs[2], 8);
				}else {			
					 result=subStr(strs[2], 30);
				}
			}
		} else if (QScene.getInstance().langId == 1) {			
            if (strs.length>=2) {
            	result=strs[1];
            	if (dictation==-1) {				
					result=subStr(strs[1], 5);
				}else {				
					result=subStr(strs[1], -1);
				}
			}
			
		} else {	
			 if (strs.length>=1) {
				 result=strs[0];
				 if (dictation==-1) {				
						result=subStr(strs[0], 5);
					}else {				
						result=subStr(strs[0], -1);
					}
			}
			
		}
		return result;
		
	}

	/**
	 * Only langId 2 varies by dictation, using limit 8 or 16; langId 1 and all other values always
	 * use limit 6. Returns "-" when the segment is missing.
	 */
	public String getSender(int dictation) {
		String[] strs = sender.split("\\|");
		String result="-";
		if (QScene.getInstance().langId == 2) {
			if (strs.length>=3) {
				result=strs[2];
				if (dictation==-1) {
				  result=subStr(strs[2], 8);
				}else {		
					result=subStr(strs[2], 16);
				}
			}
		} else if (QScene.getInstance().langId == 1) {
			if (strs.length>=2) {
				result=subStr(strs[1], 6);
			}			
		} else {
            if (strs.length>=1) {
				result=subStr(strs[0], 6);
			}
			
		}
		return result;
	}

	/**
	 * Returns the chosen segment without shortening, or "-" if it is missing.
	 */
	public String getContent() {
		String[] strs = content.split("\\|");
		if (QScene.getInstance().langId == 2) {
			return (strs.length < 3) ? "-" : strs[2];
		} else if (QScene.getInstance().langId == 1) {
			return (strs.length < 2) ? "-" : strs[1];
		} else {
			return (strs.length < 1) ? "-" : strs[0];
		}
	}

	/**
	 * All length limits in this class go through this single helper.
	 */
	public String subStr(String _name, int len) {
		return StringUtils.getMailSubString(_name, len);
	}
}
