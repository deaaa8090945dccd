/*
 * Runs fluid end to end through Phone and checks what each step leaves behind: preferences, the
 * analytics hit, beer's display mode and fluid height, the sounds heard, the activities opened and
 * the sensor listeners. The helpers chain a launch, 102 loading frames, a tap and 84 filling
 * frames, so each test starts from a known point. Phone.step empties played and opened first, so
 * checks on them cover only the latest step.
 */
package com.ixmetor.water;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.SensorEventListener;
import android.media.SoundPool;
import android.os.Looper;
import android.view.Menu;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.Tracker;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Drives fluid as the phone does (see Phone in stubs/): launch, frames of the GL thread, touches,
 * tilts, the menu and the lifecycle.
 */
@RunWith(RobolectricTestRunner.class)
public class FluidTest {

	/**
	 * Robolectric gives each test fresh preferences, so values committed before new
	 * Phone().launch() act as settings left by an earlier run; fluid reads and writes this same
	 * file.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("myAppPrefs", Context.MODE_PRIVATE);
	}

	/** Launches, loads and taps the button. */
	private static Phone tapped() {
		Phone phone = new Phone().launch();
		// 102 frames finish loading and put the button up;
		// loadingTakesOnePieceAFrameThenStartsSensorAndButton shows 100 are not enough.
		phone.step("frames 102");
		phone.step("tap");
		return phone;
	}

	/** Then fills the glass until it is poured. */
	private static Phone filledGlass() {
		Phone phone = tapped();
		// 84 frames is the fewest that pour the glass: glassFillsUntilPoured shows 83 leave it
		// unpoured at height 249.
		phone.step("frames 84");
		return phone;
	}

	@Test
	public void launchSendsScreenViewStoresFirstRunAndSetsUpViews() {
		fluid app = new Phone().launch().app;

		Tracker tracker = ((AnalyticsiWaterFree) app.getApplication()).getDefaultTracker();
		// One hit only, and it must carry the name set before sending, because the tracker stamps
		// each hit with the screen name current at send time.
		assertEquals(1, tracker.getSent().size());
		assertEquals("iWaterFree", tracker.getSent().get(0).get("screenName"));
		assertFalse(prefs().getBoolean("first_run_flag", true));
		assertTrue(prefs().contains("timeOpened"));
		assertEquals(prefs().getLong("timeOpened", 1), app.millisOpened);
		assertNotNull(((AdView) app.findViewById(R.id.adView)).getLoadedRequest());
		BasicGLSurfaceView screen = (BasicGLSurfaceView) app.findViewById(R.id.BasicScreen);
		// The view and the activity must share one renderer and one FluidView, so touches on the
		// view and frames driven through app.mRenderer act on the same state.
		assertSame(app.mRenderer, ReflectionHelpers.getField(screen, "mRenderer"));
		assertSame(app.beer, screen.beer);
	}

	@Test
	public void laterLaunchKeepsFirstOpenTime() {
		prefs().edit().putLong("timeOpened", 5).putBoolean("first_run_flag", false).commit();
		fluid app = new Phone().launch().app;

		assertEquals(5, app.millisOpened);
		// Still 5 after launch: a later run neither resets millisOpened nor rewrites the stored
		// time.
		assertEquals(5, prefs().getLong("timeOpened", 1));
	}

	@Test
	public void loadingTakesOnePieceAFrameThenStartsSensorAndButton() {
		Phone phone = new Phone().launch();
		// 100 frames leave loading unfinished and the display in mode 0; two more finish it, which
		// is why the helpers use 102.
		phone.step("frames 100");
		assertFalse(phone.app.beer.DoneLoaded);
		assertEquals(0, phone.app.beer.BeerDisplayMode);

		phone.step("frames 2");
		assertTrue(phone.app.beer.DoneLoaded);
		assertTrue(shadowOf(phone.sensors).hasListener(phone.app.MyListener));
		assertEquals(2, phone.app.beer.BeerDisplayMode);
		assertEquals(Collections.singletonList("servo"), phone.played);
		// the foam frames are loaded as foam00 + n, and keep their ids 2130837595 + n
		assertEquals("foam00", phone.app.getResources().getResourceEntryName(2130837595));
		assertEquals("foam89", phone.app.getResources().getResourceEntryName(2130837595 + 89));
	}

	@Test
	public void buttonSoundOffPlaysNoServo() {
		prefs().edit().putBoolean("button_pref", false).commit();
		Phone phone = new Phone().launch();
		phone.step("frames 102");

		assertEquals(2, phone.app.beer.BeerDisplayMode);
		assertEquals(Collections.emptyList(), phone.played);
	}

	@Test
	public void tapShowsTheGlass() {
		Phone phone = tapped();
		phone.step("frames 1");

		assertEquals(6, phone.app.beer.BeerDisplayMode);
		assertTrue(phone.played.contains("data01"));
	}

	@Test
	public void glassFillsUntilPoured() {
		Phone phone = tapped();
		phone.step("frames 83");
		assertEquals(249, phone.app.beer.currentFluidHeight);
		assertFalse(phone.app.beer.glassPoured);
		assertTrue(phone.played.contains("ch_fill"));

		phone.step("frames 1");
		assertTrue(phone.app.beer.glassPoured);
	}

	@Test
	public void tiltPoursDrinksBurpsAndBringsANewGlass() {
		Phone phone = filledGlass();
		fluid first = phone.app;
		// upside down: the glass pours without the tilt counting as a shake
		phone.step("tilt 0 -9.8 30");
		assertEquals(Collections.singletonList("shakefizz"), phone.played);
		assertTrue(first.beer.currentFluidHeight < 252);

		// Tilt values stay held between steps, so these 250 frames keep the glass upside down
		// until the burp plays and a new glass is started.
		phone.step("frames 250");
		assertTrue(phone.played.contains("burp"));
		// Both names appear because Phone also follows SecondActivity's own start of fluid within
		// this step; phone.app is then the new fluid.
		assertEquals(Arrays.asList(".SecondActivity", ".fluid"), phone.opened);
		assertNotSame(first, phone.app);
		assertTrue(first.isFinishing());
		assertEquals(0, phone.app.beer.currentFluidHeight);
	}

	@Test
	public void burpOffMeansNoBurpAtTheEnd() {
		prefs().edit().putBoolean("burp_pref", false).commit();
		Phone phone = filledGlass();
		// 280 is the 30 + 250 frames of the test above in one step, because step clears played at
		// its start and a burp heard in an earlier step would be missed.
		phone.step("tilt 0 -9.8 280");

		assertEquals(Arrays.asList(".SecondActivity", ".fluid"), phone.opened);
		assertFalse(phone.played.contains("burp"));
	}

	@Test
	public void shakesKickTheFoamOnceThenSmashTheGlass() {
		Phone phone = filledGlass();
		phone.step("tilt 0 0 20");
		assertEquals(Collections.singletonList("shakefizz"), phone.played);
		// Each pass holds y at 20, then at 0, for 20 frames each; three passes stay silent and
		// whole and the fourth smashes, so later shakes never replay the fizz.
		for (int i = 0; i < 3; i++) {
			phone.step("tilt 0 20 20");
			phone.step("tilt 0 0 20");
			assertEquals(Collections.emptyList(), phone.played);
			assertFalse(phone.app.smashed);
		}
		phone.step("tilt 0 20 20");
		phone.step("tilt 0 0 20");
		assertTrue(phone.app.smashed);
		assertTrue(phone.played.contains("breakglasss"));
	}

	@Test
	public void quietFramesClearTheShakeCount() {
		Phone phone = filledGlass();
		phone.step("tilt 0 0 20");
		assertTrue(phone.app.beer.shakecount > 15);

		// 31 frames back at the resting y of 9.8, Phone's default, bring the count to 0.
		phone.step("tilt 0 9.8 31");
		assertEquals(0, phone.app.beer.shakecount);
	}

	@Test
	public void menuTogglesBurpOpensStoreAndOffersUpgrade() {
		Phone phone = new Phone().launch();
		phone.step("menu 3");
		assertFalse(prefs().getBoolean("burp_pref", true));
		Menu menu = new RoboMenu(phone.app);
		phone.app.onPrepareOptionsMenu(menu);
		assertEquals(phone.app.getDrawable(android.R.drawable.ic_lock_silent_mode).getConstantState(),
				menu.findItem(Phone.MENU_ID + 3).getIcon().getConstantState());

		phone.step("menu 4");
		// Menu 4 opens exactly one intent, a VIEW of a store page with no component, so Phone
		// lists it instead of starting it.
		assertEquals(1, phone.opened.size());
		assertTrue(phone.opened.get(0).startsWith(Intent.ACTION_VIEW + " https://play.google.com/store/apps/developer"));

		phone.step("menu 0");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Dialog button clicks reach their listener through a message on the main looper, so it is
		// idled before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent market = shadowOf(phone.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market", market.getData().getScheme());
	}

	@Test
	public void soundControlKeepsBurpSetting() {
		prefs().edit().putBoolean("sound_control", true).commit();
		Phone phone = new Phone().launch();
		phone.step("menu 3");

		assertTrue(phone.app.burpSound);
		assertFalse(prefs().contains("burp_pref"));
	}

	@Test
	public void pauseFinishesAndResumeRefillsAndReloadsSounds() {
		Phone phone = tapped();
		phone.step("frames 40");
		AdView ad = (AdView) phone.app.findViewById(R.id.adView);
		SensorEventListener listener = phone.app.MyListener;

		phone.step("pause");
		assertFalse(shadowOf(phone.sensors).hasListener(listener));
		assertEquals(0, phone.app.beer.loadPlace);
		assertFalse(phone.app.beer.DoneLoaded);
		assertTrue(phone.app.isFinishing());
		assertTrue(ad.isPaused());

		phone.step("resume");
		assertEquals(0, phone.app.beer.currentFluidHeight);
		assertFalse(ad.isPaused());
		// 101 frames suffice here; the exactly-one check also shows the paused listener is gone
		// and none is registered twice.
		phone.step("frames 101");
		assertEquals(Collections.singletonList("servo"), phone.played);
		assertEquals(Collections.singletonList(phone.app.MyListener), shadowOf(phone.sensors).getListeners());
	}

	@Test
	public void soundLoopRepeatsUntilFizzFadesAndStops() throws InterruptedException {
		fluid app = new Phone().launch().app;
		app.PlaySoundLoop(R.raw.floop);
		app.StopSound(R.raw.floop);
		app.PlaySoundLoop(R.raw.floop);
		app.requestStop();
		app.PlaySoundLoop(R.raw.floop);
		SoundPool pool = ReflectionHelpers.getField(app.Sounder, "soundPool");
		waitForPlays(pool, 1);
		// The extra 300 ms gives any timer that was not cancelled time to add a play before the
		// count is checked.
		Thread.sleep(300);
		// the first two timers were cancelled: one play only
		assertEquals(1, shadowOf(pool).getResourcePlaybacks(R.raw.floop).size());
		waitForPlays(pool, 2);

		app.FadeFizzFlag = true;
		// Polls every 50 ms for up to 2.5 s, since the loop notices FadeFizzFlag on its own
		// schedule, not during this assignment.
		for (int waited = 0; app.TimerValidFlag && waited < 2500; waited += 50) {
			Thread.sleep(50);
		}
		assertFalse(app.TimerValidFlag);
		assertEquals(2, shadowOf(pool).getResourcePlaybacks(R.raw.floop).size());
	}

	private static void waitForPlays(SoundPool pool, int plays) throws InterruptedException {
		// Gives up after 4 s without failing, leaving the assertion that follows to report the
		// missing play.
		for (int waited = 0; shadowOf(pool).getResourcePlaybacks(R.raw.floop).size() < plays && waited < 4000; waited += 50) {
			Thread.sleep(50);
		}
	}
}
