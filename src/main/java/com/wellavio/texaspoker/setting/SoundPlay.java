/*
 * Wraps a SoundPool that holds up to 25 streams on the music stream, plus a map from game sound
 * IDs to pool sample IDs. initSounds must run before loadSfx or play. Before each play it sets the
 * volume from the device ringer mode and the stored ringer preference, or plays silently while
 * isPause is set.
 */
package com.wellavio.texaspoker.setting;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.wellavio.texaspoker.TexaspokerApplication;

import java.util.HashMap;

public class SoundPlay {
	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundPoolMap;
	/**
	 * Music-stream volume index, or 0 when sound is off; play passes it as both the left and right
	 * volume.
	 */
	int streamVolume;
	private static SoundPlay instance;
	public boolean isPause;

	public static SoundPlay getInstance() {
		if (instance == null) {
			instance = new SoundPlay();
		}
		return instance;
	}

	public void initSounds(Context context) {
		soundPool = new SoundPool(25, AudioManager.STREAM_MUSIC, 100);
		soundPoolMap = new HashMap<Integer, Integer>();
		isPause = false;
		Log.v("dayin", "initSounds=" + isPause);
		// Get the ringer mode before attempting to play the sound
		setRingerMode();
	}

	public void setRingerMode() {
		AudioManager mgr = (AudioManager) TexaspokerApplication
				.getAppContext().getSystemService(Context.AUDIO_SERVICE);
		boolean ringer = getRingerMode(mgr);
		if (ringer) {
			streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		} else {
			streamVolume = 0;
		}
	}

	/**
	 * Returns true only in normal ringer mode with the stored ringer switch on. Example: normal
	 * mode with ringer=false gives false, so streamVolume becomes 0.
	 */
	private boolean getRingerMode(AudioManager mAudioManager) {
		boolean ring = false;
		switch (mAudioManager.getRingerMode()) {
		case AudioManager.RINGER_MODE_NORMAL:
			boolean isRinger = SoundAndDisplaySettings.getInstance().getRinger(
					TexaspokerApplication.getAppContext());
			if (isRinger) {
				mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
				ring = true;
			}
			break;
		case AudioManager.RINGER_MODE_SILENT:
			mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			break;
		case AudioManager.RINGER_MODE_VIBRATE:
			mAudioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
			break;
		}
		return ring;
	}

	/**
	 * SoundPool.load is asynchronous and returns the sample ID at once. A play issued before
	 * loading finishes may produce no sound.
	 */
	public void loadSfx(Context context, int raw, int ID) {
		// Add a sound to the Map
		soundPoolMap.put(ID, soundPool.load(context, raw, 1));
	}

	public boolean hasSfx(int ID) {
		return soundPoolMap.containsKey(ID);
	}

	/**
	 * The stored sample is always played, at volume 0 while paused. The call uses priority 1, rate
	 * 1 and uLoop repeats (0 plays once), and an unknown ID unboxes null and throws.
	 */
	public void play(int sound, int uLoop) {
		// 暂停时，不开启声音/当音量为0时不可开启声音
		if (isPause) {
			streamVolume = 0;
		} else {
			setRingerMode();
		}
		soundPool.play(soundPoolMap.get(sound), streamVolume, streamVolume, 1,
				uLoop, 1f);
	}
}
