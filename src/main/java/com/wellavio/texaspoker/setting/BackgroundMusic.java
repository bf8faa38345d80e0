package com.wellavio.texaspoker.setting;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * Background music on a single MediaPlayer. Sound effects go through SoundPlay instead.
 */
public class BackgroundMusic {
	private static final String TAG = "BackgroundMusic";

	private static BackgroundMusic instance;

	private Context mContext;
	private MediaPlayer mBackgroundMediaPlayer;
	private int mCurrentResId = 0;
	private boolean mIsLoop = false;
	/**
	 * After stop() the player must be prepared again before it can start.
	 */
	private boolean mIsStopped = false;

	private BackgroundMusic(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * Only the first call's context is used; its application context is kept.
	 */
	public static BackgroundMusic getInstance(Context context) {
		if (instance == null) {
			instance = new BackgroundMusic(context);
		}
		return instance;
	}

	/**
	 * 播放背景音乐。同一首正在播放时不重新开始；换一首时先释放旧的播放器。
	 */
	public void playBackgroundMusic(int rawResId, boolean isLoop) {
		if (mBackgroundMediaPlayer != null && mCurrentResId != rawResId) {
			mBackgroundMediaPlayer.release();
			mBackgroundMediaPlayer = null;
		}
		mIsLoop = isLoop;
		if (mBackgroundMediaPlayer == null) {
			mBackgroundMediaPlayer = createMediaplayer(rawResId);
			if (mBackgroundMediaPlayer == null) {
				return;
			}
			mCurrentResId = rawResId;
			mIsStopped = false;
		}
		mBackgroundMediaPlayer.setLooping(mIsLoop);
		if (!mBackgroundMediaPlayer.isPlaying()) {
			rewindBackgroundMusic();
		}
	}

	public void stopBackgroundMusic() {
		if (mBackgroundMediaPlayer != null && !mIsStopped) {
			mBackgroundMediaPlayer.stop();
			mIsStopped = true;
		}
	}

	/**
	 * 从头重新播放当前的背景音乐（stop之后的恢复）。没有播放过音乐时不做任何事。
	 */
	public void rewindBackgroundMusic() {
		if (mBackgroundMediaPlayer == null) {
			return;
		}
		try {
			if (mIsStopped) {
				mBackgroundMediaPlayer.prepare();
				mIsStopped = false;
			}
			mBackgroundMediaPlayer.seekTo(0);
			mBackgroundMediaPlayer.setLooping(mIsLoop);
			mBackgroundMediaPlayer.start();
		} catch (Exception e) {
			Log.e(TAG, "rewindBackgroundMusic error: " + e.getMessage(), e);
		}
	}

	/**
	 * Returns null when the resource cannot be played.
	 */
	private MediaPlayer createMediaplayer(int rawResId) {
		MediaPlayer mediaPlayer = null;
		try {
			mediaPlayer = MediaPlayer.create(mContext, rawResId);
		} catch (Exception e) {
			mediaPlayer = null;
			Log.e(TAG, "error: " + e.getMessage(), e);
		}
		return mediaPlayer;
	}
}
