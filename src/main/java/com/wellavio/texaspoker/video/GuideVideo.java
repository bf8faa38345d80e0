/*
 * Copies raw-resource guide videos into the app's private files and plays them in a VideoView.
 * initVideo looks up the resource id through the current activity, derives "<entry>.mp4" from the
 * resource name and skips the copy when ResourceUtils already reports that file. onCreate points
 * the given VideoView at that file through the application context, starts it and sends an empty
 * message to the supplied handler when playback completes. One lazily created instance is shared.
 */
package com.wellavio.texaspoker.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.VideoView;

import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.ui.BaseActivity;
import com.wellavio.texaspoker.utils.ResourceUtils;
import com.wellavio.texaspoker.utils.activity.ActivityUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GuideVideo{
	private static GuideVideo   sInstance           = null;
	/**
	 * Created on the first call and reused after that. There is no synchronisation.
	 */
	public static GuideVideo instance() { if (sInstance == null) { sInstance = new GuideVideo(); } return sInstance; }
	public void initVideo(int id) {
		    // Without a current activity or its resources the method returns without copying
		    // anything.
		    if (ActivityUtil.getCurActivity() == null || ActivityUtil.getCurActivity().getResources() == null) {
		        return;
		    }
            InputStream is = ActivityUtil.getCurActivity().getResources().openRawResource(id);
            if(is == null) {
                return;
            }
            
            String localName = ActivityUtil.getCurActivity().getResources().getResourceName(id);         
    		try { 		
    			// getResourceName returns "package:type/entry", so "com.example:raw/guide" becomes
    			// "guide.mp4".
    			String fileName = localName.substring(localName.indexOf( "/" )+1, localName.length()) + ".mp4";	
    			if(ResourceUtils.instance().hasFile(fileName)) {
    				return ;
    			}
    			
                // Mode 0 is private mode and overwrites any file of that name. It writes to the
                // same private files directory that onCreate later reads through
                // getFileStreamPath.
                FileOutputStream fs = BaseActivity.instance().openFileOutput(fileName, 0);
                try {
                    byte[] buffer = new byte[1024];
                    int byteread = 0;
                    int tytesum = 0;
                    // Copies in 1024-byte chunks until read returns -1. tytesum keeps a running
                    // total of the bytes copied.
                    while ((byteread = is.read(buffer)) != -1) {
                        tytesum += byteread;
                        fs.write(buffer, 0, byteread);
                    }
                } finally {
                    // The output file is closed even if a write fails. The resource stream is
                    // closed in the outer finally.
                    fs.close();
                }
            }
            catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
    }
	
    VideoView video;
	Handler    compHandler;
	@TargetApi(Build.VERSION_CODES.KITKAT)  
	public void onCreate(Handler handler,String fileName,VideoView v) {
	      compHandler = handler;
	      Context instance = TexaspokerApplication.getAppContext();
	      File getFile = instance.getFileStreamPath(fileName); 
	      if (v != null) {
	    	  v.setVideoPath(getFile.getPath());
	    	  v.requestFocus();
	    	  v.start();
	    	  v.setVisibility(View.VISIBLE);
	      }
	      if (v == null) {
	    	  return;
	      }
	      
	      // The view is already started above, and onPrepared calls start again once the media is
	      // ready.
	      v.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
				@Override
				public void onPrepared(MediaPlayer mp){
					mp.start();
					int time = mp.getDuration();
					Log.v("time =  ", time + "~~~~");
				}
	      });
	      
	      v.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer player) {
					if (compHandler != null) {
						// Sends an empty Message, so the handler only learns that playback
						// finished.
						compHandler.sendMessage(new Message());
					}
				}
          });
	}		

}
