/*
 * Reacts to connectivity-change broadcasts while a game is open, comparing the new network type
 * with the one from the previous broadcast, kept in the static preType. Reconnecting from no
 * network to Wi-Fi or Ethernet builds a new QNetwork and restarts the game. Moving to any other
 * type sets a flag asking the video code to show its dialog. The remaining methods are standalone
 * queries on the current network state.
 */
package com.wellavio.texaspoker.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.dialog.CustomDialog;
import com.wellavio.texaspoker.net.QNetwork;
import com.wellavio.texaspoker.ui.GameActivity;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;
import com.wellavio.texaspoker.video.VelnoniaVideo;

public class ConnectionChangeReceiver extends BroadcastReceiver {
	
	/**
	 * Type from the previous broadcast, -1 when no network was available; starts at 1, which
	 * isNetworkTypeWifi counts as Wi-Fi.
	 */
	public static int preType = 1;
	CustomDialog.Builder builder;
	
	@Override
	public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        NetworkInfo mobNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        int type = getConnectedType(context);
        Log.d("ConnectionChange", "type="+type);
        // Example: Wi-Fi (1) drops to none (-1): the second branch sets showDialog to 1. The next
        // broadcast with Wi-Fi then matches here, since preType is -1, and the game restarts on a
        // fresh network.
        if(preType == -1 && isNetworkTypeWifi(type) && ActivityUtil.isInGame()){
        	//wifi
        	VelnoniaVideo.showDialog = 0;
        	if(GameActivity.instance() != null){
        		// recreate network
        		TexaspokerApplication.getsInstance().network = new QNetwork();
				GameActivity.instance().restartGame();
			}
        }
        // A lost connection (-1) also counts as not Wi-Fi, so it sets the flag too; an unchanged
        // type does not.
        if(!isNetworkTypeWifi(type) && preType != type && ActivityUtil.isInGame()){
        	VelnoniaVideo.showDialog = 1;
        }
	// Updated only after both checks, because each compares against the previous type.
	preType = type;
	}

        /**
         * Ethernet is grouped with Wi-Fi, so both count as the fast connection for the checks
         * above.
         */
        public static boolean isNetworkTypeWifi(int networkType) {
            boolean isWiFi;
            switch (networkType) {
            case 1:   // ConnectivityManager.TYPE_WIFI:
            case 9:   // ConnectivityManager.TYPE_ETHERNET:
                isWiFi=true;
                break;
            default:
                isWiFi=false;
            }
            return isWiFi;
        }

	
	
	/**
	 * 获取网络类型
	 * @param context 上下文
	 * @return int 网络类型，网络不可用时为 -1
	 */
	public int getConnectedType(Context context) {
		// Returns -1 both when there is no active network and when it is present but not
		// available.
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
			return mNetworkInfo.getType();
		}
		return -1;
	}
	
	/**
	 * 网络是否连接
	 * @param context 上下文
	 * @return boolean 是否连接
	 */
	public boolean isNetworkConnected(Context context) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null) {
			return mNetworkInfo.isAvailable();
		}
		return false;
	}
	
	/**
	 * Wifi是否连接
	 * @param context 上下文
	 * @return boolean wifi是否连接
	 */
	public boolean isWifiConnected(Context context) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getNetworkInfo gives null on a device without this network type, which reads as not
		// connected.
		NetworkInfo mWiFiNetworkInfo = mConnectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI); // wifi
		if (mWiFiNetworkInfo != null) {
			return mWiFiNetworkInfo.isAvailable();
		}
		return false;
	}
	
	/**
	 * 移动GPRS网络是否连接
	 * @param context 上下文
	 * @return boolean 移动网络是否连接
	 */
	public boolean isMobileConnected(Context context) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mMobileNetworkInfo = mConnectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); // MOBILE
		if (mMobileNetworkInfo != null) {
			return mMobileNetworkInfo.isAvailable();
		}
		return false;
	}
	
}
