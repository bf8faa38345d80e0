/*
 * Loads images from the app's folder under the configured storage path. getSdkcardImage lists one
 * subfolder into a shared name list that getImageloade then searches by numeric id, while
 * getDisBitmap decodes a single file under the mZipUrlName subfolder.
 */
package com.wellavio.texaspoker.zip;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.game.QConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GetSdcardImage {
	
	public String fileName;
	public List<String> mNamelist;
	
	private static GetSdcardImage _instance;
	/**
	 * The instance is created on first call and reused, so every caller shares one name list.
	 */
	public static GetSdcardImage getInstance() {
		if(_instance == null) {
			_instance = new GetSdcardImage();
		}
		return _instance;
	}
	
	public Bitmap getDisBitmap(String path){
		Bitmap bitmap=null;
		if(path!=null){
			// BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded,
			// so callers get null then too.
			String	fileName=QConfig.getInstance().mSdcardPath+File.separator+"Android"+File.separator+"data"+File.separator+TexaspokerApplication.getAppContext().getPackageName()+File.separator+QConfig.getInstance().mZipUrlName+File.separator+path;
			Log.v("getDisBitmap", "==="+fileName);
			bitmap=BitmapFactory.decodeFile(fileName);
		}
		return bitmap;
	}


	public void getSdkcardImage(String path){
		if (path!=null&&!path.equals("")) {
			File file=new File(QConfig.getInstance().mSdcardPath+File.separator+"Android"+File.separator+"data"+File.separator+TexaspokerApplication.getAppContext().getPackageName()+File.separator+path+File.separator);
			// For an empty path or an unlistable folder, mNamelist keeps its previous contents.
			if(file.listFiles()!=null){
				File[] files = file.listFiles();
				mNamelist=new ArrayList<String>();
				for (int i = 0; i < files.length; i++) {
					// After the loop, fileName holds the last listed entry's name.
					fileName=files[i].getName();
					Log.v("giftbitamp===", "size=="+files.length+","+"====name"+files[i].getName());
					mNamelist.add(fileName);
				}
			}
		}
	}
	public List<String> getmNamelist(){
		return mNamelist;
	}

	// Returns the listed file named "<id>.jpg" or "<id>.png", or null if none
	public String getImageloade(int id){
		String jpgName=String.valueOf(id)+".jpg";
		String pngName=String.valueOf(id)+".png";
		if(mNamelist!=null){
			// Searches only what getSdkcardImage last listed; for id 7, the first entry equal to
			// "7.jpg" or "7.png" wins.
			for (int i = 0; i < mNamelist.size(); i++) {
				String name=mNamelist.get(i);
				if(name.equals(jpgName)||name.equals(pngName)){
					return name;
				}
			}
		}
		return null;
	}
}
