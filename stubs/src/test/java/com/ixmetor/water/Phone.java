package com.ixmetor.water;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for a phone (a device, not rebuilt here): it launches fluid under Robolectric and does
 * the host's part that Robolectric cannot: the GL thread (with the Gpu stand-in), touches on the
 * screen, an accelerometer that reports the held attitude once a frame, the options menu and the
 * lifecycle. Activities of the app that are started are started in turn; other intents are listed.
 * Run it with mvn -q test -Dtest=Phone -Dphone="steps separated by ;".
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {

	static final int[] SOUNDS = {R.raw.servo, R.raw.data01, R.raw.ch_fill, R.raw.shakefizz,
			R.raw.burp, R.raw.breakglasss, R.raw.moocompress, R.raw.floop};
	/** fluid's private base id of its menu items. */
	static final int MENU_ID = ReflectionHelpers.getStaticField(fluid.class, "MENU_ID");

	ActivityController<? extends Activity> controller;
	Activity activity;
	fluid app;
	GL10 gl;
	SensorManager sensors;
	Sensor accelerometer;
	float tiltX = 0f;
	float tiltY = 9.8f;
	/** What the last step played and opened. */
	final List<String> played = new ArrayList<String>();
	final List<String> opened = new ArrayList<String>();

	@Test
	public void run() {
		launch();
		for (String step : System.getProperty("phone", "frames 110; tap; frames 100").split(";")) {
			System.out.println(step(step.trim()));
		}
	}

	/** Starts fluid as the launcher does, with a new surface. */
	Phone launch() {
		start(new Intent(RuntimeEnvironment.getApplication(), fluid.class));
		return this;
	}

	/** Applies one step and returns its line. */
	String step(String step) {
		played.clear();
		opened.clear();
		String[] words = step.split("\\s+");
		String shown = "";
		switch (words[0]) {
		case "frames":
			frames(Integer.parseInt(words[1]));
			break;
		case "tap":
			View screen = app.findViewById(R.id.BasicScreen);
			long down = SystemClock.uptimeMillis();
			// One fixed touch at (240, 400), down then up 100 ms later, dispatched on the test
			// thread instead of coming from a touchscreen.
			screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 240, 400, 0));
			screen.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 240, 400, 0));
			break;
		case "tilt":
			tiltX = Float.parseFloat(words[1]);
			tiltY = Float.parseFloat(words[2]);
			frames(Integer.parseInt(words[3]));
			break;
		case "menu":
			shown = menu(Integer.parseInt(words[1]));
			break;
		case "pause":
			controller.pause();
			break;
		case "resume":
			controller.resume();
			break;
		default:
			throw new IllegalArgumentException("unknown step: " + step);
		}
		follow();
		fluid.FluidView beer = app.beer;
		return String.format("%s: mode %d, height %d, angle %.1f, poured %b, smashed %b, sounds %s, opened %s%s",
				step, beer.BeerDisplayMode, beer.currentFluidHeight, beer.currentAngle, beer.glassPoured,
				app.smashed, played, opened, shown);
	}

	/** One accelerometer event with the held values, then one frame of the GL thread, n times. */
	void frames(int n) {
		for (int i = 0; i < n; i++) {
			// Sensor events and frames alternate one to one on the test thread, while a real phone
			// runs the renderer on its own GL thread at its own rate.
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(accelerometer).setValues(new float[] {tiltX, tiltY, 0f})
					.setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
			app.mRenderer.onDrawFrame(gl);
			heard();
			follow();
		}
	}

	/** Opens the options menu as prepared by fluid and selects item MENU_ID + k. */
	String menu(int k) {
		Menu menu = new RoboMenu(app);
		app.onPrepareOptionsMenu(menu);
		int id = MENU_ID + k;
		MenuItem item = menu.findItem(id);
		app.onOptionsItemSelected(item != null ? item : new RoboMenuItem(id));
		shadowOf(Looper.getMainLooper()).idle();
		List<CharSequence> titles = new ArrayList<CharSequence>();
		for (int i = 0; i < menu.size(); i++) {
			titles.add(menu.getItem(i).getTitle());
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String shown = dialog != null && dialog.isShowing() ? ", dialog " + shadowOf(dialog).getTitle() : "";
		return ", menu " + titles + shown;
	}

	/** Adds the sounds that the current SoundPool played since the last look to played. */
	private void heard() {
		SoundPool pool = ReflectionHelpers.getField(app.Sounder, "soundPool");
		if (pool == null) {
			return;
		}
		for (int sound : SOUNDS) {
			for (int i = shadowOf(pool).getResourcePlaybacks(sound).size(); i > 0; i--) {
				played.add(app.getResources().getResourceEntryName(sound));
			}
		}
		shadowOf(pool).clearPlayed();
	}

	/** Does what Android does with the activities that the app starts. */
	private void follow() {
		// Intents without a component, such as the store's VIEW link, are only listed and no app
		// opens for them.
		for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
			ComponentName component = intent.getComponent();
			if (component == null) {
				opened.add(intent.getAction() + " " + intent.getData());
				continue;
			}
			opened.add(component.getShortClassName());
			// The old activity is paused, stopped and maybe destroyed before the new one is
			// created, whereas Android resumes the new activity before stopping the old one.
			controller.pause().stop();
			if (activity.isFinishing()) {
				controller.destroy();
			}
			start(intent);
		}
	}

	@SuppressWarnings("unchecked")
	private void start(Intent intent) {
		try {
			controller = Robolectric.buildActivity(
					(Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		activity = controller.get();
		if (activity instanceof fluid) {
			app = (fluid) activity;
			sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
			List<Sensor> present = sensors.getSensorList(Sensor.TYPE_ACCELEROMETER);
			accelerometer = present.isEmpty() ? ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER) : present.get(0);
			if (present.isEmpty()) {
				shadowOf(sensors).addSensor(accelerometer);
			}
			gl = Gpu.create();
			app.mRenderer.onSurfaceCreated(gl, null);
			// Each fluid gets a fixed 480 by 800 surface, created and sized right after setup.
			app.mRenderer.onSurfaceChanged(gl, 480, 800);
		}
	}
}
