/*
 * Base for config loaders: each named construction records its name in the shared static
 * configList, and loadEndFun reports a load's outcome to the handler the subclass stored in
 * mHandler.
 */
package com.wellavio.texaspoker.data;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public class BaseData {
	// 所有配置信息名列表
	public static ArrayList<String> configList = new ArrayList<String>();

	String name = ""; // 该配置名称
	Handler mHandler = null; // 等待回调句柄

	public BaseData() {

	}

	public BaseData(String name) {
		this.name = name;
		configList.add(name); // 加入list管理
	}

	/**
	 * 清除所有配置名
	 */
	public static void clearList() {
		// Removes the first element on each pass until none remain.
		while (configList.size() > 0) {
			String configName = configList.get(0);
			configList.remove(configName);
		}
	}

	/**
	 * 加载结束处理
	 * 
	 * @param result
	 * @param configName
	 * @param info
	 */
	public void loadEndFun(int result, String configName, String info) {
		// With no waiting handler the result is dropped; otherwise the Bundle carries result,
		// configName and info.
		if (mHandler != null) {
			Message msg = new Message();
			Bundle mdata = new Bundle();
			mdata.putInt("result", result);// 0:error , 1:success
			mdata.putString("configName", configName);
			mdata.putString("info", info); // 错误时为原始数据
			msg.setData(mdata);
			mHandler.sendMessage(msg); // 发送结果
		}
	}

}
