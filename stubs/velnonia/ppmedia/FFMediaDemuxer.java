package velnonia.ppmedia;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the player's native FFmpeg demuxer (not the original). setDataSource opens the
 * source (http(s) through HttpURLConnection, or a local file path or file:// URI) and reports a
 * single live video track: "video/avc", 1280x720, 25 frames per second, durationUs 0. There is no
 * audio track. Nothing is parsed: once started, a reader thread caches the stream's bytes as they
 * arrive, and each chunk becomes one video sample, timed 40 ms after the one before (the first at
 * 0). At most 10 s of samples are cached.
 */
public class FFMediaDemuxer {

	private static final long SAMPLE_DURATION_US = 40000L;
	private static final int CHUNK_SIZE = 16*1024;
	private static final int CACHE_SAMPLES = 250;

	private HttpURLConnection mConnection = null;
	private InputStream mInput = null;
	private MediaFormat mVideoFormat = null;
	private Thread mReader = null;
	private final ArrayBlockingQueue<byte[]> mCache = new ArrayBlockingQueue<byte[]>(CACHE_SAMPLES);
	private volatile boolean mStopped = false;
	private volatile boolean mReachedEnd = false;
	private byte[] mSample = null;
	private long mSampleTimeUs = -SAMPLE_DURATION_US;

	public FFMediaDemuxer() {
	}

	public void setDataSource(String path) throws IOException {
		if (path.startsWith("http://") || path.startsWith("https://")) {
			mConnection = (HttpURLConnection) new URL(path).openConnection();
			mInput = mConnection.getInputStream();
		}
		else if (path.startsWith("file://")) {
			mInput = new FileInputStream(path.substring("file://".length()));
		}
		else {
			mInput = new FileInputStream(path);
		}
		//
		mVideoFormat = new MediaFormat();
		mVideoFormat.setValue("mime", "video/avc");
		mVideoFormat.setValue("width", 1280);
		mVideoFormat.setValue("height", 720);
		mVideoFormat.setValue("frame-rate", 25);
		// 0 means a live stream
		mVideoFormat.setValue("durationUs", 0L);
	}

	public int getTrackCount() {
		return 1;
	}

	public MediaFormat getTrackFormat(int index) {
		return index == 0 ? mVideoFormat : null;
	}

	/**
	 * The only track is always read.
	 */
	public void selectTrack(int index) {
	}

	public void start() {
		mReader = new Thread(new Runnable() {
			@Override
			public void run() {
				readStream();
			}
		}, "FFMediaDemuxer");
		mReader.setDaemon(true);
		mReader.start();
	}

	/**
	 * Runs on the reader thread. A read error ends the stream like its end does. The reader closes
	 * the source itself, because closing it from another thread can wait for a blocked read.
	 */
	private void readStream() {
		byte[] buffer = new byte[CHUNK_SIZE];
		try {
			int len;
			while (!mStopped && (len = mInput.read(buffer)) != -1) {
				if (len > 0) {
					mCache.put(Arrays.copyOf(buffer, len));
				}
			}
		}
		catch (IOException e) {
		}
		catch (InterruptedException e) {
		}
		mReachedEnd = true;
		closeSource();
	}

	private void closeSource() {
		try {
			mInput.close();
		}
		catch (IOException e) {
		}
		if (mConnection != null) {
			mConnection.disconnect();
		}
	}

	/**
	 * Waits up to 10 ms for the next sample. Returns its size, -2 when none has arrived yet, or -1
	 * at the end of the stream. The delay argument is not used: no frame is skipped.
	 */
	public int videoAdvance(long delayUs) {
		byte[] sample = null;
		try {
			sample = mCache.poll(10, TimeUnit.MILLISECONDS);
		}
		catch (InterruptedException e) {
		}
		if (sample == null) {
			return (mReachedEnd && mCache.isEmpty()) ? -1 : -2;
		}
		mSample = sample;
		mSampleTimeUs += SAMPLE_DURATION_US;
		return sample.length;
	}

	/**
	 * Copies the current sample to the start of buffer, which is left ready to read.
	 */
	public int readVideoSampleData(ByteBuffer buffer) {
		buffer.clear();
		buffer.put(mSample);
		buffer.flip();
		return mSample.length;
	}

	public long getVideoSampleTime() {
		return mSampleTimeUs;
	}

	/**
	 * There is no audio track, so audio is always at its end.
	 */
	public int audioAdvance() {
		return -1;
	}

	public int readAudioSampleData(ByteBuffer buffer) {
		return 0;
	}

	public long getAudioSampleTime() {
		return 0L;
	}

	/**
	 * A byte stream cannot seek: reading goes on where it is.
	 */
	public void seekTo(long timeUs) {
	}

	public long getCachedDuration() {
		return mCache.size()*SAMPLE_DURATION_US;
	}

	public boolean hasCacheReachedEndOfStream() {
		return mReachedEnd;
	}

	/**
	 * Recording the stream to a file is not supported; nothing is written.
	 */
	public void startMuxer(String fileName) {
	}

	public void stopMuxer() {
	}

	/**
	 * Stops reading. A source that was never started is closed here; otherwise the reader closes
	 * it when its current read returns.
	 */
	public void stop() {
		mStopped = true;
		if (mReader != null) {
			mReader.interrupt();
		}
		else if (mInput != null) {
			closeSource();
		}
	}

	public void release() {
		mCache.clear();
	}
}
