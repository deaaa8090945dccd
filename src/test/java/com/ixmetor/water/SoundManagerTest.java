/*
 * Checks SoundManager against Robolectric's SoundPool shadow, reading its private soundPool field
 * to see what was played, loaded or stopped. JUnit builds a new test instance per method, so each
 * test gets a fresh SoundManager and pool.
 */
package com.ixmetor.water;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SoundManagerTest {

	private final SoundManager sounds = new SoundManager(RuntimeEnvironment.getApplication());

	/**
	 * Read on every call rather than kept, because reInit replaces the pool.
	 */
	private SoundPool pool() {
		return ReflectionHelpers.getField(sounds, "soundPool");
	}

	@Test
	public void playsOnlyLoadedSoundsWhileOnAndNotReleased() {
		// floop is played without being loaded and burp with sound off; neither play reaches the
		// pool.
		sounds.loadSound(R.raw.burp);
		sounds.playSound(R.raw.floop, 0);
		sounds.soundOn = false;
		sounds.playSound(R.raw.burp, 0);
		assertTrue(shadowOf(pool()).getResourcePlaybacks(R.raw.floop).isEmpty());
		assertFalse(shadowOf(pool()).wasResourcePlayed(R.raw.burp));

		sounds.soundOn = true;
		sounds.playSound(R.raw.burp, 0);
		assertTrue(shadowOf(pool()).wasResourcePlayed(R.raw.burp));

		sounds.release();
		// This play after release only has to return without error; the assertion below reads the
		// new pool.
		sounds.playSound(R.raw.burp, 0);
		sounds.reInit();
		// the new pool has to load the sound again before it can play it
		sounds.loadSound(R.raw.burp);
		sounds.playSound(R.raw.burp, 0);
		assertTrue(shadowOf(pool()).wasResourcePlayed(R.raw.burp));
	}

	@Test
	public void loadsEachResourceOnceAndUnloadsOnlyLoadedOnes() {
		int burp = sounds.loadSound(R.raw.burp);
		assertEquals(1, sounds.loadSound(R.raw.burp));
		// the second load took no sample id from the pool
		assertEquals(burp + 1, sounds.loadSound(R.raw.floop));

		// servo was never loaded, so nothing is unloaded (0); burp unloads once (1), and a second
		// unload finds it gone (0).
		assertEquals(0, sounds.unloadSound(R.raw.servo));
		assertEquals(1, sounds.unloadSound(R.raw.burp));
		assertEquals(0, sounds.unloadSound(R.raw.burp));
	}

	@Test
	@Config(shadows = StreamsShadow.class)
	public void volumeAndStopGoToThePlayingStream() {
		sounds.loadSound(R.raw.burp);
		sounds.loadSound(R.raw.floop);
		// A loop count of -1 makes SoundPool repeat the sound until it is stopped, so the stream
		// is still playing for setVolume and stopSound.
		sounds.playSound(R.raw.floop, -1);
		sounds.setVolume(R.raw.floop, 0.5f);
		sounds.stopSound(R.raw.floop);
		// floop is sample 2; its stream is 1, the one Robolectric's SoundPool plays every sound on
		StreamsShadow streams = Shadow.extract(pool());
		assertEquals(Arrays.asList("volume 1", "stop 1", "volume 1"), streams.calls);
	}

	/** Robolectric's SoundPool that also records which streams are stopped or change volume. */
	@Implements(SoundPool.class)
	public static class StreamsShadow extends ShadowSoundPool {
		/**
		 * Filled in call order by the overrides below and read back through Shadow.extract on the
		 * pool.
		 */
		final List<String> calls = new ArrayList<>();

		/**
		 * Only records the call and does not call the parent, so the list is the one thing these
		 * overrides change.
		 */
		@Implementation
		protected void stop(int streamID) {
			calls.add("stop " + streamID);
		}

		@Implementation
		protected void _setVolume(int streamID, float left, float right) {
			calls.add("volume " + streamID);
		}
	}
}
