/*
 * Plays a live stream in a UVideoView and receives its events through UVideoView.Callback. The
 * constructor hides the other two video views. onCreate shows UvideoView, sets it up for live,
 * normal-mode playback and registers this object for events. When girlId is nonzero, it also
 * fetches the text at mPath on a new thread. The handler URL-decodes that text and sets it as the
 * video path. Event 1 hides the loading overlay and event 5 shows a toast. start and stop pair
 * playback with hiding or showing the overlay.
 */
package com.wellavio.texaspoker.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.moudle.VideoLoading;
import com.ucloud.player.widget.v2.UVideoView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.Charset;

public class UcloudVideo implements UVideoView.Callback,IVideo  {
	UVideoView mVideoView;
	Settings mSettings;
	Activity    mActivity = null;
	
	public String mPath = "";
	/**
	 * Acts only on result 1 and ignores a failure message. The fetched text replaces mPath, so the
	 * first URL is used only to obtain the stream address.
	 */
	Handler videoHandler= new Handler(){
    	@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			Bundle b = msg.getData();
			int result = b.getInt("result");
			String val = b.getString("value");
			if(result == 1){
				Log.i("mylog", "请求结果为-->" + val);
				mPath = val;
				mPath = Uri.decode(mPath);
				mVideoView.setVideoPath(mPath);
			}
		}
    };
    /**
     * Runs off the main thread and reads the whole body as UTF-8, one char at a time. Any
     * exception is sent as result 0, which the handler ignores.
     */
    Runnable videoTask = new Runnable(){		
    	public void run(){  		
    		 try{  			 
    			 Log.v("vcloudvideo", "===" + mPath);
    			 URL url = new URL(mPath);  
    		     InputStream is = url.openStream();  
    		     try {
    		     BufferedReader rd = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));  
    		     StringBuilder sb = new StringBuilder();  
    		     int cp;  
    		     while ((cp = rd.read()) != -1) {  
    		       sb.append((char) cp);  
    		     }    			 
    			 Message msg = new Message();
    			 Bundle b = new Bundle();
    			 b.putInt("result", 1);
    			 b.putString("value", sb.toString());
    			 msg.setData(b);
    			 videoHandler.sendMessage(msg);
    		     } finally {
    		         is.close();
    		     }
    		 }
    		 catch(Exception e)
    		 {  
    			 System.out.println("Catch a Exception["+e.getMessage()+"]！");
    			 Message msg = new Message();
    			 Bundle b = new Bundle();
    			 b.putInt("result", 0);
    			 b.putString("value", e.getMessage());
    			 msg.setData(b);
    			 videoHandler.sendMessage(msg);
    		 }
    	}
    };
	
	/**
	 * mVideoView stays null until onCreate, which is why onPause, onDestroy, start and stop check
	 * it.
	 */
	public UcloudVideo(Activity activity, String path) {
		mActivity = activity;
		mPath = path;
		SurfaceView videoVLC = (SurfaceView) mActivity.findViewById(R.id.videoVLC);
		if (videoVLC != null) {
			videoVLC.setVisibility(View.INVISIBLE);
		}
		SurfaceView videoView = (SurfaceView) mActivity.findViewById(R.id.videoGotye);
		if (videoView != null) {
			videoView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onEvent(int eventID, String msg) {
		// Only event ids 1 and 5 are acted on. A toast shows the message text for event 5.
		switch (eventID) {
		case 1:
			hideLoading();
			break;
		case 5:
			Toast.makeText(TexaspokerApplication.getAppContext(), "message:" + msg, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCreate()
	{
		mSettings = new Settings(mActivity);
		mVideoView = (UVideoView) mActivity.findViewById(R.id.UvideoView);
		mVideoView.setVisibility(View.VISIBLE);

		Log.v("mpath", "======" + mPath);

		// When girlId is zero no address is fetched, and the view keeps no video path.
		if (QScene.getInstance().girlId != 0) {
			new Thread(videoTask).start();
		}
		mVideoView.setPlayType(UVideoView.PlayType.LIVE);
		mVideoView.setDecoder(1);
		mVideoView.setRatio(0);
		mVideoView.setPlayMode(UVideoView.PlayMode.NORMAL);


		mVideoView.registerCallback(this); // 注册事件回调
	}

	@Override
	public void onPause() 
	{
        if (mVideoView != null) {
            // The position is only logged and is not restored in onResume.
            int currentPosition = mVideoView.getCurrentPosition();
            Log.d("UcloudVideo","save currentPosition:" + currentPosition);
        }
	}

	@Override
	public void onResume() 
	{
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{

	}



	@Override
	public void onDestroy() 
	{
		if (mVideoView != null) {
            // Volume is zeroed before playback stops and the view is released.
            mVideoView.setVolume(0, 0);
			mVideoView.stopPlayback();
			mVideoView.release(true);
		}
	}

	@Override
	public int getVolume() {
		// Always 0. setVolume and setMute below do nothing.
		return 0;
	}

	@Override
	public void setVolume(int value) {
		
	}

	@Override
	public void setMute(boolean bMute) {
		
	}

	@Override
	public void stop() {
		if (mVideoView != null) {
			 mVideoView.pause();
		 }
		showLoading();
	}

	@Override
	public void start() {
		hideLoading();
		if (mVideoView != null) {
			mVideoView.start();
		 }
	}

	private void showLoading() {

		ImageView ivBackground = (ImageView) mActivity.findViewById(R.id.ivBackground);
		if (ivBackground != null) {
			ivBackground.setVisibility(View.VISIBLE);
		}
		
		ImageView ivGameLogo = (ImageView) mActivity.findViewById(R.id.ivGameLogo);
		if (ivGameLogo != null) {
			ivGameLogo.setVisibility(View.VISIBLE);
		}
		
	}

	private void hideLoading() {
		ImageView ivBackground = (ImageView) mActivity.findViewById(R.id.ivBackground);
		if (ivBackground != null) {
			ivBackground.setVisibility(View.INVISIBLE);
		}
		
		ImageView ivGameLogo = (ImageView) mActivity.findViewById(R.id.ivGameLogo);
		if (ivGameLogo != null) {
			ivGameLogo.setVisibility(View.INVISIBLE);
		}

		// Unlike the image views, vlLoading is not null-checked, so the layout must contain it.
		VideoLoading videoLoading = (VideoLoading) mActivity.findViewById(R.id.vlLoading);
		videoLoading.setVisibility(View.INVISIBLE);
		videoLoading.stop();
		
		// Sends a HIDE_VIDEO_LOADING broadcast through the application context so receivers
		// elsewhere can hide their loading indicator.
		Intent mIntent = new Intent("HIDE_VIDEO_LOADING");
		Context mContext = TexaspokerApplication.getAppContext();
		mContext.sendBroadcast(mIntent);
	}
}
