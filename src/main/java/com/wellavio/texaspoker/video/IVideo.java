/*
 * Lifecycle forwarding, volume, mute and start/stop operations shared by the video player
 * implementations in this package.
 */
package com.wellavio.texaspoker.video;

import android.content.res.Configuration;

public interface IVideo {
	 void onCreate();
	 void onPause();
	 void onResume();
	 void onConfigurationChanged(Configuration newConfig);
	 void onDestroy();
	 int getVolume();
	 void  setVolume(int value);
	 void  setMute(boolean bMute);
	 
	 void start();
	 void stop();
}
