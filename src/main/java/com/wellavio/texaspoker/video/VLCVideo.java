/*
 * Plays a video stream through LibVLC on a SurfaceView in the host activity, behind a loading
 * overlay. The activity drives it through the IVideo calls (onCreate, onResume, onPause,
 * onDestroy), and LibVLC calls back through the SurfaceHolder callbacks and setSurfaceSize. When
 * QScene's girlId is non-zero, onCreate starts videoTask on a worker thread; it downloads the text
 * at the constructor's URL, and videoHandler then replaces mPath with that text and plays it.
 * Three Handlers move work onto the thread that built this object: mVlcHandler takes LibVLC
 * events, mHandler toggles the overlay and resizes the view, and videoHandler starts playback.
 */
package com.wellavio.texaspoker.video;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.game.QScene;
import com.ucloud.player.widget.v2.UVideoView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.Charset;

import org.videolan.libvlc.EventHandler;
import org.videolan.libvlc.IVideoPlayer;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;
import org.videolan.vlc.util.VLCInstance;

//使用vlc实现视频播放
public class VLCVideo implements IVideo, SurfaceHolder.Callback, IVideoPlayer {
    /**
     * Message codes for mHandler; setSurfaceSize posts HANDLER_SURFACE_SIZE, and mVlcHandler posts
     * HANDLER_BUFFER_END.
     */
    private static final int HANDLER_BUFFER_START = 1;
    private static final int HANDLER_BUFFER_END = 2;
    private static final int HANDLER_SURFACE_SIZE = 3;

    /**
     * Sizing modes read by changeSurfaceSize's switch.
     */
    private static final int SURFACE_BEST_FIT = 0;
    private static final int SURFACE_FIT_HORIZONTAL = 1;
    private static final int SURFACE_FIT_VERTICAL = 2;
    private static final int SURFACE_FILL = 3;
    private static final int SURFACE_16_9 = 4;
    private static final int SURFACE_4_3 = 5;
    private static final int SURFACE_ORIGINAL = 6;
    /**
     * Only ever assigned here, so changeSurfaceSize always takes the SURFACE_FILL branch.
     */
    private int mCurrentSize = SURFACE_FILL;

    /**
     * 视频显示
     */
    //播放器
    private LibVLC mVLCPlayer;
    //渲染视图
    private SurfaceView mSurfaceView;
    /**
     * Replaced with the holder passed to surfaceCreated and surfaceChanged, and used by
     * changeSurfaceSize to set the buffer size.
     */
    private SurfaceHolder mSurfaceHolder;

    /**
     * Written by setSurfaceSize from LibVLC and also by surfaceChanged with the surface's own
     * size, so they hold whichever call came last.
     */
    private int mVideoHeight;
    private int mVideoWidth;
    private int mVideoVisibleHeight;
    private int mVideoVisibleWidth;
    /**
     * Kept only so that onConfigurationChanged can pass the last sample aspect ratio back through
     * setSurfaceSize.
     */
    private int mSarNum;
    private int mSarDen;

    /**
     * 宿主activity
     */
    public Activity mActivity = null;
    /**
     * 当前是否正在播放视频
     * true: 是  false：否
     */
    public boolean mPlaying = false;
    /**
     * 当前播放的视频文件路径
     */
    public String mPath = "";

    /**
     * 当前音量大小
     */
    private int mVolume = 100;

    /**
     * vlc播放器状态回调函数
     */
    private Handler mVlcHandler = new Handler() {
        // Registered with LibVLC's EventHandler in onCreate and removed in onDestroy; event code
        // 260 is the only one it acts on.
        @Override
        public void handleMessage(Message msg) {
            if (msg == null || msg.getData() == null)
                return;

            Log.d("VideoTypeShow", "event=" + msg.getData().getInt("event"));
            switch (msg.getData().getInt("event")) {
                case 260:
                    //开始播放后隐藏加载遮罩
                    mHandler.removeMessages(HANDLER_BUFFER_END);
                    // Removing first keeps at most one pending HANDLER_BUFFER_END, so repeated
                    // events hide the overlay only once per queue pass.
                    mHandler.sendEmptyMessage(HANDLER_BUFFER_END);
                    break;
            }
        }
    };

    /**
     * 在主线程处理加载遮罩与视图尺寸变化
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the thread whose Looper the no-argument Handler constructor picked up, so
            // the view changes below need this object to be built on the UI thread.
            switch (msg.what) {
                //开始缓冲视频
                case HANDLER_BUFFER_START:
                    showLoading();
                    break;
                //结束缓冲视频
                case HANDLER_BUFFER_END:
                    hideLoading();
                    break;
                case HANDLER_SURFACE_SIZE:
                    changeSurfaceSize();
                    break;
            }
        }
    };

    /**
     * Receives videoTask's result; result 1 makes the downloaded text the new mPath and plays it,
     * while result 0 carries the exception message and is ignored here.
     */
    Handler videoHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            int result = data.getInt("result");
            String val = data.getString("value");
            if (result == 1) {
                Log.i("mylog", "请求结果为-->" + val);
                mPath = val;
                mPlaying = true;

                if (mVLCPlayer != null) {
                    mVLCPlayer.playMRL(mPath);
                }
            }
        }
    };

    /**
     * Runs off the UI thread: reads the whole body at mPath as UTF-8, one char at a time, and
     * posts it so that playMRL runs on videoHandler's thread.
     */
    Runnable videoTask = new Runnable() {
        public void run() {
            InputStream is = null;
            try {
                URL url = new URL(mPath);
                is = url.openStream();
                BufferedReader rd = new BufferedReader(new InputStreamReader(
                        is, Charset.forName("UTF-8")));
                StringBuilder sb = new StringBuilder();
                int cp;
                while ((cp = rd.read()) != -1) {
                    sb.append((char) cp);
                }
                Message m = new Message();
                Bundle data = new Bundle();
                data.putInt("result", 1);
                data.putString("value", sb.toString());
                m.setData(data);
                videoHandler.sendMessage(m);

                is.close();
            } catch (Exception e) {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception ignored) {
                    }
                }
                System.out.println("Catch a Exception[" + e.getMessage() + "]！");
                Message m = new Message();
                Bundle data = new Bundle();
                data.putInt("result", 0);
                data.putString("value", e.getMessage());
                m.setData(data);
                videoHandler.sendMessage(m);
            }
        }
    };

    /**
     * Hides the two other video views so that only the VLC surface shown in onCreate is visible.
     */
    public VLCVideo(Activity activity, String url) {
        mPath = url;
        mActivity = activity;

        SurfaceView sufaceView = (SurfaceView) mActivity.findViewById(R.id.videoGotye);
        if (sufaceView != null) {
            sufaceView.setVisibility(View.INVISIBLE);
        }

        UVideoView videoView = (UVideoView) mActivity.findViewById(R.id.UvideoView);
        if (videoView != null) {
            videoView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCreate() {
        // onCreate must run before the surface, volume, start and stop calls, since they use
        // mSurfaceView and mVLCPlayer.
        mSurfaceView = (SurfaceView) mActivity.findViewById(R.id.videoVLC);
        mSurfaceView.setVisibility(View.VISIBLE);
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.setFormat(PixelFormat.RGBX_8888);
        mSurfaceHolder.addCallback(this);

        // If LibVLC fails to start, mVLCPlayer stays null, and the null checks in later calls turn
        // playback into a no-op.
        try {
            // 创建播放器
            mVLCPlayer = VLCInstance.getLibVlcInstance();
            mVLCPlayer.eventVideoPlayerActivityCreated(true);
        } catch (LibVlcException e) {
            e.printStackTrace();
        }
        // 注册状态回调函数
        EventHandler em = EventHandler.getInstance();
        em.addHandler(mVlcHandler);

        // 保持屏幕常亮
        mSurfaceView.setKeepScreenOn(true);

        // The download only starts when girlId is non-zero; otherwise mPath stays the
        // constructor's URL, and onResume plays that directly.
        if (QScene.getInstance().girlId != 0) {
            new Thread(videoTask).start();
        }
    }

    @Override
    public void onPause() {
        // Stops playback and lets the screen sleep again; the overlay is left as it is, unlike
        // stop().
        if (mVLCPlayer != null) {
            mVLCPlayer.stop();
            // 屏幕常亮关闭
            mSurfaceView.setKeepScreenOn(false);
        }
    }

    @Override
    public void onResume() {
        // Replays from scratch with playMRL, which may be the downloaded path or the raw URL, and
        // skips the call when mPath is empty.
        if (mVLCPlayer != null && !mPath.isEmpty()) {
            mVLCPlayer.playMRL(mPath);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Posts a resize with the stored sizes so that the layout follows the new screen
        // orientation.
        this.setSurfaceSize(mVideoWidth, mVideoHeight, mVideoVisibleWidth, mVideoVisibleHeight, mSarNum, mSarDen);
    }

    @Override
    public void onDestroy() {
        // Unregisters the event handler even when the player failed to start, matching the
        // unconditional addHandler in onCreate.
        if (mVLCPlayer != null) {
            mVLCPlayer.eventVideoPlayerActivityCreated(false);
        }
        //移除播放状态回调函数
        EventHandler em = EventHandler.getInstance();
        em.removeHandler(mVlcHandler);
    }

    @Override
    public int getVolume() {
        return mVLCPlayer.getVolume();
    }

    @Override
    public void setVolume(int volume) {
        // mVolume is kept even when there is no player, so setMute(false) and start() can reapply
        // it.
        mVolume = volume;
        if (mVLCPlayer != null) {
            mVLCPlayer.setVolume(volume);
        }
    }

    @Override
    public void setMute(boolean isMute) {
        // Muting sets the player to 0 but leaves mVolume alone: setVolume(80), setMute(true) gives
        // 0, then setMute(false) restores 80.
        if (isMute) {
            if (mVLCPlayer != null) {
                mVLCPlayer.setVolume(0);
            }
        } else {
            setVolume(mVolume);
        }
    }

    @Override
    public void stop() {
        if (mVLCPlayer != null) {
            mVLCPlayer.stop();
            // 屏幕常亮关闭
            mSurfaceView.setKeepScreenOn(false);
        }
        // The overlay is shown whether or not a player exists, covering the stopped video.
        showLoading();
    }

    @Override
    public void start() {
        hideLoading();
        //恢复视频播放
        if (mVLCPlayer != null) {
            // Volume is reapplied before play so that a mute set while playing does not carry into
            // the resumed playback.
            mVLCPlayer.setVolume(mVolume);
            mVLCPlayer.play();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Hands the new Surface to LibVLC along with this object, which then receives
        // setSurfaceSize callbacks.
        if (mVLCPlayer != null) {
            mSurfaceHolder = holder;
            mVLCPlayer.attachSurface(holder.getSurface(), this);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        if (mVLCPlayer != null) {
            mVLCPlayer.detachSurface();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mSurfaceHolder = holder;
        if (mVLCPlayer != null) {
            mVLCPlayer.attachSurface(holder.getSurface(), this);
        }

        // A zero width is skipped so that stored sizes are not cleared by an empty surface.
        if (width > 0) {
            mVideoHeight = height;
            mVideoWidth = width;
        }
    }

    @Override
    public void setSurfaceSize(int width, int height, int visible_width, int visible_height,
                               int sar_num, int sar_den) {
        mVideoHeight = height;
        mVideoWidth = width;
        mVideoVisibleHeight = visible_height;
        mVideoVisibleWidth = visible_width;
        mSarNum = sar_num;
        mSarDen = sar_den;
        // LibVLC may call this off the UI thread; posting defers changeSurfaceSize to mHandler,
        // and removing first collapses bursts into one resize.
        mHandler.removeMessages(HANDLER_SURFACE_SIZE);
        mHandler.sendEmptyMessage(HANDLER_SURFACE_SIZE);
    }

    /**
     * 显示加载遮罩
     */
    private void showLoading() {
        // Each view is looked up on every call and skipped if the layout lacks it.
        ImageView ivBackground = (ImageView) mActivity.findViewById(R.id.ivBackground);
        if (ivBackground != null)
            ivBackground.setVisibility(View.VISIBLE);

        ImageView ivGameLogo = (ImageView) mActivity.findViewById(R.id.ivGameLogo);
        if (ivGameLogo != null)
            ivGameLogo.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏加载遮罩
     */
    private void hideLoading() {
        ImageView ivBackground = (ImageView) mActivity.findViewById(R.id.ivBackground);
        if (ivBackground != null)
            ivBackground.setVisibility(View.INVISIBLE);

        ImageView ivGameLogo = (ImageView) mActivity.findViewById(R.id.ivGameLogo);
        if (ivGameLogo != null)
            ivGameLogo.setVisibility(View.INVISIBLE);

        // Sends an app-wide HIDE_VIDEO_LOADING broadcast so that receivers elsewhere can drop
        // their own loading state too.
        Intent mIntent = new Intent("HIDE_VIDEO_LOADING");
        TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
    }

    /**
     * 播放视图尺寸变换
     */
    private void changeSurfaceSize() {
        // get screen size
        int dw = mActivity.getWindowManager().getDefaultDisplay().getWidth();
        int dh = mActivity.getWindowManager().getDefaultDisplay().getHeight();

        // compute the aspect ratio 尺寸比设置
        double ar = 0;
        // Compares the display's width:height with the video's. With a 1080×1920 screen, dar is
        // 0.5625; a 1280×720 video gives ar 1.778.
        double dar = (double) dw / (double) dh;

        //按当前尺寸模式计算视图宽高
        switch (mCurrentSize) {
            case SURFACE_BEST_FIT:
                ar = (double) mVideoWidth / (double) mVideoHeight;
                // Letterbox when the screen is narrower than the video: in the example above, dar
                // < ar, so dh = 1080 / 1.778 = 607 and the view is 1080×607.
                if (dar < ar) {
                    dh = (int) (dw / ar);
                } else {
                    dw = (int) (dh * ar);
                }
                break;
            case SURFACE_FIT_HORIZONTAL:
                ar = (double) mVideoWidth / (double) mVideoHeight;
                dh = (int) (dw / ar);
                break;
            case SURFACE_FIT_VERTICAL:
                ar = (double) mVideoWidth / (double) mVideoHeight;
                dw = (int) (dh * ar);
                break;
            // Keeps the full display size, stretching the video to the whole screen.
            case SURFACE_FILL:
                break;
            case SURFACE_16_9:
                ar = 16.0 / 9.0;
                if (dar < ar) {
                    dh = (int) (dw / ar);
                } else {
                    dw = (int) (dh * ar);
                }
                break;
            case SURFACE_4_3:
                ar = 4.0 / 3.0;
                if (dar < ar) {
                    dh = (int) (dw / ar);
                } else {
                    dw = (int) (dh * ar);
                }
                break;
            // Uses the stored video size in pixels, which may be larger than the display.
            case SURFACE_ORIGINAL:
                dh = mVideoHeight;
                dw = mVideoWidth;
                break;
        }

        //按照尺寸比和全屏对视图尺寸重设
        mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
        // The buffer stays at the video's size while the view's layout size set below decides how
        // it is scaled on screen.
        ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();
        lp.width = dw;
        lp.height = dh;
        mSurfaceView.setLayoutParams(lp);
        mSurfaceView.invalidate();
    }
}
