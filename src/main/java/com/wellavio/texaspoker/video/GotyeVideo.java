/*
 * Plays a live stream through GotyeLivePlayer into the videoGotye view and hides the other two
 * video views when constructed. onCreate forces landscape, creates and initialises the player,
 * attaches the display and, when the scene's girlId is nonzero, starts a thread that downloads the
 * text at mPath. The handler then stores that text as the new mPath and sets it as the player's
 * data source. Player callbacks drive mPlaying and the loading overlay: a loaded data source
 * resumes playback and hides the overlay, while pause and interrupt show it. mLivePlayer exists
 * only after onCreate, so onCreate must run before setMute, onDestroy or any player callback.
 */
package com.wellavio.texaspoker.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.luke.gotye.livelibrary.GotyeLiveDisplay;
import com.luke.gotye.livelibrary.GotyeLiveError;
import com.luke.gotye.livelibrary.GotyeLiveListener;
import com.luke.gotye.livelibrary.GotyeLivePlayer;
import com.luke.gotye.livelibrary.GotyeNotLivePlayingException;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.game.QScene;
import com.ucloud.player.widget.v2.UVideoView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.Charset;

public class GotyeVideo implements IVideo,GotyeLiveListener {
	
	private GotyeLivePlayer mLivePlayer;
	public boolean mPlaying = false;
	Activity    mActivity = null;
	
	public String mPath = "";
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object. A message
	 * with result 1 carries the downloaded text, and any other result is ignored. The URL first
	 * held in mPath is only used to fetch the real stream address.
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
				mPlaying = true;
				mPath = val;
				mPlaying = true;
				mLivePlayer.setDataSource(mPath);
			}
		}
    };
    /**
     * Runs on its own thread because Android forbids network access on the main thread. It reads
     * the whole body as UTF-8, one char at a time. Any exception, including a malformed URL, is
     * sent as result 0 with the exception message.
     */
    Runnable videoTask = new Runnable(){		
    	public void run(){  		
    		 try{  			 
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
	 * Any message, whatever its content, shows the loading overlay. The interrupt callback uses
	 * it.
	 */
	public Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showLoading();
		};
	};
	

	/**
	 * Only hides the VLC and UCloud views. The player is not created until onCreate.
	 */
	public GotyeVideo(Activity activity, String path) {
		mPath = path;
		mActivity = activity;

		SurfaceView videoVLC = (SurfaceView) mActivity
				.findViewById(R.id.videoVLC);
		if (videoVLC != null) {
			videoVLC.setVisibility(View.INVISIBLE);
		}

		UVideoView videoView = (UVideoView) mActivity
				.findViewById(R.id.UvideoView);
		if (videoView != null) {
			videoView.setVisibility(View.INVISIBLE);
		}
	}


	
	@Override
	public void onCreate() 
	{
		mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		mLivePlayer = new GotyeLivePlayer(mActivity);
		
		mLivePlayer.GotyeLiveInit();
		mLivePlayer.setGotyeLiveListener(this);
        
		View videoGotye = mActivity.findViewById(R.id.videoGotye);
		videoGotye.setVisibility(View.VISIBLE);
		videoGotye.setKeepScreenOn(true);
		
		GotyeLiveDisplay videoDisplay = (GotyeLiveDisplay) videoGotye;
		mLivePlayer.attachView(videoDisplay);

		// When girlId is zero no address is fetched, so the player never gets a data source.
		if (QScene.getInstance().girlId != 0) {
			new Thread(videoTask).start();
		}
	}
	
	@Override
	public void onPause() 
	{
	}

	@Override
	public void onResume() 
	{
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
	}
	
	/**
	 * The listener is cleared before the player stops, so no later callback reaches this object.
	 * stop() then shows the overlay.
	 */
	public void onDestroy() {
		mLivePlayer.setGotyeLiveListener(null);
		mLivePlayer.stop();
		stop();
	}
	
	public void onGotyeLiveDataSourceLoaded(GotyeLiveError arg0) {
		// A null error means the source loaded, so playback resumes.
		if (arg0 == null) {
			hideLoading();
	         mLivePlayer.resume();
		}
	}
	
	/**
	 * Uses mPlaying as the mute flag. A return of zero or more counts as success, and a negative
	 * return leaves the flag as it was.
	 */
	private void repeateMute() {
	      if(mPlaying) {
	         if (mLivePlayer.mute() >= 0) {
	            mPlaying = false;
	         }
	      } else {
	         if(mLivePlayer.unmute() >= 0) {
	            mPlaying = true;
	         }
	      }
	}

	private void resumePause() {
	      if(mPlaying) {
	         mLivePlayer.pause();
	      } else {
	         mLivePlayer.resume();
	      }
	      // The flag flips whatever pause or resume returned.
	      mPlaying = !mPlaying;
	}

	// 资源被抢占
	public void onGotyeLiveInterruptDone() {
		// Stops the player and shows the overlay through updateHandler instead of calling
		// showLoading directly.
		Log.i("LivePlayActivity", " onGotyeLiveInterruptDone");
		mLivePlayer.stop();
        updateHandler.sendMessage(new Message());
	}

	// 直播被恢复
	public void onGotyeLiveResume(GotyeNotLivePlayingException arg0) {
		mPlaying = true;
        hideLoading();
	}

	// 直播被暂停
	public void onGotyeLivePause(GotyeNotLivePlayingException arg0) {
		mPlaying = false;
        showLoading();
	}

	// 直播被停止
	public void onGotyeLiveStop() {
		Log.i("LivePlayActivity", " onGotyeLiveStop");
	}

	@Override
	public int getVolume() {
		// Always 100, since setVolume ignores its value.
		return 100;
	}

	@Override
	public void setVolume(int value) {
	}

	@Override
	public void setMute(boolean bMute) {
		// The return values of mute and unmute are ignored, and the log always reports 100.
		if (bMute)
			mLivePlayer.mute();
		else
			mLivePlayer.unmute();
		Log.i("GameActivity", "PLAY_VOICE-> Volume=" + getVolume());
	}

	@Override
	public void start() {
		// Only hides the overlay. Playback itself resumes from the data-source-loaded callback.
		hideLoading();
		
	}
	
	public void stop() {
		showLoading();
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
		
		// Sends a HIDE_VIDEO_LOADING broadcast through the application context so receivers
		// elsewhere can hide their loading indicator.
		Intent mIntent = new Intent("HIDE_VIDEO_LOADING");
		Context mContext = TexaspokerApplication.getAppContext();
		mContext.sendBroadcast(mIntent);

	}
}
