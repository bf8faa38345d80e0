/*
 * Stores the ringer and vibrate switches in the "userinfo" preferences file, applies them with the
 * device ringer mode to notifications, and plays game sounds. Short effects go through one static
 * SoundPlay pool, and background music goes through BackgroundMusic. initSound must run before
 * playSound, pause, resume, stopBgSound or resumeBgSound, because it creates soundPlay and
 * bgSound. When QConfig reports a TV build, only the TV_ID_ effects are loaded, and playSound maps
 * the phone IDs onto their TV counterparts before playing.
 */
package com.wellavio.texaspoker.setting;

import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Vibrator;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.game.QConfig;

/**
 * Singleton created lazily on the first getInstance call.
 */
public class SoundAndDisplaySettings {

	private Context mContext;
	/**
	 * Phone sound IDs used as keys in the SoundPlay map; playSound plays an effect ID only if
	 * initSound loaded it, so an unloaded ID such as ID_SOUND_GIFT is skipped.
	 */
	public static final int ID_SOUND_GIFT = 0;
	public static final int ID_SOUND_GIFT_COMB = 1;
	public static final int ID_WIN = 2; // 胜利
	public static final int ID_SOUND_REWARD = 3;
	public static final int ID_LOSER = 4;; // 失败
	public static final int ID_BTN = 5; // 按钮音效
	public static final int ID_COUNTDOWN = 6; // 倒计时
	public static final int ID_GIFT_MORE = 7; // 群发礼物
	public static final int ID_GIFT_ONE = 8; // 单发礼物
	public static final int ID_GOLD = 9; // 筹码
	public static final int ID_LEVELUP = 10; // 升级音效

	/**
	 * Not loaded as an effect; playSound sends it to BackgroundMusic with R.raw.bgm instead.
	 */
	public static final int ID_BGM = 11; // 背景音乐

	/**
	 * TV IDs start at 100 so they cannot clash with the phone IDs 0 to 11. TV_ID_HALL is never
	 * loaded as an effect, and playSound routes it to the hall music.
	 */
	public static final int TV_ID_HALL = 100; // 大厅背景音乐
	public static final int TV_ID_BTN = 101; // 电视按钮
	public static final int TV_ID_GOLD = 102; // 筹码声
	public static final int TV_ID_CLOSE = 103; // 游戏关闭
	public static final int TV_ID_DEAL = 104; // 发牌
	public static final int TV_ID_FOLD = 105; // 弃牌
	public static final int TV_ID_MYTURN = 106; // 轮到我了
	public static final int TV_ID_SENDMSG = 107; // 发送消息
	public static final int TV_ID_WIN = 108; // 赢
	public static final int TV_ID_LOSE = 109; // 输
	public static final int TV_ID_COUNTDOWN = 110; // 倒计时
	public static final int TV_ID_LEVELUP = 111; // 升级
	public static final int TV_ID_NOTICE = 112; // 公告
	public static final int TV_ID_SALESSUCCESS = 113; // 推广成功
	public static final int TV_ID_AWARD = 114; // 奖杯
	public static final int TV_ID_REWARD = 115; // 获得奖励
	public static final int TV_ID_ONEGIFT = 116; // 点对点的礼物
	public static final int TV_ID_MOREGIFT = 117; // 群发礼物

	/**
	 * Static and created once by initSound; its null check there keeps later initSound calls from
	 * rebuilding the pool.
	 */
	private static SoundPlay soundPlay; // 音效
	private BackgroundMusic bgSound; // 背景音乐

	private static SoundAndDisplaySettings instance;

	public static SoundAndDisplaySettings getInstance() {
		if (instance == null) {
			instance = new SoundAndDisplaySettings();
		}
		return instance;
	}

	/**
	 * commit writes synchronously, so getRinger and setAlarmParams see the new value as soon as
	 * this returns.
	 */
	public void setRinger(Context context, boolean ringer) {

		SharedPreferences sp = context.getSharedPreferences(
				SystemUtil.USERINFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(SystemUtil.RINGER, ringer);
		editor.commit();
	}

	public void setVibrate(Context context, boolean vibrate) {
		SharedPreferences sp = context.getSharedPreferences(
				SystemUtil.USERINFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(SystemUtil.VIBRATE, vibrate);
		editor.commit();
	}

	/**
	 * Defaults to true when the user has never stored a choice; getVibrate follows the same rule.
	 */
	public boolean getRinger(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				SystemUtil.USERINFO, Context.MODE_PRIVATE);
		if (sp.contains(SystemUtil.RINGER)) {
			return sp.getBoolean(SystemUtil.RINGER, true);
		}
		return true;
	}

	public boolean getVibrate(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				SystemUtil.USERINFO, Context.MODE_PRIVATE);
		if (sp.contains(SystemUtil.VIBRATE)) {
			return sp.getBoolean(SystemUtil.VIBRATE, true);
		}
		return true;
	}

	/**
	 * Drives the system vibrator directly and does not consult the stored vibrate preference.
	 */
	public void Vibrate(Context context, long milliseconds) {
		Vibrator vib = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);
	}

	/**
	 * Sets the sound, vibration and lights of a notification from the device ringer mode first,
	 * then from the stored preferences.
	 */
	public void setAlarmParams(Context mAppContext, Notification notification) {
		AudioManager volMgr = (AudioManager) mAppContext
				.getSystemService(Context.AUDIO_SERVICE);
		switch (volMgr.getRingerMode()) {
		case AudioManager.RINGER_MODE_NORMAL:
			boolean ringFile = false;
			boolean vibrate = false;
			SharedPreferences sp = mAppContext.getSharedPreferences(
					SystemUtil.USERINFO, Context.MODE_PRIVATE);
			// With no ringer choice stored, the full defaults apply and the stored vibrate value
			// is not read.
			if (!sp.contains(SystemUtil.RINGER)) {
				notification.defaults |= Notification.DEFAULT_VIBRATE;
				notification.defaults |= Notification.DEFAULT_SOUND;
				notification.flags |= Notification.FLAG_SHOW_LIGHTS;
				break;
			}
			// Example: ringer=false, vibrate=true, system ringer vibration not OFF gives sound
			// null, DEFAULT_VIBRATE added, lights flag set.
			ringFile = sp.getBoolean(SystemUtil.RINGER, true);
			if (ringFile) {
				notification.defaults |= Notification.DEFAULT_SOUND;
			} else {
				notification.sound = null;
			}
			// Vibration needs both the stored switch and the system ringer vibrate setting; either
			// one off nulls the pattern.
			vibrate = sp.getBoolean(SystemUtil.VIBRATE, true);
			if (!vibrate) {
				notification.vibrate = null;
			} else {
				if (volMgr
						.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER) == AudioManager.VIBRATE_SETTING_OFF) {
					notification.vibrate = null;
				} else {
					notification.defaults |= Notification.DEFAULT_VIBRATE;
				}
			}
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			break;
		// Silent mode removes sound and vibration and leaves the lights flag untouched.
		case AudioManager.RINGER_MODE_SILENT:
			notification.sound = null;
			notification.vibrate = null;
			break;
		// Vibrate mode drops sound but forces default vibration, whatever the stored switches say.
		case AudioManager.RINGER_MODE_VIBRATE:
			notification.sound = null;
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			break;

		}
	}

	public void setRingerMode() {
		// Only reads the ringer preference; the result is not used
		getRinger(TexaspokerApplication.getAppContext());
	}

	/**
	 * Only the first call builds the pool, loads the effects for the current build type and
	 * obtains BackgroundMusic. Later calls only update mContext.
	 */
	public void initSound(Context mAppContext) {
		mContext = mAppContext;
		if (soundPlay == null) {
			soundPlay = new SoundPlay();
			soundPlay.initSounds(mAppContext);
			// 初始化音效
			if (!QConfig.getInstance().mTv) {
				soundPlay
						.loadSfx(mAppContext, R.raw.reward, ID_SOUND_REWARD);
				soundPlay.loadSfx(mAppContext, R.raw.btn, ID_BTN);
				soundPlay.loadSfx(mAppContext, R.raw.win, ID_WIN);
				soundPlay.loadSfx(mAppContext, R.raw.countdown, ID_COUNTDOWN);
				soundPlay.loadSfx(mAppContext, R.raw.lose, ID_LOSER);
				soundPlay.loadSfx(mAppContext, R.raw.moregift,
						ID_GIFT_MORE);
				soundPlay.loadSfx(mAppContext, R.raw.onegift, ID_GIFT_ONE);
				soundPlay.loadSfx(mAppContext, R.raw.gold, ID_GOLD);
				soundPlay.loadSfx(mAppContext, R.raw.levelup, ID_LEVELUP);
			} else {
				soundPlay.loadSfx(mAppContext, R.raw.tv_btn, TV_ID_BTN);
				soundPlay.loadSfx(mAppContext, R.raw.tv_gold, TV_ID_GOLD);
				soundPlay.loadSfx(mAppContext, R.raw.tv_close, TV_ID_CLOSE);
				soundPlay.loadSfx(mAppContext, R.raw.tv_deal, TV_ID_DEAL);
				soundPlay.loadSfx(mAppContext, R.raw.tv_fold, TV_ID_FOLD);
				soundPlay
						.loadSfx(mAppContext, R.raw.tv_my_turn, TV_ID_MYTURN);
				soundPlay.loadSfx(mAppContext, R.raw.tv_sendmessage,
						TV_ID_SENDMSG);
				soundPlay.loadSfx(mAppContext, R.raw.tv_win, TV_ID_WIN);
				soundPlay.loadSfx(mAppContext, R.raw.tv_lose, TV_ID_LOSE);
				soundPlay.loadSfx(mAppContext, R.raw.tv_countdown,
						TV_ID_COUNTDOWN);
				soundPlay
						.loadSfx(mAppContext, R.raw.tv_levelup, TV_ID_LEVELUP);
				soundPlay.loadSfx(mAppContext, R.raw.tv_notice, TV_ID_NOTICE);
				soundPlay.loadSfx(mAppContext, R.raw.tv_sales_success,
						TV_ID_SALESSUCCESS);
				soundPlay.loadSfx(mAppContext, R.raw.tv_award, TV_ID_AWARD);
				soundPlay.loadSfx(mAppContext, R.raw.tv_reward, TV_ID_REWARD);
				soundPlay
						.loadSfx(mAppContext, R.raw.tv_onegift, TV_ID_ONEGIFT);
				soundPlay.loadSfx(mAppContext, R.raw.tv_moregift,
						TV_ID_MOREGIFT);

			}
			// Set only inside the first-time branch, so stopBgSound and resumeBgSound depend on
			// initSound having run.
			bgSound = BackgroundMusic.getInstance(mAppContext);
		}
	}

	public void stopBgSound() {
		bgSound.stopBackgroundMusic();
	}

	public void resumeBgSound() {
		bgSound.rewindBackgroundMusic();
	}

	/**
	 * SoundPlay.play checks this flag and plays at volume 0 while it is set.
	 */
	public void pause() {
		soundPlay.isPause = true;
	}

	/**
	 * Recomputes the volume right away so it reflects ringer changes made while paused.
	 */
	public void resume() {
		soundPlay.isPause = false;
		soundPlay.setRingerMode();
	}

	public void playSound(int soundId) {
		// Unmapped IDs pass through unchanged: ID_WIN (2) becomes TV_ID_WIN (108), while
		// TV_ID_DEAL (104) stays 104.
		if (QConfig.getInstance().mTv) {
			switch (soundId) {
			case ID_WIN: {
				soundId = TV_ID_WIN;
				break;
			}
			case ID_LOSER: {
				soundId = TV_ID_LOSE;
				break;
			}
			case ID_BTN: {
				soundId = TV_ID_BTN;
				break;
			}
			case ID_SOUND_REWARD: {
				soundId = TV_ID_REWARD;
				break;
			}
			case ID_COUNTDOWN: {
				soundId = TV_ID_COUNTDOWN;
				break;
			}
			case ID_GIFT_MORE: {
				soundId = TV_ID_MOREGIFT;
				break;
			}
			case ID_GIFT_ONE: {
				soundId = TV_ID_ONEGIFT;
				break;
			}
			case ID_GOLD: {
				soundId = TV_ID_GOLD;
				break;
			}
			case ID_LEVELUP: {
				soundId = TV_ID_LEVELUP;
				break;
			}
			}
			if (soundId == TV_ID_HALL) {
				bgSound.playBackgroundMusic(R.raw.tv_bgm_hall, true);
			} else {
				// This path has no hasSfx check. An ID that was never loaded, such as
				// ID_SOUND_GIFT (0), makes the map lookup in play unbox null and throw, and the
				// catch prints the error.
				try {
					soundPlay.play(soundId, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (soundId == ID_BGM) {
			bgSound.playBackgroundMusic(R.raw.bgm, true);
		} else if (soundPlay.hasSfx(soundId)) {
			soundPlay.play(soundId, 0);
		}
	}
}
