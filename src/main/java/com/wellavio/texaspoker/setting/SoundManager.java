/*
 * Plays sounds through MediaPlayer rather than a sound pool. add registers a raw resource under a
 * sound ID, play builds a new half-volume player for that ID on every call, and stopAll stops and
 * releases the players that exist.
 */
package com.wellavio.texaspoker.setting;

import android.media.MediaPlayer;
import android.util.Log;

import com.wellavio.texaspoker.TexaspokerApplication;

import java.util.HashMap;

public class SoundManager {
	/**
	 * Maps sound ID to its SoundInfo; add overwrites any earlier entry with the same ID.
	 */
	HashMap<Integer, SoundInfo> soundDict = new HashMap<Integer, SoundInfo>();
	private static SoundManager instance;

	public static SoundManager getInstance() {
		if (instance == null) {
			instance = new SoundManager();
		}
		return instance;
	}

	/**
	 * 播放 SoundInfo
	 * 
	 * @param soundId
	 */
	public void play(int soundId) {

		Boolean isLoop = false;
		// The ID must have been registered with add; otherwise info is null and the next line
		// throws.
		SoundInfo info = soundDict.get(soundId);

		// Releasing the previous player cuts off any earlier playback of the same ID before a new
		// one is made.
		if (info.sound != null)
			info.sound.release();
		info.sound = createMediaplayerFromAssets(info.rawId);

		if (info.sound == null)
			return;

		// MediaPlayer.create returns a prepared player, so stop followed by prepare puts it back
		// into a startable state. Failures there are printed.
		info.sound.stop();
		info.sound.setLooping(isLoop.booleanValue());
		try {
			info.sound.prepare();
			info.sound.seekTo(0);
			info.sound.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void add(int rawId, int soundId) {

		soundDict.put(soundId, new SoundInfo(soundId, rawId, null));
	}

	public void stopAll() {
		int len = soundDict.size();

		for (SoundInfo e : soundDict.values()) {
			if (soundDict.containsKey(e.soundId)) {
				SoundInfo info = soundDict.get(e.soundId);
				if (info.sound != null) {
					info.sound.stop();
					info.sound.release();
				}

				len--;
			}
			if (len == 0)
				break;
		}
	}

	/**
	 * If create fails and returns null, the setVolume call throws, the error is logged and null is
	 * returned, which play checks.
	 */
	private MediaPlayer createMediaplayerFromAssets(final int path) {
		MediaPlayer mediaPlayer = null;
		try {

			mediaPlayer = MediaPlayer.create(
					TexaspokerApplication.getAppContext(), path);
			mediaPlayer.setVolume(0.5f, 0.5f);

		} catch (Exception e) {
			mediaPlayer = null;
			Log.e("SoundManager", "error: " + e.getMessage(), e);
		}
		return mediaPlayer;
	}

	class SoundInfo {
		public int soundId;
		public MediaPlayer sound;
		public int rawId;

		public SoundInfo(int inputSoundId, int mRawId, MediaPlayer inputSound) {
			soundId = inputSoundId;
			rawId = mRawId;
			sound = inputSound;
		}
	}

}
