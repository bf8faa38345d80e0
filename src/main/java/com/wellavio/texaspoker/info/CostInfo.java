package com.wellavio.texaspoker.info;

/**
 * Plain data holder. There is no validation, and callers set fields directly.
 */
public class CostInfo {
	public int costType;//类型 会员配置
	public int costValue;//小费具体价格
	public int consumeId;//购买物品Id 需要对应小费配置
}
