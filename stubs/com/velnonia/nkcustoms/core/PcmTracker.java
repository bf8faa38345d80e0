package com.velnonia.nkcustoms.core;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Stand-in for the vendor's PCM output (not the real library): plays 16-bit mono PCM through an
 * android.media.AudioTrack. The pts is not used.
 */
public class PcmTracker {

    private AudioTrack mAudioTrack;

    public void openTracker(int sampleRate) {
        int bufferSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        mAudioTrack.play();
    }

    public void playData(short[] data, int size, long pts) {
        mAudioTrack.write(data, 0, size);
    }

    public void closeTracker() {
        mAudioTrack.stop();
        mAudioTrack.release();
        mAudioTrack = null;
    }
}
