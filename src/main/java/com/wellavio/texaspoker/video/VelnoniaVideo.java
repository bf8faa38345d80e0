/*
 * Plays a network video stream on a SurfaceView through a WMPlayer and watches it for stalls. Once
 * onCreate has hooked the surface, surfaceCreated keeps the holder and, when a girlId is set, runs
 * videoTask on a new thread. That task fetches the stream address as the body of the constructor's
 * URL and posts it to videoHandler, which builds, wires and asynchronously prepares a player,
 * starting it in onPrepared. Completion releases the player and fetches the address again, while
 * errors and surface loss only release it. A per-tick hook registered with TimerSingleton restarts
 * a stalled player or shows TvErrorDialog, and info callbacks, start and stop toggle images that
 * cover the video while it loads.
 */
package com.wellavio.texaspoker.video;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.ErrorLogData;
import com.wellavio.texaspoker.dialog.TvErrorDialog;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.utils.TimerSingleton;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.Charset;

import velnonia.ppmedia.WMPlayer;

/**
 * All player state lives in wmPlayer, which is null whenever no player exists; every release in
 * this class is followed by setting it to null, so the null checks elsewhere stay valid.
 */
public class VelnoniaVideo implements IVideo, SurfaceHolder.Callback {
    private static final String TAG = "PlayActivity";

    private static String path = "";
    /**
     * Static, so shared by all instances; once set to 1, the tick hook stops arming and starts
     * counting ticks toward the missing-player dialog.
     */
    public static int showDialog = 0;
    private WMPlayer wmPlayer = null;
    public boolean mPlaying = false;
    Activity mActivity = null;
    /**
     * URL whose response body is the stream address, not the stream itself.
     */
    public String mPath = "";
    SurfaceHolder mHolder = null;
    /**
     * delay counts consecutive ticks in the current stall or missing-player wait, prepos is the
     * position seen on the previous tick, and times counts restarts since the last dialog.
     */
    int delay = 0;
    int prepos = 0;
    int times = 0;

    /*** 节目准备就绪回调 */
    WMPlayer.OnPreparedListener mPreparedListener = new WMPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(WMPlayer mp) {
            ErrorLogData.getInstance().showLog(TAG, "onPrepared");
            // Playback begins only here, because videoHandler calls prepareAsync and returns
            // before the player is ready.
            wmPlayer.start();
        }
    };
    /*** 节目播放错误回调信息 */
    WMPlayer.OnErrorListener mErrorListener = new WMPlayer.OnErrorListener() {
        @Override
        public boolean onError(WMPlayer mp, int what, int extra) {
            ErrorLogData.getInstance().showLog(TAG, "[what:]"
                    + String.valueOf(what) + "[extra:]" + String.valueOf(extra));
            if (wmPlayer != null) {
                // No new address is fetched after an error, so the tick hook then sees a null
                // player and, once showDialog is set, counts toward the error dialog.
                wmPlayer.release();
                wmPlayer = null;
            }
            return true;
        }
    };

    /*** 节目播放info回调信息 */
    WMPlayer.OnInfoListener mInfoListener = new WMPlayer.OnInfoListener() {

        public boolean onInfo(WMPlayer mp, int what, int extra) {
            ErrorLogData.getInstance().showLog(TAG, "what=" + what);
            boolean result = true;
            // Only the three codes the logs name are handled (3 hides the covers, 701 shows them,
            // 702 hides them); any other code returns false.
            switch (what) {
                case 3:
                    Log.v(TAG, "WMPlayer.MEDIA_INFO_VIDEO_RENDERING_START");
                    hideLoading();
                    break;
                case 701:
                    Log.v(TAG, "WMPlayer.MEDIA_INFO_BUFFERING_START");
                    showLoading();

                    break;
                case 702:
                    Log.v(TAG, "WMPlayer.MEDIA_INFO_BUFFERING_END");
                    hideLoading();
                    break;
                default:
                    result = false;
                    break;
            }
            return result;
        }
    };
    /*** 节目播放完毕回调信息 */
    WMPlayer.OnCompletionListener mCompletionListener = new WMPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(WMPlayer mp) {
            if (wmPlayer != null) {
                wmPlayer.stop();
                wmPlayer.release();
                wmPlayer.setOnPreparedListener(null);
                wmPlayer.setOnErrorListener(null);
                wmPlayer.setOnCompletionListener(null);
                wmPlayer.setOnInfoListener(null);
                wmPlayer.setOnSeekCompleteListener(null);
                wmPlayer.setOnBufferingUpdateListener(null);
                wmPlayer.setOnAudioSpeexTrackDataListener(null);
                wmPlayer.setOnAudioTrackDataListener(null);
                wmPlayer = null;
            }
            ErrorLogData.getInstance().showLog(TAG, "mCompletionListener wmPlayer=null");
            // wmPlayer is already null here, so the address fetched on this fresh thread makes
            // videoHandler build a new player instead of ignoring the result.
            new Thread(videoTask).start();
        }
    };
    /*** 节目加载播放进度回调信息 */
    WMPlayer.OnSeekCompleteListener mOnSeekCompleteListener = new WMPlayer.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(WMPlayer mp) {
            ErrorLogData.getInstance().showLog(TAG, "WMPlayer seek complete");
        }

    };
    /*** 视频缓冲信息回调接口 */
    WMPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new WMPlayer.OnBufferingUpdateListener() {
        public void onBufferingUpdate(WMPlayer wmPlayer, int i) {
            ErrorLogData.getInstance().showLog(TAG, "WMPlayer buffer complete ----i=" + i);
        }
    };
    /*** 音频回调接口，压缩过 */
    WMPlayer.OnAudioSpeexTrackDataListener mOnAudioSpeexTrackDataListener = new WMPlayer.OnAudioSpeexTrackDataListener() {
        @Override
        public void OnAudioTrackData(short[] audioData, int i, long l) {
            ErrorLogData.getInstance().showLog(TAG, "WMPlayer OnAudioTrackData ----i=" + i);
        }
    };
    /*** 音频回调接口 原始音频数据，未压缩 */
    WMPlayer.OnAudioTrackDataListener mOnAudioTrackDataListene = new WMPlayer.OnAudioTrackDataListener() {
        @Override
        public void OnAudioTrackData(byte[] audioData, int len) {
            ErrorLogData.getInstance().showLog(TAG, "WMPlayer OnAudioTrackData ----i=" + len + ",bytesLen=" + audioData.length);
        }
    };
    private int currentPosition = 0;
    private int seekPos = 0;
    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * this object, and that thread must have one.
     */
    Handler videoHandler = new Handler(){
        //创建消息处理器对象
        //在主线程中处理从子线程发送过来的消息
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            //获得消息中的数据
            Bundle b = msg.getData();
            //从消息中获得数据
            int result = b.getInt("result");
            String val = b.getString("value");
            ErrorLogData.getInstance().showLog(TAG, "WMPlayer surfaceCreated ----请求结果为result=" + result);
            // A result of 0 from a failed fetch is only logged; nothing here retries, so playback
            // stays off until completion or a new surfaceCreated runs videoTask again.
            if (result == 1){
                ErrorLogData.getInstance().showLog(TAG, "WMPlayer surfaceCreated ----请求结果为=" + val);
                mPlaying = true;
                try {
                    // A result that arrives while a player already exists is ignored apart from
                    // setting mPlaying. A player that fails to take the address is released, so
                    // the next result builds a new one.
                    if (wmPlayer == null) {
                        //实例化Wmplayer对象
                        wmPlayer = new WMPlayer();
                        // 设置显示视频显示的SurfaceHolder
                        wmPlayer.setDisplay(mHolder);

                        // The holder set just above is the one kept by surfaceCreated, which
                        // starts the first fetch, so it is in place before any result can reach
                        // this handler.
                        try {
                            // 设置播放源
                            wmPlayer.setDataSource(val);
                            // 设置音频流类型
                            wmPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            // 设置监听事件
                            wmPlayer.setScreenOnWhilePlaying(true);
                            wmPlayer.setOnPreparedListener(mPreparedListener);
                            wmPlayer.setOnErrorListener(mErrorListener);
                            wmPlayer.setOnCompletionListener(mCompletionListener);
                            wmPlayer.setOnInfoListener(mInfoListener);
                            wmPlayer.setOnSeekCompleteListener(mOnSeekCompleteListener);
                            wmPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
                            wmPlayer.setOnAudioSpeexTrackDataListener(mOnAudioSpeexTrackDataListener);
                            wmPlayer.setOnAudioTrackDataListener(mOnAudioTrackDataListene);
                            // Returns at once; the player starts later in mPreparedListener.
                            wmPlayer.prepareAsync();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                            // Each configuration failure releases the half-built player and clears
                            // the field, so the next successful fetch can build a fresh one.
                            wmPlayer.release();
                            wmPlayer = null;
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                            wmPlayer.release();
                            wmPlayer = null;
                        } catch (SecurityException e) {
                            e.printStackTrace();
                            wmPlayer.release();
                            wmPlayer = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                            wmPlayer.release();
                            wmPlayer = null;
                        }
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        }
    };
    /**
     * 从mPath读取视频播放地址，结果发送给videoHandler
     */
    Runnable videoTask = new Runnable() {
        @Override
        public void run() {
            InputStream is = null;
            try {
                // Network I/O, which is why this runs on a worker thread rather than in the
                // handler.
                URL url = new URL(mPath);// 创建连接
                is=url.openStream();
                BufferedReader rd=new BufferedReader(new InputStreamReader(is,Charset.forName("UTF-8")));
                StringBuilder sb=new StringBuilder();

                int cp;
                // Reads one UTF-8 decoded char at a time until end of stream, so the whole body,
                // including any line breaks, becomes the data source unchanged.
                while ((cp=rd.read())!=-1){
                    sb.append((char)cp);
                }

                Message msg = new Message();
                //把数据放到消息中
                Bundle b = new Bundle();

                b.putInt("result", 1);
                b.putString("value", sb.toString());
                msg.setData(b);

                // The message goes out before the stream is closed; if close throws, the catch
                // below also sends a result 0 message, which the handler only logs.
                videoHandler.sendMessage(msg);

                is.close();
            } catch (Exception e) {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception ignored) {
                    }
                }
                System.out.println("Catch a Exception[" + e.getMessage() + "]！");

                Message msg = new Message();
                //把数据放到消息中
                Bundle b = new Bundle();
                // Failure result carrying the exception message, which videoHandler only logs.
                b.putInt("result", 0);
                b.putString("value", e.getMessage());
                msg.setData(b);

                videoHandler.sendMessage(msg);

            }
        }
    };
    /**
     * Any message sent here shows the loading covers; its content is ignored.
     */
    public Handler updateHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            showLoading();

        }
    };

    public VelnoniaVideo(Activity activity, String url) {
        mPath = url;
        mActivity = activity;

        // This surface is hidden because playback draws on the videoVLC surface, which onCreate
        // makes visible.
        SurfaceView mvTV = (SurfaceView) mActivity.findViewById(R.id.videoGotye);
        if (mvTV != null) {
            mvTV.setVisibility(View.INVISIBLE);
        }

        // Counts below are in ticks of TimerSingleton, not in seconds.
        TimerSingleton.instance().setTvEnterFrame(new TimerSingleton.IEnterFrame() {
            @Override
            public void onEnterFrame() {
                ErrorLogData.getInstance().showLog(TAG, "onEnterFrame delay=" + delay);
                if (wmPlayer != null) {
                    ErrorLogData.getInstance().showLog(TAG, "onEnterFrame t=" + wmPlayer.getDuration());//总时长
                    ErrorLogData.getInstance().showLog(TAG, "onEnterFrame curr_pos=" + wmPlayer.getCurrentPosition() + ", prepos = " + prepos);//实时时长
                    ErrorLogData.getInstance().showLog(TAG, "onEnterFrame isplay=" + wmPlayer.isPlaying() + ", times + " + times);
                    // 播放位置停滞时先尝试重新播放，多次停滞后弹出错误对话框
                    if (wmPlayer.getCurrentPosition() == prepos
                            && wmPlayer.getCurrentPosition() != 0) {
                        // Example: with the position stuck at 5000, stalled ticks raise delay
                        // 0→1→2→3→4 and the fifth acts, so each restart or dialog needs five
                        // consecutive stalled ticks.
                        if (delay >= 4) {
                            // Two restarts bring times to 2, so the third stall shows the dialog
                            // when none is showing; the increment below still runs after the
                            // reset, leaving times at 1.
                            if (times >= 2 && !TvErrorDialog.getInstance().isShow) {
                                times = 0;
                                TvErrorDialog.getInstance().showDialog();
                                ErrorLogData.getInstance().uploadTvErrorLog("00804");
                            } else {
                                wmPlayer.start();
                            }

                            // delay is cleared here, after the null-player dialog and whenever
                            // playback moves, so only the ticks of one stall add up.
                            delay = 0;
                            times++;
                        } else {
                            delay++;
                        }
                    } else {
                        // Movement, or a position of 0 before playback has begun, ends the stall
                        // count.
                        delay = 0;
                    }

                    // prepos keeps its last value after the player is released, which is how the
                    // null branch tells that playback had begun once.
                    prepos = wmPlayer.getCurrentPosition();
                } else {
                    ErrorLogData.getInstance().showLog(TAG, "onEnterFrame wmPlayer=null");
                    // Example: player gone and prepos nonzero, the first tick only sets
                    // showDialog; the next eight ticks raise delay to 8, show the dialog and start
                    // over, fewer if delay still held part of a stall count.
                    if (showDialog == 1) {
                        delay++;
                        if (delay >= 8) {
                            TvErrorDialog.getInstance().showDialog();
                            ErrorLogData.getInstance().uploadTvErrorLog("00804");
                            ErrorLogData.getInstance().uploadTvErrorLog("00804");
                            delay = 0;
                        }
                    } else if (!TvErrorDialog.getInstance().isShow
                            && prepos != 0) {
                        showDialog = 1;
                    }
                }
            }
        });
    }

    @Override
    public void onCreate() {

        // Must run before the surface is created so this object receives surfaceCreated, which
        // starts the fetch.
        SurfaceView mvTV = (SurfaceView) mActivity.findViewById(R.id.videoVLC);
        if (mvTV != null) {
            mvTV.setVisibility(View.VISIBLE);
            mvTV.setKeepScreenOn(true);
            mvTV.getHolder().addCallback(this);
        }
    }

    @Override
    public void onPause() {
        try {
            if (wmPlayer != null) {
                wmPlayer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Forces landscape on every resume if it isn't already, then resumes any existing player.
        if (mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            mActivity
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        if (wmPlayer != null) {
            wmPlayer.start();
        }
    }

    @Override
    public void onDestroy() {
        // Only shows the loading covers through stop(); releasing the player is left to
        // surfaceDestroyed.
        stop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Kept for videoHandler, which passes it to each new player.
        mHolder = holder;

        ErrorLogData.getInstance().showLog(TAG, "WMPlayer surfaceCreated ----girlId=" + QScene.getInstance().girlId);
        // With girlId 0 nothing is fetched, so no player is created.
        if (QScene.getInstance().girlId != 0) {
            new Thread(videoTask).start();
        }


    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        ErrorLogData.getInstance().showLog(TAG, "WMPlayer surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        // Surface loss releases the player without fetching again; only a later surfaceCreated or
        // a completion starts a new fetch.
        if (wmPlayer != null) {
            // 如果播放器正在播放则停止播放
            if (wmPlayer.isPlaying())
                wmPlayer.stop();
            // 释放播放器
            wmPlayer.release();
            wmPlayer = null;
        }

    }

    @Override
    public int getVolume() {
        // Fixed value; setVolume below ignores its argument.
        return 100;
    }

    @Override
    public void setVolume(int volume) {

    }

    @Override
    public void setMute(boolean isMute) {
        // Only logs the fixed volume; isMute is not used.
        int Volume = getVolume();

        Log.i("GameActivity", "PLAY_VOICE-> Volume=" + Volume);
    }

    @Override
    public void start() {
        // Hides the covers first, then resumes any existing player; with no player it only hides
        // them.
        hideLoading();
        try {
            if (wmPlayer != null) {
                wmPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stop() {
        // Only shows the covers; the player keeps its current state.
        showLoading();
    }

    private void showLoading() {

        // Views are looked up on each call, and any that are absent are skipped.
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

        // Sent through the application context so any receiver registered for this action hears
        // it; showLoading sends no counterpart.
        Intent mIntent = new Intent("HIDE_VIDEO_LOADING");
        TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
    }

}
