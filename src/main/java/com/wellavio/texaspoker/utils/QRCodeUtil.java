package com.wellavio.texaspoker.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 生成图片的存放目录
 */
public class QRCodeUtil {

	/**
	 * The app's own folder on external storage when it is mounted, otherwise its private files
	 * folder. Both are writable without permissions.
	 */
	public static String getFileRoot(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File external = context.getExternalFilesDir(null);
			if (external != null) {
				return external.getAbsolutePath();
			}
		}
		return context.getFilesDir().getAbsolutePath();
	}
}
