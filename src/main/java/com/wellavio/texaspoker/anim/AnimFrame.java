package com.wellavio.texaspoker.anim;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;

/**
 * 逐帧动画：按名字前缀加补零的帧号找 drawable，拼成 AnimationDrawable。
 */
public class AnimFrame {

	/**
	 * Frames are name + frame number 1..total, left-padded with zeros to nameLimit digits, e.g.
	 * ("end_", 9, 4, ...) uses end_0001 .. end_0009. Each frame shows for duration ms. A frame
	 * with no drawable of that name is left out.
	 */
	public static AnimationDrawable onCreate(Context context, String name, int total, int nameLimit,
			int duration, boolean oneShot) {
		AnimationDrawable anim = new AnimationDrawable();
		Resources res = context.getResources();
		for (int i = 1; i <= total; i++) {
			int resId = res.getIdentifier(name + getNameFrame(nameLimit, String.valueOf(i)), "drawable",
					context.getPackageName());
			if (resId != 0) {
				anim.addFrame(res.getDrawable(resId), duration);
			}
		}
		anim.setOneShot(oneShot);
		return anim;
	}

	/**
	 * 帧号左补零到 nameLimit 位，比它长的不变：(4, "7") 得 "0007"。
	 */
	private static String getNameFrame(int nameLimit, String num) {
		String str = "";
		for (int i = num.length(); i < nameLimit; i++) {
			str += "0";
		}
		return str + num;
	}
}
