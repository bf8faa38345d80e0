/*
 * Holds the chat emoticon table: drawable ids paired by position with backslash-prefixed names.
 * The constructor turns them into FaceInfo entries once, and getInstance shares one instance.
 */
package com.wellavio.texaspoker.game;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.info.FaceInfo;

import java.util.ArrayList;

public class QChat {

	public static final int VOICE_NORMAL = 1;// 普通语音
	public static final int VOICE_LONG = 2; // 长语音
	public static final int VOICE_SHORT = 3; // 短语音

	// 表情数据
	int[] faceId = { R.drawable.f_general01_001, R.drawable.f_general01_002, R.drawable.f_general01_003, R.drawable.f_general01_004,
			R.drawable.f_general01_006, R.drawable.f_general01_007,

			R.drawable.f_general01_009, R.drawable.f_general01_011, R.drawable.f_general01_012, R.drawable.f_general01_013,
			R.drawable.f_general01_014, R.drawable.f_general01_016,

			R.drawable.f_general01_017, R.drawable.f_general01_018, R.drawable.f_general01_019, R.drawable.f_general01_020 };

	/**
	 * faceName needs at least as many entries as faceId, because the constructor reads both arrays
	 * at the same position.
	 */
	String[] faceName = { "\\好棒", "\\渣渣", "\\害羞", "\\难过", "\\炫酷", "\\调皮", "\\亲亲", "\\发呆", "\\呲牙", "\\偷笑", "\\色色", "\\流汗",
			"\\憨笑", "\\鄙视", "\\折磨", "\\惊吓" };

	// 九宫格装载数据
	ArrayList<FaceInfo> faceList = new ArrayList<FaceInfo>();

	private static QChat sInstance = null;

	public static QChat getInstance() {
		if (sInstance == null) {
			sInstance = new QChat();
		}

		return sInstance;
	}

	public QChat() {

		for (int i = 0; i < faceId.length; i++) {
			FaceInfo info = new FaceInfo();
			info.id = faceId[i];
			info.name = faceName[i];
			faceList.add(info);
		}

	}

	/**
	 * An index outside 0 to getLen() - 1 throws from ArrayList.get.
	 */
	public FaceInfo getItemByIndex(int index) {
		return faceList.get(index);
	}

	
	/**
	 * Linear search for an exact name match, including the leading backslash; returns -1 when
	 * nothing matches.
	 */
	public int getFaceIdByName(String  name){
		int id=-1;
		for (int i = 0; i < getLen(); i++) {
			FaceInfo info=getItemByIndex(i);
			 if(info.name.equals(name)){
				 id=info.id;
				 break;
			 }
			
		}
		return id;
	}
	public int getLen() {
		return faceId.length;
	}

	public ArrayList<FaceInfo> getInfoList() {
		return faceList;

	}
}
