/*
 * Keeps one lazily created instance that scales bitmaps with a matrix and holds decoded bitmaps in
 * a memory LRU cache keyed by string. addBitmapToMemoryCache looks the key up first, so an
 * existing entry is never replaced.
 */
package com.wellavio.texaspoker.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.LruCache;

/**
 * 图片工具：缩放，以及按 key 缓存解码好的图片（内存 LRU，上限为可用内存的 1/8）。
 */
public class BitmapUtil {

	private static BitmapUtil instance;

	public static BitmapUtil getInstance() {
		if (instance == null) {
			instance = new BitmapUtil();
		}
		return instance;
	}

	private LruCache<String, Bitmap> mMemoryCache;

	/**
	 * The limit is one eighth of the heap limit in KB; for example, a 256 MB limit gives 262144 /
	 * 8 = 32768 KB.
	 */
	private BitmapUtil() {
		// Sizes are counted in KB.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Entries are weighed in KB to match the limit, and integer division makes a
				// bitmap under 1 KB weigh 0.
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	/**
	 * 缩放到 newWidth x newHeight，返回新图；原图不回收（调用方常反复缩放同一帧）。
	 * 原图为 null 时返回 null。
	 */
	public Bitmap ZoomImg(Bitmap bm, int newWidth, int newHeight) {
		if (bm == null) {
			return null;
		}
		int width = bm.getWidth();
		int height = bm.getHeight();
		Matrix matrix = new Matrix();
		// The x and y factors are separate, so the aspect ratio is not kept: 100x50 scaled to
		// 200x200 uses factors 2 and 4.
		matrix.postScale((float) newWidth / width, (float) newHeight / height);
		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
	}

	/**
	 * 已有同 key 的图时不覆盖；没有图（null）时不缓存。
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if (bitmap != null && getBitmapFromMemCache(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}
}
