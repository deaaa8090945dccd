/*
 * Wraps a SoundPool keyed by resource id. loadSound records each resource's sample id, playSound
 * plays that sample at the notification stream volume and remembers its first stream id, and
 * setVolume and stopSound act on that stream. After release, playSound does nothing until init
 * builds a new pool.
 */
package com.ixmetor.water;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.Serializable;
import java.util.HashMap;

public class SoundManager implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final int STREAM_NUMBER = 32;

	private boolean enabled = true;
	public boolean soundOn = true;
	private SoundPool soundPool = new SoundPool(STREAM_NUMBER,
			AudioManager.STREAM_NOTIFICATION, 0);
	/**
	 * Maps resource id to the sample id returned by SoundPool.load.
	 */
	private HashMap<Integer, Integer> soundMap = new HashMap<Integer, Integer>();

	// Stream id of the first playback of each sound
	private HashMap<Integer, Integer> soundMap2 = new HashMap<Integer, Integer>();

	private Context context;

	public SoundManager(Context context) {
		this.context = context;
	}

	public void reInit() {
		init();
	}

	public void init() {
		// When disabled, init keeps the current pool, or none if it was released.
		if (enabled) {
			release();
			soundPool = new SoundPool(STREAM_NUMBER,
					AudioManager.STREAM_NOTIFICATION, 100);
			// The new pool holds none of the old samples or streams.
			soundMap.clear();
			soundMap2.clear();
		}
	}

	public void release() {
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
	}

	public void playSound(int sound, int loops) {
		if (!soundOn) {
			return;
		}
		if (soundPool == null) {
			return;
		}

		AudioManager mgr = (AudioManager) (context
				.getSystemService(Context.AUDIO_SERVICE));
		float streamVolume = mgr
				.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
		Integer soundID = soundMap.get(sound);
		if (soundID != null) {
			// The loops count is passed straight to SoundPool, where 0 plays once and -1 repeats
			// until stopped.
			int streamID = soundPool.play(soundMap.get(sound), streamVolume,
					streamVolume, 0, loops, 1f);
			// Only the first stream id is stored, so a second play of the same sound cannot be
			// reached by setVolume or stopSound.
			if (!soundMap2.containsKey(new Integer(sound))) {
				soundMap2.put(new Integer(sound), new Integer(streamID));
			}
		}
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int loadSound(int resID) {
		if (!soundMap.containsKey(new Integer(resID))) {
			int id = soundPool.load(context, resID, 1);
			soundMap.put(new Integer(resID), new Integer(id));
			return id;
		}
		// An already loaded resource returns 1, not its existing sample id.
		return 1;
	}

	public int unloadSound(int resID) {
		Integer id = soundMap.remove(new Integer(resID));
		if (id != null) {
			soundPool.unload(id);
			return 1;
		} else {
			return 0;
		}
	}

	public void setVolume(int resID, float volume) {
		Integer sound = soundMap2.get(new Integer(resID));
		if (sound != null) {
			soundPool.setVolume(sound, volume, volume);
		}
	}

	public void stopSound(int resID) {
		Integer sound = soundMap2.get(new Integer(resID));
		if (sound != null) {
			soundPool.pause(sound);
			soundPool.stop(sound);
			// Clearing the loop count and muting the stream keep it silent even if stop does not
			// end it.
			soundPool.setLoop(sound, 0);
			soundPool.setVolume(sound, 0f, 0f);
		}

	}
}
