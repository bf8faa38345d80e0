/*
 * Orders CompLevel objects by ascending getLevel(); it is a raw Comparator that casts both
 * arguments.
 */
package com.wellavio.texaspoker.utils;

import com.wellavio.texaspoker.info.imp.CompLevel;

import java.util.Comparator;

/**
 * @className SortComparator
 * @description 根据level升序排序
 */
public class SortComparator implements Comparator {

	@Override
	public int compare(Object lhs, Object rhs) {
		CompLevel left = (CompLevel) lhs;
		CompLevel right = (CompLevel) rhs;
		// For levels 2 and 5 this gives 2 - 5 = -3, so level 2 sorts first.
		return left.getLevel() - right.getLevel();
	}
}
