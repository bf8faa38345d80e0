package com.wellavio.texaspoker.game;

/**
 * 各种等级点数
 */
public class QLimit
{
	/* 最小下注 */
	public String ANTE_MIN;

	/* 最大下注 */
	public String ANTE_MAX;

	/* Jackpot点 */
	public int JACKPOT_VALUE;

	/* BONUS值 */
	public int BONUS_VALUE;

}
