package com.ixmetor.water;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SoundManagerTest {

	private final SoundManager sounds = new SoundManager(RuntimeEnvironment.getApplication());

	private SoundPool pool() {
		return ReflectionHelpers.getField(sounds, "soundPool");
	}

	@Test
	public void playsOnlyLoadedSoundsWhileOnAndNotReleased() {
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
		sounds.playSound(R.raw.burp, 0);
		sounds.reInit();
		assertEquals(1, sounds.loadSound(R.raw.burp));
	}

	@Test
	public void loadsEachResourceOnceAndUnloadsOnlyLoadedOnes() {
		int burp = sounds.loadSound(R.raw.burp);
		assertEquals(1, sounds.loadSound(R.raw.burp));
		// the second load took no sample id from the pool
		assertEquals(burp + 1, sounds.loadSound(R.raw.floop));

		assertEquals(0, sounds.unloadSound(R.raw.servo));
		assertEquals(1, sounds.unloadSound(R.raw.burp));
		assertEquals(0, sounds.unloadSound(R.raw.burp));
	}
}
