/*
 * Turns the sign_item text, entries of "id,num" joined by ";", into a PropInfo list, folding some
 * ids into an earlier entry so their amounts add up.
 */
package com.wellavio.texaspoker.info;

import java.util.ArrayList;

public class SignRewardInfo {
	public int id;
	public int sign_day;
	public String sign_item;
	public ArrayList<PropInfo> getProps(){
		ArrayList<PropInfo> list = new ArrayList<PropInfo>();
		// sign_item must be non-null, since length() is called outside the try; a malformed entry
		// stops parsing and the list keeps the entries read before it.
		if(sign_item.length() > 0){
			try{
				String[] datas = sign_item.split(";");
				for(int i=0;i<datas.length;i++){
					boolean isHave = false;
					String[] props = datas[i].split(",");
					PropInfo itemInfo = new PropInfo();
					itemInfo.id = Integer.parseInt(props[0]);
					itemInfo.num = Integer.parseInt(props[1]);
					// Ids 1, 2 and 5 add into the first entry with id below 3, and ids 3, 4 and 6
					// into the first with id 3 or 4; e.g. "1,100;2,50;3,1" gives [1:150, 3:1].
					if(itemInfo.id==1||itemInfo.id==2||itemInfo.id==5){
						for(int j=0;j<list.size();j++){
							if(list.get(j).id < 3){
								list.get(j).num += itemInfo.num;
								isHave = true;
								break;
							}
						}
					}else if(itemInfo.id==3||itemInfo.id==4||itemInfo.id==6){
						for(int j=0;j<list.size();j++){
							if(list.get(j).id > 2 && list.get(j).id < 5){
								list.get(j).num += itemInfo.num;
								isHave = true;
								break;
							}
						}
					}
					if(!isHave){
						list.add(itemInfo);
					}
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
			
		}
		return list;
	}
}
