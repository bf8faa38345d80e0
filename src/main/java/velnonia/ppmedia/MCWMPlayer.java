/*
 * Plays a media source by pulling audio and video samples from FFMediaDemuxer, or from a caller in
 * mode 1, through MediaCodec decoders, with video paced against audio. Work is split across three
 * loopers: the caller's looper, or the main one, delivers listener callbacks; one HandlerThread
 * reads, decodes and renders video and also runs seeks and buffering checks; another reads and
 * decodes audio. setDataSource, then prepare or prepareAsync, then start must come in that order;
 * play_l posts one event per loop, and each event reposts itself while the state is STARTED. Both
 * decode loops share mTimeBasis and the last audio and video timestamps to keep in sync. stop and
 * release tear everything down on the video thread while the caller blocks on mLock/mCondition
 * until the state changes.
 */
package velnonia.ppmedia;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.velnonia.nkcustoms.core.PcmTracker;
import com.velnonia.nkcustoms.core.SpeexDecoder;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The state moves from IDLE to INITIALIZED, then PREPARING or PREPARED, then STARTED, PAUSED and
 * PLAYBACK_COMPLETED; stop, release and failed preparation lead to STOPPED, END and ERROR. Each
 * public control method checks the state first and throws IllegalStateException when the call does
 * not fit.
 */
public class MCWMPlayer implements WMPlayerInterface {

	private static final String TAG = "MCWMPlayer";
	private static final int MaxSpeexSize = 10;
	/**
	 * When true, audio is not decoded by mAudioCodec: encoded Speex data arrives through
	 * inputAudioSpeexData, and onDecodeAudioEvent plays decoded packets through mPcmTracker;
	 * prepareAsync then skips creating the audio codec.
	 */
	public boolean mbSpeex = false;
	private SpeexDecoder mSpeexDecoder = null;
	private PcmTracker mPcmTracker = null;
	//
	private static final int TYPE_LOCAL_FILE = 0;
	private static final int TYPE_ONDEMAND = 1;
	private static final int TYPE_LIVE = 2;
	private static final int TYPE_UNKNOWN = 3;
	
	// player states
	private static final int IDLE = 0;
	private static final int INITIALIZED = 1;
	private static final int PREPARING = 2;
	private static final int PREPARED = 3;
	private static final int STARTED = 4;
	private static final int STOPPED = 5;
	private static final int PAUSED = 6;
	private static final int PLAYBACK_COMPLETED = 7;
	private static final int END = 8;
	private static final int ERROR = 9;
	
	//
	private static final int CALLBACK_PREPARED = 1;
	private static final int CALLBACK_ERROR = 2;
	private static final int CALLBACK_VIDEOSIZECHANGED = 3;
	private static final int CALLBACK_INFO = 4;
	private static final int CALLBACK_BUFFERING_UPDATE = 5;
	private static final int CALLBACK_PLAYBACK_COMPLETE = 6;
	private static final int CALLBACK_SEEK_COMPLETE = 7;
		
	private ArrayList<Command> mCommandArrayList = new ArrayList<Command>();
	
	/**
	 * Mode 0 reads samples with the demuxer on the player's own threads; mode 1 takes its formats
	 * from setMediaFormat and its input from callers of getVideoDataPkg/inputVideoDataPkg and the
	 * audio pair. It must be set before prepare.
	 */
	private int mMode = 0;	// 0: file; 1:stream
	
	/**
	 * Wall-clock microseconds (System.nanoTime()/1000) taken when the first audio or video frame
	 * with a positive timestamp is output; both tracks subtract it from their timestamps so their
	 * offsets can be compared. Zero means not yet taken.
	 */
	private long mTimeBasis = 0;
	
	private int currentPlayState = IDLE;

	// DataSource
	private String path = null;
	/**
	 * Set by setDataSource from the path prefix; it enables the buffering start and end checks and
	 * steers the source-type choice in initFFMediaDemuxer.
	 */
	private boolean mIsOnline = true;
	private Surface mSurface = null;
	private SurfaceHolder mSurfaceHolder = null;
	
	//
	private Handler playerCallbackHandler = null;
	//
	private static final int EVENT_READ_VIDEO_SAMPLE = 1000;
	private static final int EVENT_READ_AUDIO_SAMPLE = 1001;
	private static final int EVENT_DECODE_AUDIO = 1002;
	private static final int EVENT_DECODE_VIDEO = 1003;
	private static final int EVENT_SEEKTO = 1004;
	private static final int EVENT_BUFFERING_UPDATE_CHECK = 1005;
	private static final int EVENT_BUFFERING_START_CHECK = 1006;
	private static final int EVENT_BUFFERING_END_CHECK = 1007;
	private static final int EVENT_STOP_AUDIODECODE_THREAD = 1008;
	private HandlerThread vd_ht = null;
	private Handler mVideoDecodeEventHandler = null;
	private HandlerThread ad_ht = null;
	private Handler mAudioDecodeEventHandler = null;
	
	//
	private FFMediaDemuxer ffMediaDemuxer = null;
	private boolean mHaveAudio = false;
	private boolean mHaveVideo = false;
	private MediaFormat mInputAudioFormat = null;
	private MediaFormat mInputVideoFormat = null;
	private int mAudioTrackIndex = -1;
	private int mVideoTrackIndex = -1;
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;
	private int mVideoFrameRate = 25;
	private long mDuration = 0L;
	/**
	 * Chosen in initFFMediaDemuxer; only TYPE_ONDEMAND sources get buffering start checks and
	 * periodic buffering updates.
	 */
	private int mDataSourceType = TYPE_UNKNOWN;
	// Audio
	private MediaCodec mAudioCodec = null;
	private MediaCodec.BufferInfo mAudioBufferInfo = null;
	// Video
	private MediaCodec mVideoCodec = null;
	private MediaCodec.BufferInfo mVideoBufferInfo = null;
	// audio
	private AudioTrack mAudioTrack = null;
	private MediaFormat mOutputAudioFormat = null;
	private long mOneSecondPCMDataSize = 0L;
	// avSync
	private static final long mAvSyncTime = 50000L; // 50ms
	// video
	private long firstVideoPresentationTimeStamp = 0L;
	/**
	 * lastVideoPTS is in microseconds relative to mTimeBasis, while lastVideoRenderTime is a
	 * System.nanoTime() reading, so the sync code multiplies timestamp deltas by 1000 before
	 * comparing them.
	 */
	private long lastVideoPTS = 0L;
	private long lastVideoRenderTime = 0L;
	private boolean isVideoOutputEOS = false;
	private boolean isFirstRenderVideoFrame = false;
	private MediaFormat mOutputVideoFormat = null;
	/**
	 * False until the first timed frame after start or a seek has been output, so that frame is
	 * released without sync, there being no earlier frame to measure against.
	 */
	private boolean isGotVideoRenderData = false;
	/**
	 * Microseconds by which video is behind audio, set when frames are dropped; passed to
	 * ffMediaDemuxer.videoAdvance and checked in mode 1.
	 */
	private long videoDelayTimeUs = 0L; // 视频延后的时间us
	// audio
	private long firstAudioPresentationTimeStamp = 0L;
	private long lastAudioPresentationTime = 0L;
	private boolean isFirstRenderAudioFrame = false;
	/**
	 * Written on the audio thread and read by the video thread's sync code as the audio position
	 * relative to mTimeBasis.
	 */
	private long lastAudioPTS = 0L;
	private boolean isAudioOutputEOS = false;
	private long lastAudioRenderTime = 0L;
	private boolean isGotAudioPCMData = false;
	//
	private int mPkgNums = 50; // 1秒50个数据包
	private int mDiffTime = 1000/mPkgNums;
	private int mRealDiffTime = mDiffTime;
	//
	private boolean isVideoInputEOS = false;
	/**
	 * True while a sample has been advanced to in the demuxer but not yet copied into a codec
	 * input buffer, so a retry does not advance past it.
	 */
	private boolean isVideoSampleDataReady = false;
	private boolean isAudioInputEOS = false;
	private boolean isAudioSampleDataReady = false;
	//
	private boolean mIsBuffering = false;
	//
	private Lock mLock = new ReentrantLock();
	private Condition mCondition = mLock.newCondition();
	private boolean isAudioDecodeThreadStopped = false;
	//
	private long mCurrentTimeUs = 0L;
	/**
	 * While true, getCurrentPosition reports the seek target instead of the last decoded position.
	 */
	private boolean mSeeking = false;
	private long mSeekingTimeUs = 0L;
	private String mDecoderIndex;
	//
	//
	private static final long TIMEOUT = 5000L;
	private PowerManager.WakeLock mWakeLock = null;
	private boolean mScreenOnWhilePlaying;
	private boolean mStayAwake;
	/**
	 * Stream type used by initAudioTrack; reset restores STREAM_MUSIC.
	 */
	private int mStreamType = AudioManager.STREAM_MUSIC;
	//
	private WMPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = null;
	private WMPlayer.OnCompletionListener mOnCompletionListener = null;
	private WMPlayer.OnErrorListener mOnErrorListener = null;
	private WMPlayer.OnInfoListener mOnInfoListener = null;
	private WMPlayer.OnPreparedListener mOnPreparedListener = null;
	private WMPlayer.OnSeekCompleteListener mOnSeekCompleteListener = null;
	private WMPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = null;
	private WMPlayer.OnAudioTrackDataListener mOnAudioTrackDataListener = null;
	private WMPlayer.OnAudioSpeexTrackDataListener mOnAudioSpeexTrackDataListener = null;
	
	private WMPlayer mWMPlayer = null;
	
	/**
	 * mWMPlayer is what every listener receives as its player argument, so callbacks expose the
	 * wrapper and not this class.
	 */
	public MCWMPlayer(WMPlayer mp) {
		mWMPlayer = mp;
		currentPlayState = IDLE;
	}
	
	@Override
	public void setDataSource(Context ctx, Uri uri) throws IllegalStateException, IOException, IllegalArgumentException, SecurityException
	{
		String scheme = uri.getScheme();
		if (scheme == null || scheme.equals("file")) {
			setDataSource(uri.getPath());
		}
		else {
			setDataSource(uri.toString());
		}
	}
	
	@Override
	public void setDataSource(String path) throws IllegalStateException, IOException, IllegalArgumentException, SecurityException
	{
		// A null path is ignored and leaves both the path and the state unchanged.
		if (path == null) {
			return;
		}
		this.path = path;
		// network sources
		if (path.startsWith("http://") || 
			path.startsWith("https://") ||
			path.startsWith("rtsp://") ||
			path.startsWith("rtmp://") ||
			path.startsWith("ppvod") ||
			path.startsWith("pplive")
		) {
			mIsOnline = true;
		}
		else {
			mIsOnline = false;
		}
		//
		currentPlayState = INITIALIZED;
		//
	}

	@Override
	public void setDisplay(SurfaceHolder sh)
	{
		// Only the Surface reaches the video decoder, and it is read in initVideoDecoder, so the
		// display must be set before prepare for frames to be shown.
		mSurfaceHolder = sh;
		if (sh != null) {
			mSurface = sh.getSurface();
		}
		else {
			mSurface = null;
		}
        updateSurfaceScreenOn();
	}
	
	@Override
	public void setSurface(Surface surface) {
        if (mScreenOnWhilePlaying && surface != null) {
            Log.w(TAG, "setScreenOnWhilePlaying(true) is ineffective for Surface");
        }
        // Dropping the holder means updateSurfaceScreenOn no longer touches any screen-on flag.
        mSurfaceHolder = null;
        mSurface = surface;
        updateSurfaceScreenOn();
	}
	
	@Override
	public void prepare() throws IOException, IllegalStateException {
		
		// Synchronous preparation on the calling thread; calls while already preparing or prepared
		// return without doing anything.
		if (currentPlayState == PREPARED ||
			currentPlayState == PREPARING) {
			return;
		}
		
		// The handlers are created first because setInputVideoFormat, called from
		// initFFMediaDemuxer, posts a size-change callback, and start and seek post to the decode
		// threads.
		if (currentPlayState == INITIALIZED ||
			currentPlayState == STOPPED) {
			//
			createPlayerCallbackHandler();
			//
			createVideoDecodeEventHandlerThread();
			// 
			createAudioDecodeEventHandlerThread();
			// 
			boolean ret = true;
			// In mode 1 no demuxer is opened, so mHaveVideo and mHaveAudio come only from
			// setMediaFormat.
			if (mMode == 0) {
				ret = initFFMediaDemuxer();
			}
			//
			if (ret && mHaveVideo) {
				ret = initVideoDecoder();
			}
			// Unlike prepareAsync, this creates the audio codec even when Speex mode is on.
			if (ret && mHaveAudio) {
				ret = initAudioDecoder();
			}
			if (ret) {
				currentPlayState = PREPARED;
				// The result is posted, not called directly, so on the callback looper the
				// listener runs only after prepare has returned.
				playerCallbackHandler.sendEmptyMessage(CALLBACK_PREPARED);
			}
			else {
				currentPlayState = ERROR;
				playerCallbackHandler.sendEmptyMessage(CALLBACK_ERROR);
			}
		}
		else {
			throw new IllegalStateException("Error State: " + currentPlayState);
		}
	}
	
	private void createPlayerCallbackHandler() {
		if (playerCallbackHandler != null) {
			playerCallbackHandler = null;
		}
		//
		Looper looper;
		// Callbacks run on the looper of the thread that calls prepare or prepareAsync, or on the
		// main looper when that thread has none.
		if ((looper = Looper.myLooper()) == null) {
            looper = Looper.getMainLooper();
		}
		playerCallbackHandler = (Handler) new Handler(looper) {
	        @Override
	        public void handleMessage(Message msg) {
				switch (msg.what) {
				case CALLBACK_PREPARED:
					if (mOnPreparedListener != null) {
						mOnPreparedListener.onPrepared(mWMPlayer);
					}
					break;
					
				case CALLBACK_ERROR:
					if (mOnErrorListener != null) {
						// Every failure is reported with the same codes, (1, -1010).
						mOnErrorListener.onError(mWMPlayer, 1, -1010);
					}
					break;
				
				case CALLBACK_VIDEOSIZECHANGED:
					if (mOnVideoSizeChangedListener != null) {
						mOnVideoSizeChangedListener.onVideoSizeChanged(mWMPlayer, mVideoWidth, mVideoHeight);
					}
					break;
					
				case CALLBACK_INFO:
					if (mOnInfoListener != null) {
						// The info code travels in arg1: 3 for the first rendered video frame, 701
						// when buffering starts and 702 when it ends.
						mOnInfoListener.onInfo(mWMPlayer, msg.arg1, msg.what);
					}
					break;
					
				case CALLBACK_BUFFERING_UPDATE:
					if (mOnBufferingUpdateListener != null) {
						mOnBufferingUpdateListener.onBufferingUpdate(mWMPlayer, msg.arg1);
					}
					break;
					
				case CALLBACK_PLAYBACK_COMPLETE:
					if (mOnCompletionListener != null) {
						mOnCompletionListener.onCompletion(mWMPlayer);
					}
					break;
					
				case CALLBACK_SEEK_COMPLETE:
					// Playback resumes after a seek unless paused. In PREPARED or
					// PLAYBACK_COMPLETED, play_l's events each run once and do not repost, because
					// isPlaying() is false.
					if (currentPlayState != PAUSED) {
						play_l();
					}
					//
					if (mOnSeekCompleteListener != null) {
						mOnSeekCompleteListener.onSeekComplete(mWMPlayer);
					}
					break;
					
				default:
					break;
				}
	        }
	    };
	}
	
	// InternalHandler
	private void createVideoDecodeEventHandlerThread() {
		// Any earlier video thread is quit before a new one is made. Keeping video reading,
		// decoding, seeking and buffering checks on this one looper means a seek never runs in the
		// middle of a video decode step.
		if (vd_ht != null) {
			vd_ht.quit();
			vd_ht = null;
		}
		mVideoDecodeEventHandler = null;
		//
		vd_ht = new HandlerThread("VideoDecodeEventHandlerThread");
		vd_ht.setPriority(Thread.MAX_PRIORITY);
		vd_ht.start();
		mVideoDecodeEventHandler = (Handler) new Handler(vd_ht.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case EVENT_READ_VIDEO_SAMPLE:
					onReadVideoSampleEvent();
					break;
				case EVENT_DECODE_VIDEO:
					onDecodeVideoEvent();
					break;
				case EVENT_SEEKTO:
					onSeekToEvent();
					break;
				case EVENT_BUFFERING_UPDATE_CHECK:
					onBufferingUpdateCheckEvent();
					break;
				case EVENT_BUFFERING_START_CHECK:
					onBufferingStartCheckEvent();
					break;
				case EVENT_BUFFERING_END_CHECK:
					onBufferingEndCheckEvent();
					break;
				default:
					break;
				}
			}
		};
	}
	
	/**
	 * The audio decode loop gets its own looper, so a blocking audio dequeue does not delay video.
	 */
	private void createAudioDecodeEventHandlerThread() {
		if (ad_ht != null) {
			ad_ht.quit();
			ad_ht = null;
		}
		mAudioDecodeEventHandler = null;
		//
		ad_ht = new HandlerThread("AudioDecodeEventHandlerThread");
		ad_ht.setPriority(Thread.MAX_PRIORITY);
		ad_ht.start();
		mAudioDecodeEventHandler = (Handler) new Handler(ad_ht.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case EVENT_READ_AUDIO_SAMPLE:
					onReadAudioSampleEvent();
					break;
				case EVENT_DECODE_AUDIO:
					onDecodeAudioEvent();
					break;
				case EVENT_STOP_AUDIODECODE_THREAD:
					// The queue is cleared first so no audio event runs after the stop; the flag
					// is then set and signalled under mLock, which wakes the stop or release code
					// waiting on the video thread.
					mAudioDecodeEventHandler.removeCallbacksAndMessages(null);
					mLock.lock();
					isAudioDecodeThreadStopped = true;
					mCondition.signalAll();
					mLock.unlock();
					break;
				default:
					break;
				}
			}
		};
	}
	
	/**
	 * Every per-source field is reset before the new source is opened. The first track whose
	 * lower-cased mime starts with "audio/" and the first starting with "video/" are taken. It
	 * returns false if setDataSource throws IOException, if neither kind is found, or if the
	 * source type stays unknown.
	 */
	private boolean initFFMediaDemuxer() {
		boolean result = false;
		if (ffMediaDemuxer != null) {
			ffMediaDemuxer.stop();
			ffMediaDemuxer.release();
			ffMediaDemuxer = null;
		}
		mHaveAudio = false;
		mHaveVideo = false;
		mInputAudioFormat = null;
		mInputVideoFormat = null;
		mAudioTrackIndex = -1;
		mVideoTrackIndex = -1;
		mVideoWidth = 0;
		mVideoHeight = 0;
		mVideoFrameRate = 25;
		mDuration = 0L;
		mDataSourceType = TYPE_UNKNOWN;
		//
		ffMediaDemuxer = new FFMediaDemuxer();
        try {
			ffMediaDemuxer.setDataSource(path);
		} catch (IOException e) {
			return result;
		}
        //
        int trackCount = ffMediaDemuxer.getTrackCount();
        for (int trackIndex=0; trackIndex<trackCount; trackIndex++) {
	        MediaFormat format = ffMediaDemuxer.getTrackFormat(trackIndex);
			if (format == null) {
				continue;
			}
			String mime = format.getString("mime");
			if (mime == null || mime.equals("")) {
				continue;
			}
			//
			mime = mime.toLowerCase();
			//
			if (!mHaveAudio && mime.startsWith("audio/")) {
				setInputAudioFormat(format);
				mAudioTrackIndex = trackIndex;
				mHaveAudio = true;
			}
			else if (!mHaveVideo && mime.startsWith("video/")) {
				setInputVideoFormat(format);
				mVideoTrackIndex = trackIndex;
				mHaveVideo = true;
			}
			//
			if (mHaveAudio && mHaveVideo) {
				break;
			}
        }
        if (mHaveAudio || mHaveVideo) {
			if (mIsOnline) {
				// For network sources, "rtsp" paths count as live and paths ending in .mp4, .MP4
				// or .flv count as on-demand; others are judged by duration, where 0 means live,
				// positive means on-demand and negative means unknown.
				if (path.startsWith("rtsp")) {
					mDataSourceType = TYPE_LIVE;
				}
				else if (path.endsWith(".mp4") || path.endsWith(".MP4") || path.endsWith(".flv")) {
					mDataSourceType = TYPE_ONDEMAND;
				}
				else {
					// 0表示直播，-1表示无法获取，大于0表示点播
					if (mDuration == 0) {
						mDataSourceType = TYPE_LIVE;
					}
					else if (mDuration > 0) {
						mDataSourceType = TYPE_ONDEMAND;
					}
					else {
						mDataSourceType = TYPE_UNKNOWN;
					}
				}
			}
			else {
				mDataSourceType = TYPE_LOCAL_FILE;
			}
			if (mDataSourceType == TYPE_UNKNOWN) {
				return result;
			}
			//
			if (mHaveAudio) {
				// Tracks are selected before start so the demuxer delivers both streams.
				ffMediaDemuxer.selectTrack(mAudioTrackIndex);
			}
			if (mHaveVideo) {
				ffMediaDemuxer.selectTrack(mVideoTrackIndex);
			}
			ffMediaDemuxer.start();
			result = true;
        }
		return result;
	}
	
	/**
	 * mDuration keeps the larger of its current value and this track's "durationUs". For example
	 * audio 10,000,000 µs after video 9,800,000 µs gives 10,000,000, and a track reporting -1
	 * while mDuration is 0 leaves 0.
	 */
	private void setInputAudioFormat(MediaFormat format) {
		mInputAudioFormat = format;
		//
		long duration = mInputAudioFormat.getLong("durationUs");
		if (mDuration > duration) {
			duration = mDuration;
		}
		mDuration = duration;
	}
	
	/**
	 * Applies the same maximum to the duration, then takes the frame rate (25 if the key is
	 * absent) and the size. The size-change post needs playerCallbackHandler to exist already.
	 */
	private void setInputVideoFormat(MediaFormat format) {
		mInputVideoFormat = format;
		//
		long duration = mInputVideoFormat.getLong("durationUs");
		if (mDuration > duration) {
			duration = mDuration;
		}
		mDuration = duration;
		//
		if(mInputVideoFormat.containsKey("frame-rate")) {
			mVideoFrameRate = mInputVideoFormat.getInteger("frame-rate");
		}
		//
		mVideoWidth = mInputVideoFormat.getInteger("width");
		mVideoHeight = mInputVideoFormat.getInteger("height");
		//
		playerCallbackHandler.sendEmptyMessage(CALLBACK_VIDEOSIZECHANGED);
	}
	
	/**
	 * Any previous codec is flushed, stopped and released first. In mode 1, setCodeInfo must
	 * accept the format before configure. An exception releases the partly built codec and returns
	 * false.
	 */
	private boolean initAudioDecoder() {
		boolean result = false;
		if (mAudioCodec != null) {
			mAudioCodec.flush();
			mAudioCodec.stop();
			mAudioCodec.release();
			mAudioCodec = null;
		}
		mAudioBufferInfo = null;
		//
		boolean ret = true;
		String mime = mInputAudioFormat.getString("mime");
		try {
			mAudioCodec = MediaCodec.createDecoderByType(mime);
			//
			if (mMode == 1) {
				if (!mAudioCodec.setCodeInfo(mInputAudioFormat))
					return result;
			}
			//
			mAudioCodec.configure(mInputAudioFormat,null,0);
			mAudioCodec.start();
			//
			mAudioBufferInfo = new MediaCodec.BufferInfo();
		}
		catch (Exception e) {
			if (mAudioCodec != null) {
				mAudioCodec.release();
			}
			mAudioCodec = null;
			ret = false;
		}
		result = ret;
		return result;
	}
	
	private boolean initVideoDecoder() {
		boolean result = false;
		if (mVideoCodec != null) {
			mVideoCodec.flush();
			mVideoCodec.stop();
			mVideoCodec.release();
			mVideoCodec = null;
		}
		mVideoBufferInfo = null;
		//
		boolean ret = true;
		String mime = mInputVideoFormat.getString("mime");
		try {
			mVideoCodec = MediaCodec.createDecoderByType(mime);
			//
			if (mMode == 1) {
				if (!mVideoCodec.setCodeInfo(mInputVideoFormat))
					return result;
			}
			//
			mVideoCodec.configure(mInputVideoFormat, mSurface, 0);
			mVideoCodec.start();
			//
			mVideoBufferInfo = new MediaCodec.BufferInfo();
		}
		catch (Exception e) {
			if (mVideoCodec != null) {
				mVideoCodec.release();
			}
			mVideoCodec = null;
			ret = false;
		}
		result = ret;
		return result;
	}
	
	/**
	 * Builds a streaming AudioTrack from the decoder's output format, which must already have been
	 * received in mOutputAudioFormat.
	 */
	private boolean initAudioTrack() {
		if (mAudioTrack != null) {
			mAudioTrack.flush();
			mAudioTrack.stop();
			mAudioTrack.release();
			mAudioTrack = null;
		}
		//
		int sampleRateHz = mOutputAudioFormat.getInteger("sample-rate");
		int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
		int channelCount = mOutputAudioFormat.getInteger("channel-count");
		// Mono unless the format reports two or more channels; an explicit "channel-mask" then
		// overrides either choice.
		if (channelCount >= 2) {
			channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
		}
		if(mOutputAudioFormat.containsKey("channel-mask")) {
			channelConfig = mOutputAudioFormat.getInteger("channel-mask");
		}
		int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
		// 16-bit PCM unless the format carries a "sample-format" key.
		if(mOutputAudioFormat.containsKey("sample-format")) {
			audioFormat = mOutputAudioFormat.getInteger("sample-format");
		}
		// The smallest buffer the platform accepts for these parameters is used.
		int bufferSizeInBytes = AudioTrack.getMinBufferSize(sampleRateHz, channelConfig, audioFormat);
		mAudioTrack = new AudioTrack(
				mStreamType, 
				sampleRateHz,
				channelConfig, 
				audioFormat,
				bufferSizeInBytes,
				AudioTrack.MODE_STREAM
			);
		// Playback starts only if the track initialized; the method returns true in either case.
		if (mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
			mAudioTrack.play();
		}
		return true;
	}
	
	/**
	 * The state becomes PREPARING at once, and the real work runs at the front of the new video
	 * thread's queue; the outcome reaches the caller only through the prepared or error listener.
	 */
	@Override
	public void prepareAsync() throws IllegalStateException {
		if (currentPlayState == PREPARED ||
			currentPlayState == PREPARING) {
			return;
		}
		
		if (currentPlayState == INITIALIZED ||
			currentPlayState == STOPPED) {
			//
			currentPlayState = PREPARING;
			//
			createPlayerCallbackHandler();
			//
			createVideoDecodeEventHandlerThread();
			// 
			createAudioDecodeEventHandlerThread();
			//
			mVideoDecodeEventHandler.postAtFrontOfQueue(new Runnable() {
	    		@Override
	    		public void run() {
	    			// 
	    			boolean ret = true;
	    			if (mMode == 0) {
    					ret = initFFMediaDemuxer();
	    			}
	    			//
	    			if (ret && mHaveVideo) {
	    				ret = initVideoDecoder();
	    			}
	    			// In Speex mode no audio codec is made, because audio is played from
	    			// SpeexDecoder output through PcmTracker.
	    			if (ret && mHaveAudio && !mbSpeex) {
	    				ret = initAudioDecoder();
	    			}
	    			if (ret) {
	    				currentPlayState = PREPARED;
	    				playerCallbackHandler.sendEmptyMessage(CALLBACK_PREPARED);
	    			}
	    			else {
	    				currentPlayState = ERROR;
	    				playerCallbackHandler.sendEmptyMessage(CALLBACK_ERROR);
	    			}
		    	} // run
	    	});
		}
		else {
			throw new IllegalStateException("Error State: " + currentPlayState);
		}
	}
	
	@Override
	public void start() throws IllegalStateException {
		// A call while already playing is ignored; any other state outside PREPARED, PAUSED and
		// PLAYBACK_COMPLETED throws.
		if (isPlaying()) {
			return;
		}
		if (!(currentPlayState == PREPARED ||
			currentPlayState == PAUSED ||
			currentPlayState == PLAYBACK_COMPLETED)) {
			throw new IllegalStateException("Error State: " + currentPlayState);
		}
		// 
		if (currentPlayState == PLAYBACK_COMPLETED || 
			currentPlayState == PREPARED) {
			// reset playback state
			isVideoInputEOS = false;
			isAudioInputEOS = false;
			//
			lastVideoPTS = 0L;
			lastVideoRenderTime = 0L;
			isVideoOutputEOS = false;
			isFirstRenderVideoFrame = false;
			firstVideoPresentationTimeStamp = 0L;
			//
			lastAudioPTS = 0L;
			isAudioOutputEOS = false;
			firstAudioPresentationTimeStamp = 0L;
			lastAudioPresentationTime = 0L;
			mDecoderIndex = null;
			isFirstRenderAudioFrame = false;
			lastAudioRenderTime = 0L;
			//
			mCurrentTimeUs = 0L;
			isAudioSampleDataReady = false;
			isVideoSampleDataReady = false;
			
			mTimeBasis = 0;
		}
		if (currentPlayState == PLAYBACK_COMPLETED) {
			// The seek goes to the front of the video queue before play_l posts its events; the
			// seek clears them, and its completion callback, seeing STARTED, calls play_l again
			// from position 0.
			seekTo(0);
		}
		
		// The wake lock and screen-on flag are taken before the state turns STARTED.
		stayAwake(true);
		currentPlayState = STARTED;
		play_l();
	}
	
	/**
	 * Posts the first event of each loop; every handler reposts itself while isPlaying() is true.
	 * It is called from start, after a seek completes, and when buffering ends.
	 */
	private void play_l() {
		// video
		if (mHaveVideo) {
			if (mMode == 0) {
				postReadVideoSampleEvent();
			}
			postDecodeVideoEvent();
		}
		// audio
		if (mHaveAudio) {
			if (mMode == 0) {
				postReadAudioSampleEvent();			
			}
			else {
				// The Speex decoder and its 8000 PcmTracker are created once, on the first play in
				// mode 1 Speex mode; the decoder runs on its own Thread until stop or release
				// turns recording off.
				if (mbSpeex && mSpeexDecoder == null) {
					mPcmTracker = new PcmTracker();
					mPcmTracker.openTracker(8000);
					mSpeexDecoder = new SpeexDecoder();
					mSpeexDecoder.setRecording(true);
					Thread decoderThread = new Thread(mSpeexDecoder);
					decoderThread.start();
				}
			}
			postDecodeAudioEvent();
		}
		// BufferingCheckEvent
		if (mDataSourceType == TYPE_ONDEMAND && mMode == 0) {
			// Periodic buffering-percentage updates run only for on-demand sources read by the
			// demuxer.
			postBufferingUpdateCheckEvent();
		}
	}
	
	private void postDecodeVideoEvent() {
		mVideoDecodeEventHandler.sendEmptyMessage(EVENT_DECODE_VIDEO);
	}
	
	/**
	 * Handles at most one decoder output per event, waiting up to TIMEOUT for it, and then reposts
	 * itself.
	 */
	private void onDecodeVideoEvent() {
		// decode
		MediaCodec.BufferInfo info = mVideoBufferInfo;
		int res = mVideoCodec.dequeueOutputBuffer(info, TIMEOUT);
		// A -2 result carries a new output format; its width and height replace those from the
		// input format and are reported to the size listener.
		if (res == -2) {
			// output format changed
			mOutputVideoFormat = mVideoCodec.getOutputFormat();
			//
			mVideoWidth = mOutputVideoFormat.getInteger("width");
			mVideoHeight = mOutputVideoFormat.getInteger("height");		
			//
			playerCallbackHandler.sendEmptyMessage(CALLBACK_VIDEOSIZECHANGED);
		}
		else if (res == 4) {
			// Completion is reported by whichever decoder reaches end of stream second, or by the only
			// one when the source has a single track.
			boolean isCompleted;
			synchronized (this) {
				isVideoOutputEOS = true;
				isCompleted = isAudioOutputEOS || !mHaveAudio;
			}
			Log.v(TAG, "video reach the end");
			//
			if (isCompleted) {
				currentPlayState = PLAYBACK_COMPLETED;
				playerCallbackHandler.sendEmptyMessage(CALLBACK_PLAYBACK_COMPLETE);
			}
		} 
		else if (res >= 0) {
			// res is a buffer index.
			// info is a BufferInfo 
			if (info.presentationTimeUs <= 0L) {
				// Buffers with a non-positive timestamp are rendered at once, with no sync, no
				// position update and no first-frame setup.
				mVideoCodec.releaseOutputBuffer(res, true);
			}
			else {
				// The first timed frame sends info code 3 once and fixes the video origin;
				// mTimeBasis is kept if audio already set it.
				if (!isFirstRenderVideoFrame) {
					Message msg = playerCallbackHandler.obtainMessage(CALLBACK_INFO);
					msg.arg1 = 3;
					msg.sendToTarget();
					//
					isFirstRenderVideoFrame = true;
					firstVideoPresentationTimeStamp = info.presentationTimeUs;
					//
	            	mTimeBasis = mTimeBasis <= 0 ? System.nanoTime()/1000 : mTimeBasis;
				}
				// The position is measured from the first video frame, and a negative difference
				// is turned positive, so a frame 2,000,000 µs before the first still gives
				// 2,000,000.
				long currentVideoPTS = info.presentationTimeUs - firstVideoPresentationTimeStamp;
				if (currentVideoPTS < 0) {
					currentVideoPTS = -currentVideoPTS;
				}
				boolean isNeedRender = true;
				{
            		// Subtracting the shared mTimeBasis puts video on the same scale as
            		// lastAudioPTS, so the sync code can subtract one from the other directly.
            		long diffVideoPTS = info.presentationTimeUs - mTimeBasis;
            		if (isGotVideoRenderData) {
        				isNeedRender = avSyncAlgorithms_ForVideo(diffVideoPTS);
            		}
            		lastVideoPTS = diffVideoPTS;
            		lastVideoRenderTime = System.nanoTime();
            		//
        			mVideoCodec.releaseOutputBuffer(res, isNeedRender);
				}
				//
				setCurrentTimeUs(currentVideoPTS);
				//
				isGotVideoRenderData = true;
			}
		} 
		//
		if (isPlaying() && !isVideoOutputEOS) {
			postDecodeVideoEvent();
		}
	}
	
	/**
	 * Sleeps up to the given nanoseconds on mCondition; a signalAll from stop, release, the seek
	 * flush or the audio stop ends it early, and a value of zero or less returns at once.
	 */
	private void avSyncWait(long nanosTimeout) {
		if (nanosTimeout > 0L) {
			mLock.lock();
			try {
				mCondition.awaitNanos(nanosTimeout);
			}
			catch (InterruptedException e) {
				Log.e(TAG, "InterruptedException");
			}
			finally {
				mLock.unlock();
			}
		}
	}
	
	/**
	 * Decides whether the frame is shown and how long to wait first, from two inputs: the gap
	 * between this frame and the last audio output (both relative to mTimeBasis) and whether the
	 * time since the last render has covered the timestamp step. It returns false to drop the
	 * frame when audio is ahead by 50 ms or more.
	 */
	private boolean avSyncAlgorithms_ForVideo(long videoPts) {
		boolean isNeedRender = true;
		//
		long avSyncGapUs = 0L;
		// With no audio, audio not yet started or audio finished, the gap stays 0, inside the
		// window, so video paces only by its own timestamps.
		if (mHaveAudio && isGotAudioPCMData && !isAudioOutputEOS) {
			avSyncGapUs = videoPts - lastAudioPTS;
		}
		Log.i(TAG, "avSyncGapUs:"+avSyncGapUs+" videoPts:"+videoPts+" lastAudioPTS:"+lastAudioPTS);
		//
		long currentTime = System.nanoTime();
		// Both sides are in nanoseconds: elapsed wall time against the timestamp step in
		// microseconds times 1000.
		if ((currentTime - lastVideoRenderTime) < ((videoPts - lastVideoPTS)*1000L)) {
			// 当前渲染不够时间
			if (avSyncGapUs < mAvSyncTime && avSyncGapUs > -mAvSyncTime) {
				// 声音和视频在同步范围内
				long sleepNanoTime = (videoPts - lastVideoPTS)*1000L - (currentTime - lastVideoRenderTime);
				if (sleepNanoTime > 50000000L) {
					sleepNanoTime = 50000000L;
				}
				Log.i(TAG, "1:sleepNanoTime:"+sleepNanoTime);
				avSyncWait(sleepNanoTime);
				videoDelayTimeUs = 0L;
			}
			else if (avSyncGapUs >= mAvSyncTime) {
				// 视频超出声音的同步范围
				long sleepNanoTime = (videoPts - lastVideoPTS)*1000L - (currentTime - lastVideoRenderTime) + avSyncGapUs*1000L;
				if (sleepNanoTime > 200000000L) {
					sleepNanoTime = 200000000L;
				}
				Log.i(TAG, "2:sleepNanoTime:"+sleepNanoTime);
				avSyncWait(sleepNanoTime);
				videoDelayTimeUs = 0L;
			}
			else if (avSyncGapUs <= -mAvSyncTime) {
				// 声音超出视频的同步范围
				isNeedRender = false;
				// Audio ahead drops the frame and records the lateness; a 40 ms step, 10 ms
				// elapsed and a -120 ms gap give 10 - 40 + 120 = 90 ms, stored as 90000 µs.
				videoDelayTimeUs = (currentTime - lastVideoRenderTime) - (videoPts - lastVideoPTS)*1000L - avSyncGapUs*1000L;
				videoDelayTimeUs /= 1000L;
			}
		}
		else {
			// 当前渲染够时间
			if (avSyncGapUs >= mAvSyncTime) {
				// The step is already used up, so only the gap is waited for here, with no cap.
				long sleepNanoTime = avSyncGapUs*1000L;
				Log.i(TAG, "3:sleepNanoTime:"+sleepNanoTime);
				avSyncWait(sleepNanoTime);
				videoDelayTimeUs = 0L;
			}
			else if (avSyncGapUs <= -mAvSyncTime) {
				isNeedRender = false;
				// Late and behind audio: the frame is dropped and the whole gap is recorded as the
				// delay.
				videoDelayTimeUs = -avSyncGapUs;
			}
		}
		//
		if (mMode == 1) {
			Log.i(TAG, "videoDelayTimeUs:" + videoDelayTimeUs);
			if (videoDelayTimeUs > 80000L && videoDelayTimeUs < 1000000L) {
				//
				avSyncWait(80000L*1000);
			}
			else if (videoDelayTimeUs >= 1000000L) {
			}
		}
		//
		return isNeedRender; // true or false
	}
	
	private void postDecodeAudioEvent() {
		mAudioDecodeEventHandler.sendEmptyMessage(EVENT_DECODE_AUDIO);
	}
	
    /**
     * Removes and returns the oldest decoded packet, or null when the decoder is null or has none
     * ready.
     */
    private SpeexDecoder.RawData getFuncData(SpeexDecoder decoder) {
    	SpeexDecoder.RawData rtnObj = null;
        if (decoder != null && decoder.getRawDataList().size() > 0) {
            rtnObj = (SpeexDecoder.RawData) decoder.getRawDataList().remove(0);
        }
        return rtnObj;
    }	
	/**
	 * In Speex mode one decoded packet is taken per event. When none is ready it waits 1 ms, which
	 * is 1,000,000 ns, and polls again while playing.
	 */
	private void onDecodeAudioEvent() {
		if (mbSpeex && mPcmTracker != null && mSpeexDecoder != null) {
			SpeexDecoder.RawData rawData = getFuncData(mSpeexDecoder);
			if (rawData == null) {
				avSyncWait(1000000L);
				if (isPlaying()) {
					postDecodeAudioEvent();
				}
			}
			else {
				if (mOnAudioSpeexTrackDataListener != null) {
					mOnAudioSpeexTrackDataListener.OnAudioTrackData(rawData.data, rawData.size, rawData.pts);
				}
				//
				if (!isFirstRenderAudioFrame) {
					isFirstRenderAudioFrame = true;
					mTimeBasis = mTimeBasis <= 0 ? System.nanoTime()/1000 : mTimeBasis;
					firstAudioPresentationTimeStamp = rawData.pts;
				}
				
				// As on the codec path, the offset from mTimeBasis becomes lastAudioPTS for the
				// video thread's sync.
				long diffAudioPTS = rawData.pts - mTimeBasis;
				if (isGotAudioPCMData) {
					avSyncAlgorithms_ForAudio(diffAudioPTS);
				}

				
				mPcmTracker.playData(rawData.data, rawData.size, rawData.pts);
				
				// pts统一
				lastAudioPTS = diffAudioPTS;
				isGotAudioPCMData = true;
				//
				if (isPlaying() && !isAudioOutputEOS) {
					postDecodeAudioEvent();
				}
			}
			return;
		}
		// decode
		MediaCodec.BufferInfo info = mAudioBufferInfo;
		// Codec path: at most one output buffer is handled per event, waiting up to TIMEOUT.
		int res = mAudioCodec.dequeueOutputBuffer(info, TIMEOUT);
		if (res == -2) {
			// output format changed
			mOutputAudioFormat = mAudioCodec.getOutputFormat();
		}
		else if (res == 4) {
			// Same completion rule as the video side, checked under the same monitor, so
			// completion is posted once.
			boolean isCompleted;
			synchronized (this) {
				isAudioOutputEOS = true;
				isCompleted = isVideoOutputEOS || !mHaveVideo;
			}
			//
			if (isCompleted) {
				currentPlayState = PLAYBACK_COMPLETED;
				playerCallbackHandler.sendEmptyMessage(CALLBACK_PLAYBACK_COMPLETE);
			}
		} 
		else if (res >= 0) {
			// res is a buffer index.
			// info is a BufferInfo 
			if (info.presentationTimeUs <= 0L) {
				// Buffers with a non-positive timestamp are released straight away and do not set
				// the audio origin.
				mAudioCodec.releaseOutputBuffer(res, true);
			}
			else {
				if (!isFirstRenderAudioFrame) {
					isFirstRenderAudioFrame = true;
					firstAudioPresentationTimeStamp = info.presentationTimeUs;
					mTimeBasis = mTimeBasis <= 0 ? System.nanoTime()/1000 : mTimeBasis;
				}
				long currentAudioPTS = info.presentationTimeUs - firstAudioPresentationTimeStamp;
				if (currentAudioPTS < 0) {
					currentAudioPTS = -currentAudioPTS;
				}
				//
				boolean isNeedRender = true;
				{
            		long diffAudioPTS = info.presentationTimeUs - mTimeBasis;
    				if (isGotAudioPCMData) {
    					// avSyncAlgorithms_ForAudio returns true, so audio buffers are always
    					// released with rendering on; only the video side adjusts to the other
    					// track.
    					isNeedRender = avSyncAlgorithms_ForAudio(diffAudioPTS);
    				}
    				
                	mAudioCodec.releaseOutputBuffer(res, isNeedRender);
                	// pts统一
                	lastAudioPTS = diffAudioPTS;
                	isGotAudioPCMData = true;
				}
			}
		}
		//
		if (isPlaying() && !isAudioOutputEOS) {
			postDecodeAudioEvent();
		}
	}
	
	/**
	 * Returns true on every path, so the audio thread neither waits nor drops buffers for sync.
	 */
	private boolean avSyncAlgorithms_ForAudio(long audioPTS) {
		if (mHaveVideo && isGotVideoRenderData && !isVideoOutputEOS) {
			long videoAudioGapUs = audioPTS - lastVideoPTS;
		}
		return true;
	}
	
	/**
	 * For on-demand sources a buffering start check is queued ahead of every video read, so a
	 * drained cache pauses playback before the next sample is needed.
	 */
	private void postReadVideoSampleEvent() {
		if (mDataSourceType == TYPE_ONDEMAND) {
			mVideoDecodeEventHandler.sendEmptyMessage(EVENT_BUFFERING_START_CHECK);
		}
		//
		mVideoDecodeEventHandler.sendEmptyMessage(EVENT_READ_VIDEO_SAMPLE);
	}
	
	/**
	 * Two steps per event: advance the demuxer to the next sample unless one is still pending,
	 * then copy that sample into a free codec input buffer. After input end of stream it only
	 * tries to queue the empty end buffer, and stops reposting once that is queued.
	 */
	private void onReadVideoSampleEvent() {
		if (isVideoInputEOS) {
			int inputBufIndex = mVideoCodec.dequeueInputBuffer(TIMEOUT);
			if (inputBufIndex >= 0) {
				// queue an empty end-of-stream buffer
				mVideoCodec.queueInputBuffer(inputBufIndex, 0, 0, 0, 4);
			}
			else {
				//
				if (isPlaying()) {
					mVideoDecodeEventHandler.sendEmptyMessage(EVENT_READ_VIDEO_SAMPLE);
				}
			}
		}
		else {
			if (!isVideoSampleDataReady) {
				//
				int ret = ffMediaDemuxer.videoAdvance(videoDelayTimeUs);
				if (ret == -1) {
					// end of stream
					isVideoInputEOS = true;
					if (isPlaying()) {
						mVideoDecodeEventHandler.sendEmptyMessage(EVENT_READ_VIDEO_SAMPLE);
					}
					return;
				}
				else if (ret == -2) {
					// no more sample data
					Log.d(TAG, "no more video sample data");
					if (isPlaying()) {
						postReadVideoSampleEvent();
					}
					return;
				}
				else {
					isVideoSampleDataReady = true;
				}
			}
			// If no input buffer is free within TIMEOUT the sample stays pending, so the next
			// event retries the copy without advancing past it.
			if (isVideoSampleDataReady) {
				int inputBufIndex = mVideoCodec.dequeueInputBuffer(TIMEOUT);
				if (inputBufIndex >= 0) {
					ByteBuffer inputBuffer = mVideoCodec.getInputBuffers()[inputBufIndex];
					int sampleSize = ffMediaDemuxer.readVideoSampleData(inputBuffer);
					long presentationTimeUs = ffMediaDemuxer.getVideoSampleTime();
					//
					int flags = 1;
					mVideoCodec.queueInputBuffer(inputBufIndex, 0, sampleSize, presentationTimeUs, flags);
					//
					isVideoSampleDataReady = false;
				}
				else {
					Log.d(TAG, "Video can't dequeueInputBuffer");
				}
			}
			//
			if (isPlaying()) {
				postReadVideoSampleEvent();
			}
		}
	}
	
	private void postReadAudioSampleEvent() {
		mAudioDecodeEventHandler.sendEmptyMessage(EVENT_READ_AUDIO_SAMPLE);
	}
	
	/**
	 * Mirrors the video read loop with the audio codec, except that audioAdvance takes no delay
	 * and no buffering check is queued.
	 */
	private void onReadAudioSampleEvent() {
		if (isAudioInputEOS) {
			int inputBufIndex = mAudioCodec.dequeueInputBuffer(TIMEOUT);
			if (inputBufIndex >= 0) {
				// queue an empty end-of-stream buffer
				mAudioCodec.queueInputBuffer(inputBufIndex, 0, 0, 0, 4);
			}
			else {
				if (isPlaying()) {
					mAudioDecodeEventHandler.sendEmptyMessage(EVENT_READ_AUDIO_SAMPLE);
				}
			}
		} 
		else {
			if (!isAudioSampleDataReady) {
				///
				int ret = ffMediaDemuxer.audioAdvance();
				if (ret == -1) 
				{
					// end of stream
					isAudioInputEOS = true;
					//
					if (isPlaying()) {
						mAudioDecodeEventHandler.sendEmptyMessage(EVENT_READ_AUDIO_SAMPLE);
					}
					return;
				}
				else if (ret == -2) {
					// no more sample data
					Log.d(TAG, "no more audio sample data");
					if (isPlaying()) {
						postReadAudioSampleEvent();
					}
					return;
				}
				else {
					isAudioSampleDataReady = true;
				}
			}
			if (isAudioSampleDataReady) {
				int inputBufIndex = mAudioCodec.dequeueInputBuffer(TIMEOUT);
				if (inputBufIndex >= 0) {
					ByteBuffer inputBuffer = mAudioCodec.getInputBuffers()[inputBufIndex];
					int sampleSize = ffMediaDemuxer.readAudioSampleData(inputBuffer);
					long presentationTimeUs = ffMediaDemuxer.getAudioSampleTime();
					//
					int flags = 1;
					mAudioCodec.queueInputBuffer(inputBufIndex, 0, sampleSize, presentationTimeUs, flags);
					//
					isAudioSampleDataReady = false;
				}
				else {
					Log.d(TAG, "Audio can't dequeueInputBuffer");
				}
			}
			//
			if (isPlaying()) {
				postReadAudioSampleEvent();
			}
		}
	}
	
	private void onBufferingStartCheckEvent() {
		if (mIsOnline) {
			// Buffering starts only for network sources whose cache is empty and not yet at end of
			// stream.
			if ((ffMediaDemuxer.getCachedDuration() <= 0L) 
					&& !ffMediaDemuxer.hasCacheReachedEndOfStream()) {
				// 缓存为0,并且缓存还未到EOF
				//
				pause_l();
				// 
				setBufferingStatus(true);
				//
				Message msg = playerCallbackHandler.obtainMessage(CALLBACK_INFO);
				// Code 701 tells the info listener that buffering began.
				msg.arg1 = 701;
				msg.sendToTarget();
				//
				if (isBuffering()) {
					// The end check is posted after pause_l because pause_l clears the video
					// queue.
					mVideoDecodeEventHandler.sendEmptyMessage(EVENT_BUFFERING_END_CHECK);
				}
			}
		}
	}
	
	private boolean isBuffering() {
		return mIsBuffering;
	}
	
	private void setBufferingStatus(boolean status) {
		mIsBuffering = status;
	}
	
	/**
	 * Resumes through play_l once any data is cached and sends code 702; until then it checks
	 * again every 100 ms.
	 */
	private void onBufferingEndCheckEvent() {
		if (mIsOnline) {
			if (ffMediaDemuxer.getCachedDuration() > 0L) {
				// 缓存大于0
				//
				play_l();
				//
				setBufferingStatus(false);
				//
				Message msg = playerCallbackHandler.obtainMessage(CALLBACK_INFO);
				msg.arg1 = 702;
				msg.sendToTarget();
			}
			if (isBuffering()) {
				mVideoDecodeEventHandler.sendEmptyMessageDelayed(EVENT_BUFFERING_END_CHECK, 100);
			}
		}
	}
	
	@Override
	public void stop() throws IllegalStateException {
		if (currentPlayState == STOPPED) {
			return;
		}
		
		if (currentPlayState != PREPARED && 
				currentPlayState != STARTED && 
				currentPlayState != PAUSED && 
				currentPlayState != PLAYBACK_COMPLETED) {
			throw new IllegalStateException("Error State: " + currentPlayState);
		}
		//
		stayAwake(false);
		// 
		mVideoDecodeEventHandler.postAtFrontOfQueue(new Runnable() {
    		@Override
    		public void run() {
    			// Teardown runs on the video thread so no video event is in progress; the audio
    			// thread is stopped by a message at the front of its queue, and this waits,
    			// polling every 25 ms, until that message has run.
    			mVideoDecodeEventHandler.removeCallbacksAndMessages(null);
    			Message msg = mAudioDecodeEventHandler.obtainMessage(EVENT_STOP_AUDIODECODE_THREAD);
    			mAudioDecodeEventHandler.sendMessageAtFrontOfQueue(msg);
    			mLock.lock();
    			try { 
    				while(isAudioDecodeThreadStopped == false) {
    					mCondition.await(25, TimeUnit.MILLISECONDS);
    				}
    			} 
    			catch (InterruptedException e) {
    				Log.e(TAG, "InterruptedException");
    			}
    			finally {
    				mLock.unlock();
    			}
    			//
    			if (mbSpeex && mSpeexDecoder != null) {
	    			// Turning recording off ends the Speex decoder's run, and the tracker is
	    			// closed after it.
	    			mSpeexDecoder.setRecording(false);
	    			mSpeexDecoder = null;
	    			//
	    			mPcmTracker.closeTracker();
	    			mPcmTracker = null;
    			}
    			//
    			if (ad_ht != null) {
    				// The audio thread is quit only once its stop message has run, so no audio
    				// event uses the codec while it is released.
    				ad_ht.quit();
    				ad_ht = null;
    			}
    			//
    			if (mAudioCodec != null) {
    				mAudioCodec.flush();
    				mAudioCodec.stop();
    				mAudioCodec.release();
    				mAudioCodec = null;
    			}
    			if (mVideoCodec != null) {
    				mVideoCodec.flush();
    				mVideoCodec.stop();
    				mVideoCodec.release();
    				mVideoCodec = null;
    			}
    			if (mMode == 0) {
	        		if (ffMediaDemuxer != null) {
	        			ffMediaDemuxer.stop();
	        			ffMediaDemuxer.release();
	        			ffMediaDemuxer = null;
	        		}
    			}
    			//
    			mVideoDecodeEventHandler = null;
    			// With the handlers cleared, the next prepare builds new threads and handlers.
    			mAudioDecodeEventHandler = null;
    			playerCallbackHandler = null;
    			// 
    			mLock.lock();
    			// The state changes under mLock and is signalled so the caller waiting below wakes
    			// without its 25 ms poll.
    			currentPlayState = STOPPED;
    			mCondition.signalAll();
    			mLock.unlock();
    		} // run
    	});
		
    	//
    	mLock.lock();
    	try {
	    	// The caller blocks until the video thread reports STOPPED.
	    	while (currentPlayState != STOPPED) {
				mCondition.await(25, TimeUnit.MILLISECONDS);
	    	}
    	}
    	catch (InterruptedException e) {
    		Log.e(TAG, "InterruptedException");
    	}
    	finally {
    		mLock.unlock();
    	}
    	// The flag is cleared for the next stop or release handshake.
    	isAudioDecodeThreadStopped = false;
    	
		// The video thread is quit here, from the caller, because the teardown ran on that thread.
		if (vd_ht != null) {
			vd_ht.quit();
			vd_ht = null;
		}
	}
	
	@Override
	public void pause() throws IllegalStateException {
		if (currentPlayState == PAUSED) {
			return;
		}
		
		if (currentPlayState != STARTED) {
			throw new IllegalStateException("Error State: " + currentPlayState);
		}
		//
		stayAwake(false);
		//
		currentPlayState = PAUSED;
		// The state changes before queues are cleared, so an event already running sees
		// isPlaying() false and does not repost.
		pause_l();
	}
	
	/**
	 * Drops every queued read and decode event; on-demand sources keep their buffering updates
	 * going while paused.
	 */
	private void pause_l() {
		removeAllEvents();
		if (mDataSourceType == TYPE_ONDEMAND) {
			postBufferingUpdateCheckEvent();
		}
	}
	
	/**
	 * Removes only queued work: an event already running on either thread finishes.
	 */
	private void removeAllEvents() {
		if (mAudioDecodeEventHandler != null) {
			mAudioDecodeEventHandler.removeCallbacksAndMessages(null);
		}
		//
		if (mVideoDecodeEventHandler != null) {
			mVideoDecodeEventHandler.removeCallbacksAndMessages(null);
		}
	}
	
	private void postBufferingUpdateCheckEvent() {
		// Updates repeat every 1000 ms until playback completes; pausing does not stop them.
		if (currentPlayState != PLAYBACK_COMPLETED) {
			Message msg = mVideoDecodeEventHandler.obtainMessage(EVENT_BUFFERING_UPDATE_CHECK);
			mVideoDecodeEventHandler.sendMessageDelayed(msg, 1000);
		}
	}
	
	/**
	 * Each run removes any other queued update check first, since play_l and pause_l each post
	 * one, so at most one update remains queued.
	 */
	private void onBufferingUpdateCheckEvent() {
		// 发送EVENT_BUFFERING_UPDATE_CHECK消息时，可能已经有一个EVENT_BUFFERING_UPDATE_CHECK消息在队列中，需要先删除一个
		removeBufferingUpdateCheckEvent();
		updateBufferingUpdateEvent();
		//
		postBufferingUpdateCheckEvent();
	}
	
	private void removeBufferingUpdateCheckEvent() {
		mVideoDecodeEventHandler.removeMessages(EVENT_BUFFERING_UPDATE_CHECK);
	}
	
	/**
	 * The percentage is position plus cached time over duration, rounded up and capped at 100: 30
	 * s played, 12.1 s cached and 120 s total gives 35.08, sent as 36. With no duration it sends
	 * 0.
	 */
	private void updateBufferingUpdateEvent() {
		long currentTimeUs = getCurrentTimeUs();
		long cachedDuration = ffMediaDemuxer.getCachedDuration();
		cachedDuration = (cachedDuration > 0) ? cachedDuration : 0L;
		double percentage = 0;	// 0-100
		if (mDuration > 0L) {
			percentage = (currentTimeUs + cachedDuration)*100.0/mDuration;
			if (percentage > 100.0) {
				percentage = 100.0;
			}
			else {
				percentage = Math.ceil(percentage);
			}
		}
		Message msg = playerCallbackHandler.obtainMessage(CALLBACK_BUFFERING_UPDATE);
		msg.arg1 = (int)percentage;
		msg.sendToTarget();
	}
	
	private void setCurrentTimeUs(long timeUs) {
		// Negative values are ignored and the last position is kept.
		if (timeUs >= 0) {
			mCurrentTimeUs = timeUs;
		}
	}
	
	private long getCurrentTimeUs() {
		return mCurrentTimeUs;
	}

	@Override
	public void seekTo(int msec) throws IllegalStateException {
		if (!(currentPlayState == STARTED || 
				currentPlayState == PAUSED ||
				currentPlayState == PREPARED || 
				currentPlayState == PLAYBACK_COMPLETED)) {
			throw new IllegalStateException("Error State: " + currentPlayState);
		}
		//
		mSeeking = true;
		// The multiply is done in long, so large millisecond values do not overflow: 90,000 ms
		// becomes 90,000,000 µs.
		long seekingTimeUs = msec*1000L;
		setSeekingTimeUs(seekingTimeUs);
		//
		Message msg = mVideoDecodeEventHandler.obtainMessage(EVENT_SEEKTO);
		// Placed at the front of the video queue so it runs before any decode work already
		// waiting.
		mVideoDecodeEventHandler.sendMessageAtFrontOfQueue(msg);
	}
	
	/**
	 * Runs on the video thread: clears both queues, flushes both decoders, clears the
	 * end-of-stream flags, moves the demuxer in mode 0, and then reports completion.
	 */
	private void onSeekToEvent() {
		removeAllEvents();
		//
		isGotVideoRenderData = false;
		// Clearing these makes the first frames after the seek skip sync, as at start.
		isGotAudioPCMData = false;
		//
		if (mHaveAudio) {
			// Blocks the video thread until the audio thread has flushed its codec.
			flushAudioOnAudioThread();
		}
		if (mHaveVideo && mVideoCodec != null) {
			mVideoCodec.flush();
		}
		// Both tracks read and decode again from the new position.
		isVideoInputEOS = false;
		isAudioInputEOS = false;
		isVideoOutputEOS = false;
		isAudioOutputEOS = false;
		// seek
		if (mMode == 0) {
			// In mode 1 there is no demuxer to move; the caller must feed data from the new
			// position.
			ffMediaDemuxer.seekTo(getSeekingTimeUs());
		}
		//
		mSeeking = false;
		// mSeeking is cleared before the callback, so getCurrentPosition returns to decoded time
		// from here on.
		playerCallbackHandler.sendEmptyMessage(CALLBACK_SEEK_COMPLETE);
	}
	
	/**
	 * Runs on the audio thread so that no audio event is in progress while the codec is flushed,
	 * and drops any audio event queued behind it.
	 */
	private void flushAudioOnAudioThread() {
		// A one-element array lets the anonymous Runnable set the flag the waiting thread reads.
		final boolean[] done = {false};
		mAudioDecodeEventHandler.postAtFrontOfQueue(new Runnable() {
			@Override
			public void run() {
				mAudioDecodeEventHandler.removeCallbacksAndMessages(null);
				if (mAudioCodec != null) {
					mAudioCodec.flush();
				}
				mLock.lock();
				done[0] = true;
				mCondition.signalAll();
				mLock.unlock();
			}
		});
		mLock.lock();
		try {
			// The 25 ms timed wait rechecks the flag even if a signal is missed.
			while (!done[0]) {
				mCondition.await(25, TimeUnit.MILLISECONDS);
			}
		}
		catch (InterruptedException e) {
			Log.e(TAG, "InterruptedException");
		}
		finally {
			mLock.unlock();
		}
	}
	
	private void setSeekingTimeUs(long seekingTimeUs) {
			mSeekingTimeUs = seekingTimeUs;
	}
	
	private long getSeekingTimeUs() {
		return mSeekingTimeUs;
	}
	
	@Override
	public void release() {
		// A second release returns at once.
		if (currentPlayState == END) {
			return;
		}
		
		stayAwake(false);
		updateSurfaceScreenOn();
		// Listeners are cleared in every state; from IDLE or INITIALIZED this is all that happens,
		// and the state stays as it was.
		mOnPreparedListener = null;
		mOnBufferingUpdateListener = null;
		mOnCompletionListener = null;
		mOnSeekCompleteListener = null;
		mOnErrorListener = null;
		mOnInfoListener = null;
		mOnVideoSizeChangedListener = null;
		//
		if (currentPlayState == STOPPED) {
			// After stop the threads and codecs are already gone, so only the wake lock remains to
			// free.
			if (mWakeLock != null) {
                if (mWakeLock.isHeld()) {
                    mWakeLock.release();
                }
                mWakeLock = null;
            }
            //
			currentPlayState = END;
		}
		else if (currentPlayState == PREPARING || currentPlayState == PREPARED || 
				currentPlayState == STARTED || currentPlayState == PAUSED || 
				currentPlayState == PLAYBACK_COMPLETED || currentPlayState == ERROR) {
			//
			mVideoDecodeEventHandler.postAtFrontOfQueue(new Runnable() {
	    		@Override
	    		public void run() {
	    			// Same teardown as stop, run on the video thread, and it also frees the wake
	    			// lock and ends in END.
	    			mVideoDecodeEventHandler.removeCallbacksAndMessages(null);
		    		Message msg = mAudioDecodeEventHandler.obtainMessage(EVENT_STOP_AUDIODECODE_THREAD);
	    			mAudioDecodeEventHandler.sendMessageAtFrontOfQueue(msg);
	    			mLock.lock();
	    			try { 
	    				while(isAudioDecodeThreadStopped == false) {
	    					mCondition.await(25, TimeUnit.MILLISECONDS);
	    				}
	    			} 
	    			catch (InterruptedException e) {
	    				Log.e(TAG, "InterruptedException");
	    			}
	    			finally {
	    				mLock.unlock();
	    			}
	    			//
	    			if (mbSpeex && mSpeexDecoder != null) {
		    			mSpeexDecoder.setRecording(false);
		    			mSpeexDecoder = null;
		    			//
		    			mPcmTracker.closeTracker();
		    			mPcmTracker = null;
	    			}
	    			//
	    			if (ad_ht != null) {
	    				ad_ht.quit();
	    				ad_ht = null;
	    			}
	    			//
	    			if (mAudioCodec != null) {
	    				mAudioCodec.flush();
	    				mAudioCodec.stop();
	    				mAudioCodec.release();
	    				mAudioCodec = null;
	    			}
	    			if (mVideoCodec != null) {
	    				mVideoCodec.flush();
	    				mVideoCodec.stop();
	    				mVideoCodec.release();
	    				mVideoCodec = null;
	    			}
	    			if (mMode == 0) {
		        		if (ffMediaDemuxer != null) {
		        			ffMediaDemuxer.stop();
		        			ffMediaDemuxer.release();
		        			ffMediaDemuxer = null;
		        		}
	    			}
	    			//
	    			mVideoDecodeEventHandler = null;
	    			mAudioDecodeEventHandler = null;
	    			playerCallbackHandler = null;
	    			if (mWakeLock != null) {
	                    if (mWakeLock.isHeld()) {
	                        mWakeLock.release();
	                    }
	                    mWakeLock = null;
	                }
	                //
	    			mLock.lock();
	    			currentPlayState = END;
	    			mCondition.signalAll();
	    			mLock.unlock();
			    	//
	    		} // run
	    	});
			//
	    	mLock.lock();
	    	try {
		    	// The caller blocks until the video thread reports END.
		    	while (currentPlayState != END) {
					mCondition.await(25, TimeUnit.MILLISECONDS);
		    	}
	    	}
	    	catch (InterruptedException e) {
	    		Log.e(TAG, "InterruptedException");
	    	}
	    	finally {
	    		mLock.unlock();
	    	}
	    	isAudioDecodeThreadStopped = false;
	    	//
			if (vd_ht != null) {
				vd_ht.quit();
				vd_ht = null;
			}
		}
	}

	@Override
	public void reset() {
		// release runs first; the state is left as release set it, and setDataSource later moves
		// it to INITIALIZED.
		release();
		//
		// reset playback state
		isVideoInputEOS = false;
		isAudioInputEOS = false;
		//
		lastVideoPTS = 0L;
		lastVideoRenderTime = 0L;
		isVideoOutputEOS = false;
		isFirstRenderVideoFrame = false;
		firstVideoPresentationTimeStamp = 0L;
		//
		lastAudioPTS = 0L;
		isAudioOutputEOS = false;
		firstAudioPresentationTimeStamp = 0L;
		lastAudioPresentationTime = 0L;
		mDecoderIndex = null;
		isFirstRenderAudioFrame = false;
		lastAudioRenderTime = 0L;
		//
		mCurrentTimeUs = 0L;
		mIsBuffering = false;
		//
		mSurface = null;
		mSurfaceHolder = null;
		path = null;
		mIsOnline = true;
		mSeeking = false;
		// Stream type and source type return to their defaults, so a new source is classified
		// again in prepare.
		mStreamType = AudioManager.STREAM_MUSIC;
		mDataSourceType = TYPE_UNKNOWN;
		mOneSecondPCMDataSize = 0L;
		//
		isAudioSampleDataReady = false;
		isVideoSampleDataReady = false;
		//
		isAudioDecodeThreadStopped = false;
	}

	@Override
	public int getCurrentPosition() {
		long currentPosition;
    	// The result is in milliseconds: 12,345,678 µs gives 12345.
    	if (!mSeeking) {
    		currentPosition = getCurrentTimeUs();
    	}
    	else {
    		currentPosition = getSeekingTimeUs();
    	}
    	currentPosition /= 1000;
    	return (int)currentPosition;
	}

	@Override
	public int getDuration() 
	{
		// Microseconds to milliseconds, truncated; a live source reports 0.
		return (int) (mDuration/1000);
	}
	
	@Override
	public int getVideoWidth()
	{
		return mVideoWidth;
	}
	
	@Override
	public int getVideoHeight()
	{
		return mVideoHeight;
	}
	
	@Override
	public boolean isPlaying() throws IllegalStateException 
	{
		// True only in STARTED, which includes the time spent buffering.
		return currentPlayState == STARTED;
	}
	
	@Override
	public void setScreenOnWhilePlaying(boolean screenOn) {
        // Only a change triggers an update, and it affects the screen only through a
        // SurfaceHolder.
        if (mScreenOnWhilePlaying != screenOn) {
            if (screenOn && mSurfaceHolder == null) {
                Log.w(TAG, "setScreenOnWhilePlaying(true) is ineffective without a SurfaceHolder");
            }
            mScreenOnWhilePlaying = screenOn;
            updateSurfaceScreenOn();
        }
    }
	
	@Override
	public void setWakeMode(Context context, int mode) {
        boolean washeld = false;
        // An existing lock is released and replaced; its held state carries over to the new lock.
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                washeld = true;
                mWakeLock.release();
            }
            mWakeLock = null;
        }
        //
        PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        // ON_AFTER_RELEASE is always added to the caller's mode.
        mWakeLock = pm.newWakeLock(mode|PowerManager.ON_AFTER_RELEASE, WMPlayer.class.getName());
        // Not reference counted, so one release frees the lock however often it was acquired.
        mWakeLock.setReferenceCounted(false);
        if (washeld) {
            mWakeLock.acquire();
        }
    }
	
    /**
     * Acquires or releases the wake lock only when its held state differs, then updates the
     * screen-on flag.
     */
    private void stayAwake(boolean awake) {
        if (mWakeLock != null) {
            if (awake && !mWakeLock.isHeld()) {
                mWakeLock.acquire();
            }
            else if (!awake && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
        mStayAwake = awake;
        updateSurfaceScreenOn();
    }
    
    private void updateSurfaceScreenOn() {
        if (mSurfaceHolder != null) {
        	// The screen stays on only while both screen-on-while-playing and the awake flag are
        	// set.
        	mSurfaceHolder.setKeepScreenOn(mScreenOnWhilePlaying && mStayAwake);
        }
    }

    @Override
    public void setAudioStreamType(int streamType) {
    	mStreamType = streamType;
    }

	@Override
	public void setOnBufferingUpdateListener(WMPlayer.OnBufferingUpdateListener listener) {
		mOnBufferingUpdateListener = listener;
	}

	@Override
	public void setOnCompletionListener(WMPlayer.OnCompletionListener listener) {
		mOnCompletionListener = listener;
	}

	@Override
	public void setOnErrorListener(WMPlayer.OnErrorListener listener) {
		mOnErrorListener = listener;
	}

	@Override
	public void setOnInfoListener(WMPlayer.OnInfoListener listener) {
		mOnInfoListener = listener;
	}

	@Override
	public void setOnPreparedListener(WMPlayer.OnPreparedListener listener) {
		mOnPreparedListener = listener;
	}

	@Override
	public void setOnSeekCompleteListener(WMPlayer.OnSeekCompleteListener listener) {
		mOnSeekCompleteListener = listener;
	}

	@Override
	public void setOnVideoSizeChangedListener(WMPlayer.OnVideoSizeChangedListener listener) {
		mOnVideoSizeChangedListener = listener;
	}

	@Override
	public void selectTrack(int index) throws IllegalStateException {
	}

	@Override
	public void deselectTrack(int index) throws IllegalStateException {
	}
	
	@Override
	public void snapshot(final String fileName) {
		// Needs the video decoder, which exists only between prepare and stop or release.
		mVideoCodec.snapshot(fileName);
	}
	
	@Override
	public void startMuxer(String fileName) {
		// Needs the demuxer, which exists only in mode 0 between prepare and stop or release.
		ffMediaDemuxer.startMuxer(fileName);
	}
	
	@Override
	public void stopMuxer() {
		ffMediaDemuxer.stopMuxer();
	}
	
	//
	@Override
	public void setMode(int nMode) {
		// Read by prepare, prepareAsync and play_l, so it must be set before preparing.
		mMode = nMode;
	}
	
	@Override
    public DataPkg getVideoDataPkg() {
		// Mode 1 input: dequeues a free video input buffer and wraps its index and buffer with
		// time 0 and size 0 for the caller to fill; null if the decoder is absent or no buffer
		// frees up within TIMEOUT.
		DataPkg pkg = null;
		if (mVideoCodec != null) {
			int inputBufIndex = mVideoCodec.dequeueInputBuffer(TIMEOUT);
			if (inputBufIndex >= 0) {
				ByteBuffer inputBuffer = mVideoCodec.getInputBuffers()[inputBufIndex];
				pkg = new DataPkg(inputBufIndex, 0L, inputBuffer, 0);
			}
		}
		return pkg;
    }

	@Override
	public DataPkg getAudioDataPkg() {
		DataPkg pkg = null;
		if (mAudioCodec != null) {
			int inputBufIndex = mAudioCodec.dequeueInputBuffer(TIMEOUT);
			if (inputBufIndex >= 0) {
				ByteBuffer inputBuffer = mAudioCodec.getInputBuffers()[inputBufIndex];
				pkg = new DataPkg(inputBufIndex, 0L, inputBuffer, 0);
			}
		}
		return pkg;
	}
	
	@Override
	public void inputVideoDataPkg(DataPkg pkg) {
		int flags = 1;
		// Queues the filled buffer back using the index, size and timestamp the caller set on the
		// package.
		mVideoCodec.queueInputBuffer(pkg.getIndex(), 0, pkg.getSize(), pkg.getPts(), flags);
	}
	
	@Override
	public void inputAudioDataPkg(DataPkg pkg) {
		int flags = 1;
		mAudioCodec.queueInputBuffer(pkg.getIndex(), 0, pkg.getSize(), pkg.getPts(), flags);
	}

	@Override
	public void setMediaFormat(MediaFormat videoFormat, MediaFormat audioFormat) {
		// Mode 1 replacement for the demuxer's track scan; a null format means that track is
		// absent.
		mHaveVideo = false;
		mHaveAudio = false;
		//
		if (videoFormat != null) {
			mInputVideoFormat = videoFormat;
			mHaveVideo = true;
		}
		if (audioFormat != null) {
			mInputAudioFormat = audioFormat;
			mHaveAudio = true;
		}
	}
	
	@Override
	public void setOnAudioTrackDataListener(WMPlayer.OnAudioTrackDataListener listener) {
		mOnAudioTrackDataListener = listener;
	}

	@Override
	public void setOnAudioSpeexTrackDataListener(WMPlayer.OnAudioSpeexTrackDataListener listener) {
		mOnAudioSpeexTrackDataListener = listener;
	}
	
	@Override
	public void inputAudioSpeexData(byte[] data, int offset, int nSize, long pts) {
		// Data that arrives before the Speex decoder is created in play_l is dropped.
		if (mSpeexDecoder != null) {
            mSpeexDecoder.putEncodeData(data, offset, nSize, pts);
		}
	}
	
	@Override
	public void setIsSpeex(boolean bIs) {
		// Must be set before prepareAsync and start, which decide from it whether to build the
		// audio codec or the Speex decoder.
		mbSpeex = bIs;
	}
	
	/**
	 * Sums the samples at each index across nCnt sources and scales by a gain f. On overflow the
	 * gain is set so the sum hits the limit exactly, then each sample recovers 1/32 of the
	 * distance back to 1.
	 */
	public void mixAudioData(short[][] srcData, int nFrameData, int nCnt, short[] desData) {
		int MAX = Short.MAX_VALUE;
		int MIN = Short.MIN_VALUE;
		double f = 1.0;
		for (int i=0;i<nFrameData;i++) {
			int temp = 0;
			for (int j=0;j<nCnt;j++) {
				temp += srcData[j][i];
			}
			int output = (int)(temp*f);
			if (output > MAX) {
				// For example, a sum of 40000 gives f = 32767/40000 = 0.819 and output 32767; the
				// recovery step below then raises f to about 0.825 for the next sample.
				f = (double)MAX/(double)(temp);
				output = MAX;
			}
			if (output < MIN) {
				f = (double)MIN/(double)(temp);
				output = MIN;
			}
			if (f < 1.0) {
				f += (1.0 - f)/32.0;
			}
			desData[i] = (short) output;
		}
	}
	
	/**
	 * Plain sum with hard clipping to the 16-bit range, so 20000 + 20000 gives 32767.
	 */
	void alsa_mix_16(short[][] srcData, int nFrameData, int nCnt, short[] desData) {
		for(int i=0; i<nFrameData; ++i) {
			int sum = 0;
			for (int j=0;j<nCnt;j++) {
				sum += srcData[j][i];
			}
			if (sum > 32767) {
				sum = 32767;
			}
			else if (sum < -32768) {
				sum = -32768;
			}
			desData[i] = (short)sum;
		}
	}

	/**
	 * Averages the sources by integer division, which truncates toward zero: 100 and -3 give 97/2
	 * = 48. nCnt must be positive whenever nFrameData is.
	 */
	void remix(short[][] srcData, int nFrameData, int nCnt, short[] desData) {
		for(int i=0; i<nFrameData; ++i) {
			int sum = 0;
			for (int j=0;j<nCnt;j++) {
				sum += srcData[j][i];
			}
			desData[i] = (short)(sum/nCnt);
		}
	}
}
