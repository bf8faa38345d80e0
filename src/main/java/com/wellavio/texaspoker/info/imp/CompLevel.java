/*
 * Contract for objects whose integer level can be set and read.
 */
package com.wellavio.texaspoker.info.imp;

public interface CompLevel {
	public void setLevel(int level);
	public int getLevel();
}
