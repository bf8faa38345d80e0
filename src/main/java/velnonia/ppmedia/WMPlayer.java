/*
 * Wraps one player engine behind a MediaPlayer-style API: the constructor builds an MCWMPlayer
 * bound to this wrapper, and every interface method forwards its arguments and result to it
 * unchanged. The wrapper keeps no playback state of its own, so calls reach the engine in the
 * order the caller makes them. The nested listener interfaces are the callback types used across
 * the whole interface, and the onInfo constants name the codes a listener can test for.
 */
package velnonia.ppmedia;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * MediaPlayer-like player. Every call goes to an MCWMPlayer, which hands this object back to the
 * listeners.
 */
public class WMPlayer implements WMPlayerInterface {

	// onInfo what
	public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;
	/**
	 * These buffering codes have the same values as android.media.MediaPlayer's constants of the
	 * same name, so onInfo handlers written for that class read them the same way.
	 */
	public static final int MEDIA_INFO_BUFFERING_START = 701;
	public static final int MEDIA_INFO_BUFFERING_END = 702;

	/**
	 * This is set once in the constructor and never reassigned. The delegating methods do not
	 * check it for null.
	 */
	private WMPlayerInterface mPlayer = null;

	/**
	 * Each wrapper builds its own engine. Passing this gives the engine the object that callbacks
	 * carry, instead of the engine itself.
	 */
	public WMPlayer() {
		mPlayer = new MCWMPlayer(this);
	}

	public interface OnPreparedListener {
		void onPrepared(WMPlayer mp);
	}

	public interface OnErrorListener {
		/**
		 * Handlers return a boolean. What the engine does with it depends on the engine, since
		 * this class only forwards the listener.
		 */
		boolean onError(WMPlayer mp, int what, int extra);
	}

	public interface OnInfoListener {
		boolean onInfo(WMPlayer mp, int what, int extra);
	}

	public interface OnCompletionListener {
		void onCompletion(WMPlayer mp);
	}

	public interface OnSeekCompleteListener {
		void onSeekComplete(WMPlayer mp);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(WMPlayer mp, int percent);
	}

	public interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(WMPlayer mp, int width, int height);
	}

	/**
	 * 原始音频数据，未压缩
	 */
	public interface OnAudioTrackDataListener {
		/**
		 * Unlike the other listeners, this one and the Speex one get no player argument, so a
		 * handler shared by several players cannot tell which one sent the data.
		 */
		void OnAudioTrackData(byte[] audioData, int len);
	}

	/**
	 * Speex解码后的音频数据
	 */
	public interface OnAudioSpeexTrackDataListener {
		/**
		 * The Speex variant delivers decoded samples as shorts together with a presentation
		 * timestamp.
		 */
		void OnAudioTrackData(short[] audioData, int len, long pts);
	}

	/**
	 * The declared exceptions come straight from the engine, and this layer neither wraps nor
	 * swallows them.
	 */
	@Override
	public void setDataSource(Context ctx, Uri uri) throws IllegalStateException, IOException, IllegalArgumentException, SecurityException
	{
		mPlayer.setDataSource(ctx, uri);
	}

	@Override
	public void setDataSource(String path) throws IllegalStateException, IOException, IllegalArgumentException, SecurityException
	{
		mPlayer.setDataSource(path);
	}

	@Override
	public void setDisplay(SurfaceHolder sh) {
		mPlayer.setDisplay(sh);
	}

	@Override
	public void setSurface(Surface surface) {
		mPlayer.setSurface(surface);
	}

	@Override
	public void prepare() throws IOException, IllegalStateException {
		mPlayer.prepare();
	}

	/**
	 * Both prepare calls only forward. The wrapper adds no callback or state of its own on either
	 * path.
	 */
	@Override
	public void prepareAsync() throws IllegalStateException {
		mPlayer.prepareAsync();
	}

	@Override
	public void start() throws IllegalStateException {
		mPlayer.start();
	}

	@Override
	public void stop() throws IllegalStateException {
		mPlayer.stop();
	}

	@Override
	public void pause() throws IllegalStateException {
		mPlayer.pause();
	}

	@Override
	public void seekTo(int msec) throws IllegalStateException {
		mPlayer.seekTo(msec);
	}

	/**
	 * The engine reference is kept after release, so any later call still reaches the same
	 * released engine.
	 */
	@Override
	public void release() {
		mPlayer.release();
	}

	@Override
	public void reset() {
		mPlayer.reset();
	}

	@Override
	public int getCurrentPosition() {
		return mPlayer.getCurrentPosition();
	}

	@Override
	public int getDuration() {
		return mPlayer.getDuration();
	}

	@Override
	public int getVideoWidth() {
		return mPlayer.getVideoWidth();
	}

	@Override
	public int getVideoHeight() {
		return mPlayer.getVideoHeight();
	}

	@Override
	public boolean isPlaying() throws IllegalStateException {
		return mPlayer.isPlaying();
	}

	@Override
	public void setScreenOnWhilePlaying(boolean screenOn) {
		mPlayer.setScreenOnWhilePlaying(screenOn);
	}

	@Override
	public void setWakeMode(Context context, int mode) {
		mPlayer.setWakeMode(context, mode);
	}

	@Override
	public void setAudioStreamType(int streamType) {
		mPlayer.setAudioStreamType(streamType);
	}

	@Override
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		mPlayer.setOnBufferingUpdateListener(listener);
	}

	@Override
	public void setOnCompletionListener(OnCompletionListener listener) {
		mPlayer.setOnCompletionListener(listener);
	}

	@Override
	public void setOnErrorListener(OnErrorListener listener) {
		mPlayer.setOnErrorListener(listener);
	}

	@Override
	public void setOnInfoListener(OnInfoListener listener) {
		mPlayer.setOnInfoListener(listener);
	}

	@Override
	public void setOnPreparedListener(OnPreparedListener listener) {
		mPlayer.setOnPreparedListener(listener);
	}

	@Override
	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		mPlayer.setOnSeekCompleteListener(listener);
	}

	@Override
	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
		mPlayer.setOnVideoSizeChangedListener(listener);
	}

	@Override
	public void setOnAudioTrackDataListener(OnAudioTrackDataListener listener) {
		mPlayer.setOnAudioTrackDataListener(listener);
	}

	@Override
	public void setOnAudioSpeexTrackDataListener(OnAudioSpeexTrackDataListener listener) {
		mPlayer.setOnAudioSpeexTrackDataListener(listener);
	}

	@Override
	public void selectTrack(int index) throws IllegalStateException {
		mPlayer.selectTrack(index);
	}

	@Override
	public void deselectTrack(int index) throws IllegalStateException {
		mPlayer.deselectTrack(index);
	}

	@Override
	public void snapshot(String fileName) {
		mPlayer.snapshot(fileName);
	}

	@Override
	public void startMuxer(String fileName) {
		mPlayer.startMuxer(fileName);
	}

	@Override
	public void stopMuxer() {
		mPlayer.stopMuxer();
	}

	@Override
	public void setMode(int nMode) {
		mPlayer.setMode(nMode);
	}

	@Override
	public DataPkg getVideoDataPkg() {
		return mPlayer.getVideoDataPkg();
	}

	@Override
	public DataPkg getAudioDataPkg() {
		return mPlayer.getAudioDataPkg();
	}

	@Override
	public void inputVideoDataPkg(DataPkg pkg) {
		mPlayer.inputVideoDataPkg(pkg);
	}

	@Override
	public void inputAudioDataPkg(DataPkg pkg) {
		mPlayer.inputAudioDataPkg(pkg);
	}

	@Override
	public void setMediaFormat(MediaFormat videoFormat, MediaFormat audioFormat) {
		mPlayer.setMediaFormat(videoFormat, audioFormat);
	}

	/**
	 * The offset and nSize arguments pick a slice of data, which is passed through without copying
	 * or bounds checks at this layer.
	 */
	@Override
	public void inputAudioSpeexData(byte[] data, int offset, int nSize, long pts) {
		mPlayer.inputAudioSpeexData(data, offset, nSize, pts);
	}

	@Override
	public void setIsSpeex(boolean bIs) {
		mPlayer.setIsSpeex(bIs);
	}
}
