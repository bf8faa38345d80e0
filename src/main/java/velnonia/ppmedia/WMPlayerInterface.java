/*
 * Declares the player contract in groups: source and surface setup with preparation, transport
 * control, position and size queries, display and audio settings, and listener registration. After
 * those come the extensions: track selection, snapshots, muxing to a file, and the packet-level
 * calls for pulling or pushing video and audio DataPkg objects and Speex audio. The listener
 * parameters use types nested in WMPlayer, so every implementation depends on that class.
 */
package velnonia.ppmedia;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Player contract shared by the WMPlayer facade and its MCWMPlayer engine. Listeners receive the
 * WMPlayer, whichever object implements this.
 */
public interface WMPlayerInterface {

	/**
	 * The two overloads take a content Uri with its Context, or a plain path string.
	 */
	public void setDataSource(Context ctx, Uri uri) throws IllegalStateException, IOException, IllegalArgumentException, SecurityException;
	public void setDataSource(String path) throws IllegalStateException, IOException, IllegalArgumentException, SecurityException;
	public void setDisplay(SurfaceHolder sh);
	public void setSurface(Surface surface);
	public void prepare() throws IOException, IllegalStateException;
	public void prepareAsync() throws IllegalStateException;

	public void start() throws IllegalStateException;
	public void stop() throws IllegalStateException;
	public void pause() throws IllegalStateException;
	/**
	 * The position is an int, as are getCurrentPosition and getDuration, in the same units.
	 */
	public void seekTo(int msec) throws IllegalStateException;
	public void release();
	public void reset();

	public int getCurrentPosition();
	public int getDuration();
	public int getVideoWidth();
	public int getVideoHeight();
	public boolean isPlaying() throws IllegalStateException;

	public void setScreenOnWhilePlaying(boolean screenOn);
	public void setWakeMode(Context context, int mode);
	public void setAudioStreamType(int streamType);

	/**
	 * The setters hold one listener per event type, with no add or remove pair.
	 */
	public void setOnBufferingUpdateListener(WMPlayer.OnBufferingUpdateListener listener);
	public void setOnCompletionListener(WMPlayer.OnCompletionListener listener);
	public void setOnErrorListener(WMPlayer.OnErrorListener listener);
	public void setOnInfoListener(WMPlayer.OnInfoListener listener);
	public void setOnPreparedListener(WMPlayer.OnPreparedListener listener);
	public void setOnSeekCompleteListener(WMPlayer.OnSeekCompleteListener listener);
	public void setOnVideoSizeChangedListener(WMPlayer.OnVideoSizeChangedListener listener);
	public void setOnAudioTrackDataListener(WMPlayer.OnAudioTrackDataListener listener);
	public void setOnAudioSpeexTrackDataListener(WMPlayer.OnAudioSpeexTrackDataListener listener);

	public void selectTrack(int index) throws IllegalStateException;
	public void deselectTrack(int index) throws IllegalStateException;
	public void snapshot(String fileName);
	public void startMuxer(String fileName);
	public void stopMuxer();

	// 0: file; 1:stream
	public void setMode(int nMode);
	/**
	 * The get and input methods come in video and audio pairs that share the DataPkg type.
	 */
	public DataPkg getVideoDataPkg();
	public DataPkg getAudioDataPkg();
	public void inputVideoDataPkg(DataPkg pkg);
	public void inputAudioDataPkg(DataPkg pkg);
	/**
	 * Both formats are set in one call, so video and audio formats are always given together.
	 */
	public void setMediaFormat(MediaFormat videoFormat, MediaFormat audioFormat);
	public void inputAudioSpeexData(byte[] data, int offset, int nSize, long pts);
	public void setIsSpeex(boolean bIs);
}
