/*
 * Display helpers for names and titles. length measures width with characters above 0xFF counted
 * as two, and cut uses the same rule to shorten a name to a width limit with an ellipsis. There is
 * also a character-count cutter for titles, resource formatting with a list of arguments, and
 * query-string parsing.
 */
package com.wellavio.texaspoker.utils;

import com.wellavio.texaspoker.TexaspokerApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 字符串工具
 */
public class StringUtils {

	/** 名字显示的最大宽度：改名时允许的最长名字（12）完整显示 */
	private static final int NAME_MAX = 12;
	/** 聊天行里名字的最大宽度 */
	private static final int CHAT_NAME_MAX = 10;
	private static final String ELLIPSIS = "...";

	/**
	 * 显示宽度：中文等全角字符（大于 0xFF 的字符）算 2，其他算 1。"游客12" 为 6。
	 */
	public static int length(String str) {
		int len = 0;
		for (int i = 0; i < str.length(); i++) {
			// This compares UTF-16 units, so a character outside the BMP is two units and counts
			// 4.
			len += str.charAt(i) > 0xFF ? 2 : 1;
		}
		return len;
	}

	/**
	 * 名字用于显示：宽度超过 12 时截断并加 "..."，结果宽度不超过 12
	 */
	public static String getSubString(String str) {
		return cut(str, NAME_MAX);
	}

	/**
	 * 名字用于聊天行：宽度超过 10 时截断并加 "..."，结果宽度不超过 10
	 */
	public static String getChatSubString(String str) {
		return cut(str, CHAT_NAME_MAX);
	}

	/**
	 * 邮件、公告标题：超过 max 个字时取前 max 个字并加 "..."；max 小于 0 不限
	 */
	public static String getMailSubString(String str, int max) {
		// This counts characters, not display width, unlike the name cutters.
		if (max < 0 || str.length() <= max) {
			return str;
		}
		return str.substring(0, max) + ELLIPSIS;
	}

	/**
	 * getString(resId) 的占位符（%1$s、%2$s…）依次填入 args
	 */
	public static String getRepString(int resId, ArrayList<?> args) {
		// The list elements are passed as the varargs, in list order.
		return TexaspokerApplication.getAppContext().getString(resId, args.toArray());
	}

	/**
	 * "k=v&k2=v2" 转成 Map。值按原样保留：请求参数拼接时没有编码（QGame.ConcatParams），
	 * 编码由发送请求时完成。只按第一个 "=" 分开，值里可以有 "="；没有 "=" 的项值为 ""。
	 */
	public static Map<String, String> transStringToMap(String str) {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : str.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int ind = pair.indexOf("=");
			if (ind == -1) {
				map.put(pair, "");
			} else {
				map.put(pair.substring(0, ind), pair.substring(ind + 1));
			}
		}
		return map;
	}

	/**
	 * 宽度不超过 max 时原样返回，否则取前面的字并加 "..."，使总宽度不超过 max
	 */
	private static String cut(String str, int max) {
		if (length(str) <= max) {
			return str;
		}
		// The three ellipsis dots count 1 each, leaving max - 3 for the text; 游客游客游客游客 (width 16)
		// with max 12 keeps 4 characters, width 8.
		int keep = max - ELLIPSIS.length();
		int len = 0;
		int end = 0;
		while (end < str.length()) {
			int w = str.charAt(end) > 0xFF ? 2 : 1;
			// A wide character that would pass keep is left out whole, so the result can be one
			// under max.
			if (len + w > keep) {
				break;
			}
			len += w;
			end++;
		}
		return str.substring(0, end) + ELLIPSIS;
	}
}
