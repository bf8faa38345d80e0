package velnonia.ppmedia;

import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;

/**
 * Stand-in for the player's native decoder (not the FFmpeg-backed original). Nothing is decoded
 * or drawn: every queued input buffer comes back as one output frame carrying the input's
 * presentation time, and its index is free for input again once the frame is released. Before
 * the first frame dequeueOutputBuffer answers -2 once (output format changed; the output format
 * is the configured one). After an input flagged end of stream (4) it answers 4. When nothing is
 * ready within the timeout, both dequeue calls answer -1. There are only four buffers, indices 0
 * to 3, so no index can be mistaken for the end-of-stream answer.
 */
public class MediaCodec {

	public static class BufferInfo {
		public long presentationTimeUs;
	}

	private static final int INFO_TRY_AGAIN_LATER = -1;
	private static final int INFO_OUTPUT_FORMAT_CHANGED = -2;
	private static final int END_OF_STREAM = 4;
	private static final int BUFFER_FLAG_END_OF_STREAM = 4;

	private static final int BUFFER_COUNT = 4;
	private static final int BUFFER_SIZE = 512 * 1024;

	private MediaFormat mFormat = null;
	private ByteBuffer[] mInputBuffers = null;
	private final ArrayDeque<Integer> mFreeInputs = new ArrayDeque<Integer>();
	// {index, presentationTimeUs}; index END_OF_STREAM marks the end of the stream
	private final ArrayDeque<long[]> mOutputs = new ArrayDeque<long[]>();
	private boolean mFormatChangeReported = false;

	private MediaCodec() {
	}

	public static MediaCodec createDecoderByType(String type) {
		return new MediaCodec();
	}

	public boolean setCodeInfo(MediaFormat format) {
		mFormat = format;
		return true;
	}

	public void configure(MediaFormat format, Surface surface, int flags) {
		mFormat = format;
	}

	public synchronized void start() {
		mInputBuffers = new ByteBuffer[BUFFER_COUNT];
		for (int i=0; i<BUFFER_COUNT; i++) {
			mInputBuffers[i] = ByteBuffer.allocate(BUFFER_SIZE);
		}
		flush();
	}

	/**
	 * Drops every pending frame and frees all buffers.
	 */
	public synchronized void flush() {
		mOutputs.clear();
		mFreeInputs.clear();
		for (int i=0; i<BUFFER_COUNT; i++) {
			mFreeInputs.add(i);
		}
		notifyAll();
	}

	public synchronized void stop() {
		mOutputs.clear();
		mFreeInputs.clear();
		notifyAll();
	}

	public synchronized void release() {
		mInputBuffers = null;
	}

	public synchronized ByteBuffer[] getInputBuffers() {
		return mInputBuffers;
	}

	public synchronized int dequeueInputBuffer(long timeoutUs) {
		long deadline = System.nanoTime() + timeoutUs*1000L;
		while (mFreeInputs.isEmpty()) {
			if (!waitUntil(deadline)) {
				return INFO_TRY_AGAIN_LATER;
			}
		}
		return mFreeInputs.poll();
	}

	public synchronized void queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags) {
		if ((flags & BUFFER_FLAG_END_OF_STREAM) != 0) {
			mFreeInputs.add(index);
			mOutputs.add(new long[] {END_OF_STREAM, 0L});
		}
		else {
			mOutputs.add(new long[] {index, presentationTimeUs});
		}
		notifyAll();
	}

	public synchronized int dequeueOutputBuffer(BufferInfo info, long timeoutUs) {
		long deadline = System.nanoTime() + timeoutUs*1000L;
		while (mOutputs.isEmpty()) {
			if (!waitUntil(deadline)) {
				return INFO_TRY_AGAIN_LATER;
			}
		}
		long[] output = mOutputs.peek();
		if (output[0] == END_OF_STREAM) {
			return END_OF_STREAM;
		}
		if (!mFormatChangeReported) {
			mFormatChangeReported = true;
			return INFO_OUTPUT_FORMAT_CHANGED;
		}
		mOutputs.poll();
		info.presentationTimeUs = output[1];
		return (int) output[0];
	}

	public synchronized void releaseOutputBuffer(int index, boolean render) {
		mFreeInputs.add(index);
		notifyAll();
	}

	public MediaFormat getOutputFormat() {
		return mFormat;
	}

	/**
	 * No frame is ever drawn, so there is nothing to save and no file is written.
	 */
	public void snapshot(String fileName) {
	}

	/**
	 * Waits on this codec until notified or the deadline (System.nanoTime) passes; false once it
	 * has passed.
	 */
	private boolean waitUntil(long deadline) {
		long left = deadline - System.nanoTime();
		if (left <= 0L) {
			return false;
		}
		try {
			wait(left/1000000L, (int) (left%1000000L));
		}
		catch (InterruptedException e) {
			return false;
		}
		return true;
	}
}
