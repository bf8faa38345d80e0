/*
 * Holds one recorded hand, including bet info, results, dealer and card patterns, and the card
 * list parsed by setCardNum.
 */
package com.wellavio.texaspoker.info;

public class CardRecordInfo {
	
	public int bonus;
	public int bonusRewardType;
	public int jackpotRewardType;
	public int Roundcount;
	public int roomId;
	public String hostroom;
	public int GameResult;//1~10   Result or bonus
	public int addUp;
	public String[] cardNum;//0~3  公牌  ，4~5 玩家     6~7 荷官
	public int playerCardKind;
	public int girlCardKind;
	public String betinfo;
	public int jackpot;
	public int timeInterval;
	public int tea;
	public int girlId;
	/**
	 * Splits a comma-separated card string into cardNum, e.g. "12,5,33" gives three entries; the
	 * literal text "null" leaves the previous array untouched.
	 */
	public void setCardNum(String num){
		if(!"null".equals(num)){
			cardNum=num.split(",");	
		}
	}	
}
