package velnonia.ppmedia;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the player's native media format (not the FFmpeg-backed original): the named
 * values that describe one track, such as "mime", "durationUs", "frame-rate", "width" and
 * "height". The stand-in demuxer fills it in.
 */
public class MediaFormat {

	private final Map<String, Object> mValues = new HashMap<String, Object>();

	MediaFormat() {
	}

	void setValue(String name, Object value) {
		mValues.put(name, value);
	}

	public boolean containsKey(String name) {
		return mValues.containsKey(name);
	}

	public String getString(String name) {
		return (String) mValues.get(name);
	}

	public long getLong(String name) {
		return (Long) mValues.get(name);
	}

	public int getInteger(String name) {
		return (Integer) mValues.get(name);
	}
}
