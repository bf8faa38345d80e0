/*
 * Tracks startup resource loading and reports its progress. Every image load and every file save
 * calls updateCurLen, which counts toward totalLen and sets loadComp when the count is reached.
 * The handler maps that count onto 70 to 100 percent for StartAcitivity. updateVersion compares
 * the server resource version and config id with the stored ones. On a change it wipes cached
 * files and Fresco memory, and a config change also logs the user out. loadBmpEnd saves downloaded
 * bytes and refreshes the loading background when the image is the loading-page one.
 */
package com.wellavio.texaspoker.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.BaseData;
import com.wellavio.texaspoker.data.ResourceUrlData;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.info.ImgLoadInfo;
import com.wellavio.texaspoker.setting.SystemUtil;
import com.wellavio.texaspoker.ui.StartAcitivity;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ResourceUtils {
	
	/**
	 * 单例
	 */
	private static ResourceUtils sInstance = null;
	public static ResourceUtils instance()
	{
		if(sInstance == null)
		{
			sInstance = new ResourceUtils();
		}
		return sInstance;
	}
	
	//进度条
	private int showLog = 0;
	/**
	 * Must be set above zero before the progress handler receives a message, because that handler
	 * divides by it.
	 */
	public int totalLen = 0;
	public int currentLen = 0;
	public boolean loadComp = false;
	
	//默认图片
	public int defaultBgId;
	
	public boolean isUpdate = false;
	
	//配置加载完后按图片加载数更新进度 (70~100)
	Handler LoadImgPorHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(BaseData.configList.size() == 0) {
				// Integer math. For example, 15 of 30 loaded gives 15*30/30+70 = 85. A count past
				// the total is capped at 100. This only runs once BaseData.configList is empty.
				int progressNum = currentLen * 30 / totalLen + 70;
				if(progressNum > 100) {
					progressNum = 100;
				}
				StartAcitivity.instance().updateProgressTxt(progressNum);
			}
		}
	};
	
	/**
	 * loadComp stays true once set, until updateVersion resets it.
	 */
	public void updateCurLen(){
		currentLen += 1;
		if(totalLen <= currentLen){
			loadComp = true;
		}
		if(showLog == 1) {
			Log.d("ResourceUtils", "currentLen="+currentLen+"     totalLen="+totalLen);
		}
	}
	
	/**
	 * An id of 0 means no stored background image, so only a nonzero id refreshes it.
	 * StartAcitivity must already exist.
	 */
	public void updateBgDefault(){
		SharedPreferences sp = StartAcitivity.instance().getSharedPreferences(SystemUtil.USERINFO,Context.MODE_PRIVATE);
		defaultBgId = sp.getInt(SystemUtil.LOADIMGID, 0);
        if(defaultBgId != 0) {
        	StartAcitivity.instance().updateLoadBgImg();
		}
	}
	
	/*
	 * 版本检查
	 */
	public void updateVersion() {
		// Resets loadComp on every call. isUpdate is only ever set true here. For example, stored
		// version 3 against server version 4 with the same config id clears the cache and stores 4
		// but keeps the login. A differing config id also stores the new id and calls clearLogin.
		int newVer = QConfig.getInstance().mResourceVersion;
		int oldVer = SharedDataUtils.getVersion();
		int oldConfigId = SharedDataUtils.getConfigId();
		int newConfigId = QConfig.getInstance().mConfigId;
		
		loadComp = false;

		if(newVer != oldVer || oldConfigId != newConfigId) {
			isUpdate = true;
			ClearAll();
			//版本号不一致写入新版本号
			if(newVer != oldVer) {
				SharedDataUtils.setVersion(newVer);
			}
			
			//配置不一致
			if(oldConfigId != newConfigId) {
				SharedDataUtils.setConfitId(QConfig.getInstance().mConfigId);
				LoginUtils.instance().clearLogin(TexaspokerApplication.getAppContext());
			}
		}
			
	}
	
	/* 清除存储
	 * 清掉所有文件
	 * 清除所有图片加载
	 */
	public void ClearAll() {
		FileUtil.instance().deleteAllFile();
		FrescoUtils.instance().clearMemory();
	}
	
	/*
	 * 加载图片
	 * 成功或失败都更新进度
	 */
	public void loadImgItem(final String path,final int imgId) {
		// A null or empty path advances the count at once, so the total can still be reached.
		// onAttach starts the Fresco request without any view attached.
		try {
			if(path != null && !path.equals("")) {
				// Every final outcome advances the count so loading can finish. Only a final success
				// marks the image loaded. An intermediate failure does not advance the count, so each
				// image counts once.
				ControllerListener listener = new BaseControllerListener() {
					@Override
					public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
						super.onFinalImageSet(id, imageInfo, animatable);
						updateCurLen();
						ResourceUrlData.getInstance().updateLoadStatus(imgId);
					}

					@Override
					public void onFailure(String id, Throwable throwable) {
						super.onFailure(id, throwable);
						updateCurLen();
					}

					@Override
					public void onIntermediateImageFailed(String id, Throwable throwable) {
						super.onIntermediateImageFailed(id, throwable);
					}
				};

				DraweeController controller = Fresco.newDraweeControllerBuilder()
						.setUri(path)
						.setControllerListener(listener)
						.build();
				controller.onAttach();
			}else {
				updateCurLen();
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadImgItem2(final String path,final int imgId) {
    }

	
	/*
	 * 查找文件是否存在
	 */
	public boolean hasFile(String fileName) {

		// Matches exact names in the app's private file list. It returns false for an empty name
		// or when the activity or its file list is unavailable.
		if(fileName.length()==0) {
			return false;
		}
		if(StartAcitivity.instance()==null || StartAcitivity.instance().fileList() == null)
		{
			return false;
		}
		String [] names= StartAcitivity.instance().fileList();
		for(int i=0;i<names.length;i++){
			if(names[i].equals(fileName)) {
				if(showLog == 1) {
					Log.d("ResourceUtils", "already have File  filename="+fileName);
				}
				return true;
			}
		}
		return false;
	}
	
	
	public void deleteEnabled(){
	}
	
	/*
	 * 存储文件
	 * 错误捕捉
	 */
	public void save(byte[] data,int path) {
		// The count advances before writing, so a failed write still moves progress on. Data goes
		// to "<id>.txt" in private storage, replacing any earlier file. For example, id 12 writes
		// "12.txt". Errors are logged only when showLog is 1.
		updateCurLen();
		FileOutputStream outStream = null;
		try {
			if(showLog == 1) {
				Log.d("ResourceUtils", "Saved="+path);
			}
			outStream  = StartAcitivity.instance().openFileOutput(path+".txt", Context.MODE_PRIVATE);
	        outStream.write(data);
		}catch (FileNotFoundException e) {
			if(showLog == 1) {
				Log.d("ResourceUtils", "SavedError="+path);
			}			
		} catch (IOException e) {
			if(showLog == 1) {
				Log.d("ResourceUtils", "SavedError="+path);
			}
		} finally {
			if(outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					if(showLog == 1) {
						Log.d("ResourceUtils", "SavedError="+path);
					}
				}
			}
		}
	}

	/*
	 * 存文件
	 * 是加载页背景图时更新背景
	 */
	public void loadBmpEnd(byte[] data,ImgLoadInfo mData) {
		if(mData != null) {
			save(data, mData.imgId);
			// The background is refreshed for the loading-page image only when an update happened
			// or the id differs from defaultBgId. Recording the id then stops repeat refreshes
			// unless isUpdate is set.
			if(mData.imgId == ResourceUrlData.getInstance().loadResId) {
	        	if(isUpdate || defaultBgId != ResourceUrlData.getInstance().loadResId) {
					defaultBgId = ResourceUrlData.getInstance().loadResId;
		        	StartAcitivity.instance().updateLoadBgImg();
				}
	        }
		}
	}
}
