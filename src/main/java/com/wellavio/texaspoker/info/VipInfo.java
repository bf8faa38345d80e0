/*
 * Holds one VIP level's settings; getVipPrice parses priceInfo into a list of price options.
 */
package com.wellavio.texaspoker.info;

import java.io.Serializable;
import java.util.ArrayList;

public class VipInfo implements Serializable {
	public int vipLevel;
	public int priceType;
	public String priceInfo;
	public double condition;
	public int expBonus;
	public int currencyype;
	public int signCurrencyType;
	public int signCurrencyNum;
	public class VipPriceInfo{
		public int day;
		public int price;
		public float discount;
	}
	/**
	 * Each ";"-separated entry "day,price,discount" becomes a VipPriceInfo and entries with fewer
	 * than three fields are skipped, so "30,100,0.9;7,40" yields one option; priceInfo must be
	 * non-null, and a non-numeric field throws NumberFormatException to the caller.
	 */
	public ArrayList<VipPriceInfo> getVipPrice(){
		ArrayList<VipPriceInfo> arrayList = new ArrayList<VipPriceInfo>();
		if(priceInfo.length() > 0){
			String[] data = priceInfo.split(";");
			for(int i=0;i<data.length;i++){
				String[] temp = data[i].split(",");
				if(temp.length >= 3){
					VipPriceInfo info = new VipPriceInfo();
					info.day = Integer.parseInt(temp[0]);
					info.price  = Integer.parseInt(temp[1]);
					info.discount = Float.parseFloat(temp[2]);
					arrayList.add(info);
				}
			}
		}
		return arrayList;
	}
}
