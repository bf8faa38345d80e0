/*
 * Holds one announcement entry and derives display values from its '|'-packed fields according to
 * the current QScene langId. getImgId parses an image id out of mobilelink, while getBannerTitle
 * and getButtonTitle pick a text segment and shorten it through StringUtils.getMailSubString. The
 * CompLevel level is kept in complevel.
 */
package com.wellavio.texaspoker.info;

import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.info.imp.CompLevel;
import com.wellavio.texaspoker.utils.StringUtils;

public class AnnouncementInfo implements CompLevel{
	public int id;
	public String starttime;
	public String endtime;
	public int iconid;
	public int jumpType;
	public String jump;
	public int isopen;
	public int ishot;
	public int isnew;
	public String mobilelink;
	public String icon_p_res;
	public String icon_n_res;
	public String bannerT;
	public String buttonT;
	/**
	 * Package-private; outside this package it is reached only through getLevel and setLevel.
	 */
	int complevel;
	
	/**
	 * Returns 0 when mobilelink has no '|'; otherwise it parses segment 2 for langId 2, segment 1
	 * for langId 1 and segment 0 for any other value.
	 */
	public int getImgId() {
		int imgId = 0;
		if (-1 != mobilelink.indexOf("|")) {
			String[] imgIds = mobilelink.split("\\|");
			if (QScene.getInstance().langId == 2) {
				imgId = Integer.parseInt(imgIds[2]);
			} else if (QScene.getInstance().langId == 1) {
				imgId = Integer.parseInt(imgIds[1]);
			} else {
				imgId = Integer.parseInt(imgIds[0]);
			}
		}
		return imgId;
	}

	public String getBannerTitle() {
		String title = "";
		if (-1 != bannerT.indexOf("|")) {
			String[] strs = bannerT.split("\\|");
			if (QScene.getInstance().langId == 2) {
				title = strs[2].replaceAll(" +", " ").trim(); // 先把英文字符串前后多余空格去掉，字符之间只保留一个空格；
				// Counts words after spaces are collapsed; e.g. "Big Win" has two words and 7
				// characters, so its space becomes a line break, giving "Big\nWin".
				int spaceMinLen = title.split("\\s+").length;
				if (spaceMinLen == 2 && title.length() < 20) { // 字数少于20个，但是英文的单词数是2
					title = title.replaceAll("\\s", "\n");
				} else if (title.length() >= 20) { // 字数大于等于20个字就截掉
					String temp1 = title.substring(0, 10);
					String temp2 = title.substring(10, 20); // 如果长度大于20，就只取20个字符
					title = temp1 + "\n" + temp2;
				} else {
					title = StringUtils.getMailSubString(title, 20);
				}
			} else if (QScene.getInstance().langId == 1) {
				// Segments 1 and 0 are passed with limit 6 rather than 20.
				title = StringUtils.getMailSubString(strs[1], 6);
			} else {
				title = StringUtils.getMailSubString(strs[0], 6);
			}
		} else {
			// A banner without '|' is returned unchanged and unshortened.
			title = bannerT;
		}
		return title;
	}

	/**
	 * Button text uses limit 8 for langId 2 and 4 for other languages; text without '|' passes
	 * through unchanged.
	 */
	public String getButtonTitle() {
		String title = "";
		if (-1 != buttonT.indexOf("|")) {
			String[] strs = buttonT.split("\\|");
			if (QScene.getInstance().langId == 2) {
				title = StringUtils.getMailSubString(strs[2], 8);
			} else if (QScene.getInstance().langId == 1) {
				title = StringUtils.getMailSubString(strs[1], 4);
			} else {
				title = StringUtils.getMailSubString(strs[0], 4);
			}
		} else {
			title = buttonT;
		}
		return title;
	}

	@Override
	public int getLevel() {
		return complevel;
	}

	@Override
	public void setLevel(int _level) {
		complevel = _level;
	}
}
