/*
 * Holds only a lazily created shared instance, returned by getInstance, and defines no other
 * behavior.
 */
package com.wellavio.texaspoker.utils;

/**
 * 加载图片的工具类
 */
public class ImageLoaderUtil {
	private static ImageLoaderUtil instance;
	
	public static ImageLoaderUtil getInstance() {
		if (instance == null) {
			instance = new ImageLoaderUtil();
		}
		return instance;
	}
	
}
