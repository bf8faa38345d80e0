/*
 * Pairs a dealer id with that dealer's placing in a ranking.
 */
package com.wellavio.texaspoker.info;

public class DealerRankInfo {

	public int girlId;//荷官id
	public int rank;//名次
}
