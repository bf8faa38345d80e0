/*
 * Carries one limit entry: game type, chip amount, and minimum and maximum ante.
 */
package com.wellavio.texaspoker.info;

public class LimitInfo 
{
	public int id;
	public int limtiId;
	public int gameType;
	public int chips;
	public int anteMin;
	public int anteMax;
}
