package velnonia.ppmedia;

import java.nio.ByteBuffer;

/**
 * Stream mode input package: a codec input buffer with its index, the filled size and the pts in
 * microseconds.
 */
public class DataPkg {

	private int mIndex = -1;
	private long mPts = 0L;
	private ByteBuffer mBuffer = null;
	private int mSize = 0;

	public DataPkg(int index, long pts, ByteBuffer buf, int size) {
		mIndex = index;
		mPts = pts;
		mBuffer = buf;
		mSize = size;
	}

	public int getIndex() {
		return mIndex;
	}

	public long getPts() {
		return mPts;
	}

	public int getSize() {
		return mSize;
	}

	public ByteBuffer getBuffer() {
		return mBuffer;
	}
}
