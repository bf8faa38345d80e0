package com.wellavio.texaspoker.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.LruCache;

import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.ResourceUrlData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片的加载与预下载。
 * 下载过的图片存在应用缓存目录 img/ 下，文件名是图片地址的 MD5；按地址取图时先看内存，再看本地文件，
 * 最后才下载。地址也可以是本地文件路径（或 file:// 地址），那就直接解码该文件。
 */
public class FrescoUtils {

	private static FrescoUtils sInstance;

	public static FrescoUtils instance() {
		if (sInstance == null) {
			sInstance = new FrescoUtils();
		}
		return sInstance;
	}

	/**
	 * One worker thread runs the requests in the order they were made, so a handler that asks for
	 * several frames gets them back in that order.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	private LruCache<String, Bitmap> memoryCache;

	private FrescoUtils() {
		// Sizes are counted in KB.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		memoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	/**
	 * 后台取图，然后给 handler 发一条消息，Bundle 里 "bitmap" 是图片；取不到时为 null。
	 */
	public void loadBitmap(final String url, final Handler handler) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = getBitmap(url);
				Message msg = handler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putParcelable("bitmap", bitmap);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * 把图片下载到本地（已下载过的不再下载），成功后在主线程通知 ResourceUrlData 该资源已加载完。
	 * 下载失败不通知。
	 */
	public void downLoadImg(final String url, final int resId) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (download(url) != null) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							ResourceUrlData.getInstance().updateLoadStatus(resId);
						}
					});
				}
			}
		});
	}

	/**
	 * 清掉内存里的图片；本地文件保留。
	 */
	public void clearMemory() {
		memoryCache.evictAll();
	}

	private Bitmap getBitmap(String url) {
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			return bitmap;
		}
		File file = localFile(url);
		if (file == null) {
			file = download(url);
		}
		if (file != null && file.exists()) {
			bitmap = BitmapFactory.decodeFile(file.getPath());
		}
		if (bitmap != null) {
			memoryCache.put(url, bitmap);
		}
		return bitmap;
	}

	/**
	 * A plain file path, or a file:// address, names a local file. Returns null for anything else.
	 */
	private File localFile(String url) {
		String path = url.startsWith("file://") ? url.substring("file://".length()) : url;
		File file = new File(path);
		return file.isAbsolute() ? file : null;
	}

	private File cacheFile(String url) {
		File dir = new File(TexaspokerApplication.getAppContext().getCacheDir(), "img");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, EncryptUtil.MD5(url));
	}

	/**
	 * Returns the local copy of url, downloading it first if there is none yet, or null when the
	 * download fails. The file is written under a temporary name and renamed when complete, so a
	 * broken download never passes for a cached image.
	 */
	private File download(String url) {
		File file = cacheFile(url);
		if (file.exists()) {
			return file;
		}
		File tmp = new File(file.getPath() + ".tmp");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
			return tmp.renameTo(file) ? file : null;
		} catch (IOException e) {
			e.printStackTrace();
			tmp.delete();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
