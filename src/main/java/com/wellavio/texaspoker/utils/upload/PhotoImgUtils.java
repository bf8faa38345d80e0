/*
 * Drives the avatar flow. crop starts the system crop activity, which writes to a fixed file on
 * external storage, and records that file in the static uri. getBitmapFromUri decodes the result.
 * sendPhoto writes the bitmap as JPEG to a fixed cache file, posts it with UploadFile in the
 * background, and then broadcasts REFRESH_USER_HEAD. Because both file names are fixed, each new
 * crop or upload overwrites the last one.
 */
package com.wellavio.texaspoker.utils.upload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.QConst;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.game.QPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 头像：裁剪、读取裁剪结果、上传。Lobby and Game start the crop from their camera (100) and gallery
 * (101) results and read the cropped image back on AR_PHOTO_REQUEST_CUT (102).
 */
public class PhotoImgUtils {
	private static final String PHOTO_CROP_NAME = "pink_user_photo_crop.jpg";	//裁剪结果，在SD卡上
	private static final String PHOTO_UPLOAD_NAME = "pink_user_head.jpg";		//上传的头像，在缓存目录
	/**
	 * With scale on, outputX and outputY force the cropped image to 200x200 pixels.
	 */
	private static final int PHOTO_SIZE = 200;

	/**
	 * Output of the last crop, read back with getBitmapFromUri.
	 */
	public static Uri uri = null;

	private static PhotoImgUtils instance;

	public static PhotoImgUtils getInstance() {
		if (instance == null) {
			instance = new PhotoImgUtils();
		}
		return instance;
	}

	/**
	 * 调用系统裁剪，1:1，结果写到uri，通过onActivityResult(AR_PHOTO_REQUEST_CUT)返回。
	 */
	public void crop(Activity activity, Uri srcUri) {
		// uri is set before the activity starts, so it is ready when the result comes back to the
		// calling activity.
		uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_CROP_NAME));

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(srcUri, "image/*");
		// This lets the crop activity read the source image behind srcUri.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", PHOTO_SIZE);
		intent.putExtra("outputY", PHOTO_SIZE);
		intent.putExtra("scale", true);
		// The image comes back through the EXTRA_OUTPUT file, not as data in the result intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		activity.startActivityForResult(intent, QConst.AR_PHOTO_REQUEST_CUT);
	}

	public boolean hasSdcard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Returns null when the image cannot be opened or decoded.
	 */
	public Bitmap getBitmapFromUri(Activity activity, Uri uri) {
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = activity.getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * 保存为jpg后用UploadFile上传，上传结束后发REFRESH_USER_HEAD让大厅和游戏刷新头像。
	 */
	public void sendPhoto(Bitmap bitmap) {
		Context context = TexaspokerApplication.getAppContext();
		File file = new File(context.getCacheDir(), PHOTO_UPLOAD_NAME);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// Quality 100 is the highest JPEG quality.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			// On a write failure nothing is uploaded and no broadcast is sent; the finally block
			// still closes the stream.
			return;
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// QUrlData has no upload entry, so the "MobileLogout" entry is passed and UploadFile posts
		// there.
		String url = QUrlData.mapURLs.get("MobileLogout");
		String userId = String.valueOf(QPlayer.getInstance().accountId);
		new UploadFile(context) {
			@Override
			protected void onPostExecute(Void result) {
				// The result is Void and carries no status, so the broadcast goes out after every
				// completed upload task.
				super.onPostExecute(result);
				Intent mIntent = new Intent("REFRESH_USER_HEAD");
				TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
			}
		}.execute(url, userId, file);
	}
}
