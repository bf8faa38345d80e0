package com.velnonia.nkcustoms.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the vendor's Speex decoder (not the real codec). Run on its own thread while
 * recording is on, it turns every packet put in into one 20 ms frame of 8 kHz mono PCM with the
 * packet's pts. No Speex decoding is done: the frame is silence.
 */
public class SpeexDecoder implements Runnable {

    /**
     * 20 ms at 8000 Hz.
     */
    private static final int FRAME_SIZE = 160;

    public static class RawData {
        public short[] data;
        public int size;
        public long pts;
    }

    private volatile boolean mRecording = false;
    private final LinkedBlockingQueue<Long> mEncodedPts = new LinkedBlockingQueue<Long>();
    private final List<RawData> mRawDataList = Collections.synchronizedList(new ArrayList<RawData>());

    public void setRecording(boolean recording) {
        mRecording = recording;
    }

    public void putEncodeData(byte[] data, int offset, int size, long pts) {
        mEncodedPts.offer(pts);
    }

    /**
     * Decoded frames, oldest first; the consumer removes them.
     */
    public List<RawData> getRawDataList() {
        return mRawDataList;
    }

    @Override
    public void run() {
        while (mRecording) {
            Long pts;
            try {
                pts = mEncodedPts.poll(20, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                return;
            }
            if (pts != null) {
                RawData rawData = new RawData();
                rawData.data = new short[FRAME_SIZE];
                rawData.size = FRAME_SIZE;
                rawData.pts = pts;
                mRawDataList.add(rawData);
            }
        }
    }
}
