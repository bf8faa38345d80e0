package com.wellavio.texaspoker.info;

import java.util.ArrayList;

/**
 * Holds the figures of a finished hand and offers a lazily created shared instance through
 * getInstance. The constructor stays public, so separate instances can also exist.
 */
public class GameResult {
	
	public int total;
	public int result;
	public int money;
	public int winExp;
	public int jackpot;
	public int bonus;
	public int vipMoney;
	public int tea;
	public int combo;
	public ArrayList<String> maxCard;
	public int bonusType;
	public int jackpotType;
	public int playerCount;
	private static GameResult instance;
	public int playerPatterns;
	public int dealerPatterns;
	
	/**
	 * maxCard starts as an empty list, so it is never null on a fresh instance.
	 */
	public GameResult() {
		maxCard = new ArrayList<String>();
	}
	
	public static GameResult getInstance() {
		if (instance == null) {
			instance = new GameResult();
		}
		return instance;
	}
}
