/*
 * Runs a tilt-driven OpenGL ES 1.x animation of liquid in a glass, plus a banner ad, analytics and
 * sound effects. onCreate reads preferences, loads the ad, attaches a BeerRenderer to the GL
 * surface and loads sounds. On the GL thread, onDrawFrame first calls oglsetup, then loads one
 * texture piece per frame through LoadPieces; when loading ends, the accelerometer listener starts
 * and feeds filtered readings into the shared FluidView. FluidView.draw then plays the intro
 * button, fills the glass, animates foam, surface waves and bubbles, and pours or smashes the
 * glass from tilt and shake; at the end it starts SecondActivity. onPause unloads sounds, resets
 * the loading state and finishes the activity.
 */
package com.ixmetor.water;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Bundle;
import android.text.format.Time;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The renderer and FluidView are inner classes, so the GL thread reads and writes this activity's
 * fields (sound flags, smashed, beerReady, displayWidth) directly, while the sensor callback
 * writes FluidView fields.
 */
public class fluid extends Activity
{

	/**
	 * Base item id. Menu items use MENU_ID plus an offset of 0 to 4, and onOptionsItemSelected
	 * switches on the same offsets, so the offsets in both methods must stay in step.
	 */
	private static final int MENU_ID = 10798;
	public static final float PI = 3.1415927f;
	float azimuth;
	float pitch;
	float roll;
	/**
	 * Set by FluidView.draw once the intro has left the logo screen. Until then the sensor
	 * listener still updates its filters but does not write into beer.
	 */
	boolean isReady;
	private Tracker mTracker;
	private InterstitialAd mInterstitialAd;
	boolean beerReady;
	/**
	 * Loaded from the "sound_control" preference, default false. When true, the burp menu toggle
	 * does nothing.
	 */
	boolean sound_control;
	BeerRenderer mRenderer;
	public SoundManager Sounder;
	boolean SounderSoundsLoaded;
	/**
	 * Set in draw when shakecount passes 90. While set, the glass leaks and the overlay in
	 * textures[7] is drawn. Cleared when FoamFade fades back to zero.
	 */
	public boolean smashed;

	/**
	 * accelerationX and accelerationY are exponentially smoothed raw readings. accelDiffX and
	 * accelDiffY are the raw reading minus a faster blend that reuses the previous diff value.
	 */
	float accelerationX;
	float accelerationY;
	float accelDiffX;
	float accelDiffY;
	
	float[] I;
	float[] orients;
	float[] mags;
	float[] accels;
	float[] outR;
	float[] Rx;
	float[] values = new float[3];
	
	/**
	 * Raw resource ids. SoundManager in this file is keyed by these ids: loadSound, unloadSound
	 * and playSound all receive R.raw values.
	 */
	public static final int rSOUND_Button = R.raw.servo;
	public static final int rSOUND_Data = R.raw.data01;
	public static final int rSOUND_Fill = R.raw.ch_fill;
	public static final int rSOUND_Shake = R.raw.shakefizz;
	public static final int rSOUND_Burp = R.raw.burp;
	public static final int rSOUND_Smash = R.raw.breakglasss;
	public static final int rSOUND_Moo = R.raw.moocompress;
	public static final int rSOUND_Floop = R.raw.floop;
	/**
	 * When true, the repeating timer started by PlaySoundLoop cancels itself on its next tick.
	 * draw sets it once the level drops under 140.
	 */
	public boolean FadeFizzFlag;

	/**
	 * Filled by initSounds with the matching rSOUND_* ids, so PlaySound(SOUND_Fill) plays the
	 * ch_fill resource.
	 */
	public int SOUND_Button;
	public int SOUND_Data;
	public int SOUND_Shake;
	public int SOUND_Burp;
	public int SOUND_Fill;
	public boolean FizzLoaded;
	public int LoopSoundFile;
	public int XYsoundFile;
	public Context XYcontext;

	
	
	private AdView mAdView;
	AdView adView;
	
	int displayWidth;
	int displayHeight;
	/**
	 * The one FluidView instance, shared by the surface view, the renderer (GL thread) and the
	 * sensor listener (sensor callback thread).
	 */
	FluidView beer = new FluidView();
	BasicGLSurfaceView mAndroidSurface;
	/**
	 * 24*60*60*1000 = 86,400,000 milliseconds.
	 */
	int eggtimer;
	String eggString;
	/**
	 * Time of the first launch in milliseconds. It is saved under "timeOpened" and reads back as 1
	 * if the key was never written.
	 */
	public long millisOpened;

	SharedPreferences mPrefs;

	boolean fillSound;
	boolean buttonSound;
	boolean burpSound;
	boolean dataSound;

	public boolean hitflag; 

	/**
	 * Order matters here: setContentView must precede the findViewById calls, and initSounds must
	 * run before onResume, which calls Sounder.loadSound on the object created here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Obtain the shared Tracker instance.
	    AnalyticsiWaterFree application = (AnalyticsiWaterFree) getApplication();
	   mTracker = application.getDefaultTracker();    

		mTracker.setScreenName("iWaterFree");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		eggtimer = 24*60*60*1000;
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    mPrefs = getApplicationContext().getSharedPreferences("myAppPrefs", Context.MODE_PRIVATE);
	    // The preference defaults below decide the behaviour of a fresh install. first_run_flag
	    // defaults to true, and slimeDisabled defaults to true, which makes draw bind textures[3]
	    // for the liquid.
	    millisOpened = mPrefs.getLong("timeOpened", 1);
	    first_run_flag = mPrefs.getBoolean("first_run_flag", true);
	    buttonSound = mPrefs.getBoolean("button_pref", true);
	    fillSound = mPrefs.getBoolean("fill_pref", true);
	    burpSound = mPrefs.getBoolean("burp_pref", true);
	    slimeDisabled = mPrefs.getBoolean("slime_pref", true);
	    sound_control = mPrefs.getBoolean("sound_control", false);
	    // toMillis(true) gives the current wall-clock time in milliseconds. It is only stored when
	    // this is the first run.
	    Time x = new Time();
	    x.setToNow();
	    long time = x.toMillis(true);
	    // On first run, store the launch time and clear the flag. commit writes synchronously, so
	    // the next onCreate reads first_run_flag as false and keeps the original timestamp.
	    if(first_run_flag){
	    	Editor edit = mPrefs.edit();
	        edit.putLong("timeOpened", time);
	        edit.putBoolean("first_run_flag", false);
	        edit.commit();
	    	millisOpened = time;
	    }

		smashEnabled = true;
		setContentView(R.layout.main);

	    // Look up the AdView as a resource and load a request.
	    mAdView = (AdView) this.findViewById(R.id.adView);
	    
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// The renderer and the surface both receive references (SetBeer, SetSurface) before the
		// first frame. setRenderer starts the GL thread, which from then on calls
		// onSurfaceCreated, onSurfaceChanged and onDrawFrame.
		mRenderer = new BeerRenderer();
		mAndroidSurface = (BasicGLSurfaceView) findViewById(R.id.BasicScreen);
		mAndroidSurface.setRenderer(mRenderer);
		mAndroidSurface.SetBeer(beer);
		mRenderer.SetSurface(mAndroidSurface);
		initSounds();
		// onDrawFrame calls beer.draw only while this is true.
		GLsurfVisible = true;
	}

	private void SwitchLayout3(){
		}
	
	private void SwitchLayout2(){
	}


	/**
	 * Called on the GL thread once every texture is loaded. It registers at the fastest rate on
	 * the first accelerometer found. With none, no listener is registered, AccelX and AccelY stay
	 * 0, and draw computes atan2(0,0) = 0, giving a fixed angle of -86.5 degrees.
	 */
	private void StartViewSurfaces(){
		SensorManager sman = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		List<Sensor> accelerometers = sman.getSensorList(Sensor.TYPE_ACCELEROMETER);
		// An empty sensor list gives null, and the registration at the end is then skipped.
		Sensor myAccelerometer = accelerometers.isEmpty() ? null : accelerometers.get(0);
		MyListener = new SensorEventListener(){

			public void onAccuracyChanged(Sensor sensor, int accuracy)
			{}

			public void onSensorChanged(SensorEvent evt)
			{
				// Low-pass filter: 5% of the new sample plus 95% of the old value. For a constant
				// 9.81 starting from 0, the first event gives 0.49, and it takes dozens of events
				// to approach 9.81.
				accelerationX = evt.values[0] * kFilteringFactor + accelerationX
						* (1.0f - kFilteringFactor);

				accelerationY = evt.values[1] * kFilteringFactor + accelerationY
						* (1.0f - kFilteringFactor);
				// The new diff is the sample minus (10% of the sample plus 90% of the previous
				// diff). For a constant 9.81 starting from 0 this gives 8.829, then 0.883, then
				// 8.034, so the value alternates rather than settling.
				accelDiffX = evt.values[0] - (evt.values[0]
						* kFastFilteringFactor + accelDiffX * (1.0f - kFastFilteringFactor));
				accelDiffY = evt.values[1] - (evt.values[1]
						* kFastFilteringFactor + accelDiffY * (1.0f - kFastFilteringFactor));

				// A shake is flagged when the squared smoothed Y exceeds the squared raw Y by more
				// than 10.55. Example: smoothed 9.8 (96.04) against raw 9.0 (81) differs by 15.04,
				// which counts as a shake.
				boolean tbit = false;
				if (accelerationY * accelerationY - evt.values[1] * evt.values[1] > 10.55)tbit = true;
				
				// These plain fields are written here on the sensor thread and read by draw on the
				// GL thread. ShakeFlag is overwritten on every event, so draw sees the latest
				// reading.
				if (beerReady){
					beer.AccelX = accelerationX;
					beer.AccelY = accelerationY;
					beer.AccelerationX = accelDiffX;
					beer.AccelerationY = accelDiffY;
					beer.ShakeFlag = tbit;
				}
			}
		};
		// Registration happens on every call, so onPause has to unregister this same listener
		// object.
		if (myAccelerometer != null) sman.registerListener(MyListener, myAccelerometer, SensorManager.SENSOR_DELAY_FASTEST);
	}


	/**
	 * Android calls this before each display of the menu. Clearing and rebuilding the menu lets
	 * the burp icon show the current burpSound value.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{ 
		menu.clear(); 
		menu.add(0, MENU_ID + 4, 0, R.string.action_drinks).setIcon(android.R.drawable.ic_menu_search);

		// Both branches add the same id (MENU_ID + 3) and differ only in the speaker icon.
		if (burpSound)menu.add(0, MENU_ID + 3, 0, R.string.action_burp).setIcon(android.R.drawable.ic_lock_silent_mode_off);
		if (! burpSound)menu.add(0, MENU_ID + 3, 0, R.string.action_burp).setIcon(android.R.drawable.ic_lock_silent_mode);
		return super.onPrepareOptionsMenu(menu);
	}
	
	
	/**
	 * The upsell dialog is built on every selection but shown only for offsets 0 to 2. Each of
	 * those three cases sets its own title before calling show.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;
	    // The editor is committed only in the burp branch. For the other items it is discarded
	    // without writing anything.
	    Editor edit = mPrefs.edit();

		AlertDialog.Builder getiBeer = new AlertDialog.Builder(fluid.this);
		getiBeer.setMessage("Get full iMilk with no ads!");
		getiBeer.setPositiveButton("Buy Now", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{

				
				// The market: scheme opens the store app on a search for the given package.
				Intent updateIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://search?q=pname:com.ixmetor.imilk"));
		        startActivity(updateIntent);
		      }

		});
		getiBeer.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.cancel();
			}
		});

		switch (item.getItemId())
		{
		case MENU_ID:
			getiBeer.setTitle("Button Sound only available in full iMilk");
			getiBeer.show();
		break;
		case MENU_ID + 1:
			getiBeer.setTitle("Fill Sound only available in full iMilk");
			getiBeer.show();
		break;
		case MENU_ID + 2:
			getiBeer.setTitle("Slime Disable only available in full iMilk");
			getiBeer.show();
		break;
		// Toggles burp playback and persists it, so onCreate restores the choice. When
		// sound_control is true the press is ignored.
		case MENU_ID + 3:
			if (!sound_control){
				burpSound = !burpSound;
				edit.putBoolean("burp_pref", burpSound);
			    edit.commit();
			}
			break;
		// Opens a store developer page through ACTION_VIEW.
		case MENU_ID + 4:
			Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleStudio"));
	        startActivity(myIntent);

		break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public void onConfigurationChanged(Configuration conf)
	{
		super.onConfigurationChanged(conf);
	}

	/**
	 * Copies the array into a direct buffer and rewinds it to position 0, so readers start at the
	 * first byte.
	 */
	ByteBuffer getByteBufferFromByteArray(byte[] buffer)
	{
		ByteBuffer mBuffer = ByteBuffer.allocateDirect(buffer.length);
		mBuffer.put(buffer);
		mBuffer.position(0);
		return mBuffer;
	}

	/**
	 * OpenGL reads vertex data from direct buffers in native byte order, at 4 bytes per float. For
	 * example, the 12-float elementVertices becomes a 48-byte buffer. position(0) rewinds the
	 * buffer after put, so glVertexPointer starts at element 0.
	 */
	FloatBuffer getFloatBufferFromFloatArray(float array[])
	{
		FloatBuffer tempBuffer = ByteBuffer.allocateDirect(array.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		tempBuffer.put(array);
		tempBuffer.position(0);
		return tempBuffer;
	}	

	/**
	 * Same as the float version, with 4 bytes per int.
	 */
	IntBuffer getIntBufferFromIntArray(int array[]){
		IntBuffer tempBuffer = ByteBuffer.allocateDirect(array.length * 4)
		        .order(ByteOrder.nativeOrder())
		        .asIntBuffer();
		tempBuffer.put(array);
		tempBuffer.position(0);
		return tempBuffer;
	}
	
	/**
	 * GLSurfaceView calls onSurfaceCreated, then onSurfaceChanged, then onDrawFrame once per
	 * frame, all on the GL thread.
	 */
	class BeerRenderer implements GLSurfaceView.Renderer
    {
		boolean SizeFlag = false;
		/**
		 * Setting display mode 0 and mButtonView restarts the intro from the logo whenever the
		 * surface is recreated.
		 */
		public void onSurfaceCreated(GL10 gl, EGLConfig config){
	    	myGL = gl;
	   		beer.BeerDisplayMode = 0;
			beer.mButtonView = true;
    	}
		
		public void setSmashed(boolean b){
			smashed = b;
		}
		
		GL10 myGL;
		BasicGLSurfaceView mySurface;
		/**
		 * Makes sure beer.oglsetup runs only once for this renderer instance, even after onPause
		 * resets the loading state.
		 */
		boolean xone = true;
	
		public void SetSurface(BasicGLSurfaceView mgOffView){
			mySurface = mgOffView; 
		}
		float ratioFix;
    	
		/**
		 * Builds an orthographic projection 480 units tall, with the width scaled to the aspect
		 * ratio. Example: 1080x1920 gives ratioFix = 1080*240/1920 = 135, so x spans -135..135,
		 * and beer.ratioFix = 135/160 = 0.84375 shrinks the 320-wide background to 270 units.
		 */
		public void onSurfaceChanged(GL10 gl, int w, int h){
			myGL = gl;
			displayWidth = w;
			displayHeight = h;
			ratioFix = displayWidth * 240.0f / displayHeight;
			beer.ratioFix = ratioFix / 160f;
			gl.glViewport(0, 0, displayWidth, displayHeight);
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
			gl.glClearColor(0, 0, 0, 1);
			// The depth range -8.5..8.5 keeps the -1.1 z translations used by draw inside the clip
			// volume.
			gl.glOrthof(-ratioFix, ratioFix, -240.0f, 240.0f, -8.5f, 8.5f);
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glShadeModel(GL10.GL_SMOOTH);
			gl.glEnable(GL10.GL_TEXTURE_2D);
		}
	    
		/**
		 * First frame: oglsetup runs, and because InitOnceFlag is set, draw runs without loading
		 * anything (it shows the logo). Each later frame draws and then loads one piece. After 100
		 * LoadPieces calls DoneLoaded becomes true, and from then on only draw runs.
		 */
		public void onDrawFrame(GL10 gl){
			if (! LoadPhase){
				if ( ! beer.DoneLoaded){
					if (xone){
						xone = false;
						beer.oglsetup(gl);
					}
						if (InitOnceFlag){
							InitOnceFlag = false;
							if (GLsurfVisible) beer.draw(gl);
						}else{			
							if (GLsurfVisible) beer.draw(gl);
							beer.LoadPieces(gl);
						}
				}else{
					if (GLsurfVisible) beer.draw(gl);
				}
			}	
		}
		
		/**
		 * Marks a screen tap. The next draw in button view consumes the flag. The boolean argument
		 * does not affect what is set.
		 */
		public void setHit(boolean b){
			 beer.ScreenHitFlag = true;
			 SwitchLayout3();
		}
    }

	/**
	 * Holds the simulation state, the texture names and the GL buffers. The renderer's onDrawFrame
	 * calls draw once per frame; field values carry the animation from one frame to the next.
	 */
	public class FluidView
	{
		public boolean BackFoamFlag;
		public float FoamFade;
		public int shakeLevel;

		/**
		 * Index into the Foamlist_* tables. draw clamps it to 0 or 1, so the value 200 set by
		 * oglsetup becomes 0 on the first foam frame.
		 */
		public int CurrentFoam;
		public boolean ShakeXitionFlag;
		public int FoamSkip;
		public int smallfoamcount;
		public int cheesecount;
		public int endcount;

		public float newX;
		public float newY;
		public boolean foamflag;
		public boolean smallfoamflag;
		public boolean smashsoundhit;
		public boolean extraBounce;
		public boolean newsmallfoamflag;
		public float currentAngle;
		public boolean secondflag;


		public float sA;
		public int posOff;
		public boolean residueSetting;
		public double Rangle;
		public double sAd;
		int ButxCount;
		
		public int currentFluidHeight;
		public boolean glassPoured;
		public boolean endflag;
		public boolean firstflag;
		public int tpoint;
		public int y;
		public int x;

		public int FoamSkipCount;

		/**
		 * Index into mFoamTextureBuffer (90 names). Because it is bound before being advanced and
		 * is stepped back at loop ends, the index used stays at most 89.
		 */
		public int FoamCount;
		public int MaxFoamCount;
		public float xx;
		public int shaketime;
		public int shakecount;
		public boolean ShakeFlag;
		public boolean SlimeReady;
		public float xFl;
		public float BlueShade;
		public float GreenShade;
		public float fadeFactor;
		public float RedShader;
		public boolean FadeSlimeFlag;
		public boolean PourFlip;
		public float Hmult;
		public float Hoffset;
		public float yoff;
		public float zeropos;
		public float plusone;
		public float minusone;
		public float dt;
		public float ffx;
		public float ffy;
		public float AccelX;
		public float AccelY;
		public float[] ctemp = new float[3]; 
		public int SlimeDropPos;
		public int blubcount;
		public float AccelerationX;
		public float AccelerationY;
		public float WaveOffSetVal;

		/**
		 * Only the first 200 of the 1000 bubble slots are used. initBubCount wraps at 200, so each
		 * new bubble overwrites the oldest one.
		 */
		public int MaxBubbles = 200;
		public int[] BubbleListAge = new int[1000];
		public float[] BubbleListXpos = new float[1000];
		public float[] BubbleListYpos = new float[1000];
		public float[] BubbleListXaccl = new float[1000];
		public float[] BubbleListYaccl = new float[1000];
		public boolean[] BubbleListEnabled = new boolean[1000];
		public boolean[] BubbleListDoneZoom = new boolean[1000];
		public int BubGeneratorCount;
		public int initBubCount;
		public Random randomizer = new Random(System.currentTimeMillis());

		/**
		 * Height and velocity of a 45-column surface wave. The wave loop reads h[i + 1] up to
		 * h[45], and the arrays are 100 long.
		 */
		public float[] h = new float[100];
		public float[] v = new float[100];

		public float[][] Slimepoints = new float[50][50];

		/**
		 * A new bubble is drawn at scale age/6 for ages 1 to 7, growing from 0.167 to 1.167. After
		 * the age-7 frame its age is 8, which is above MaxAgeStill, and it switches to drifting.
		 */
		public int MaxAgeZoom = 6;
		public int MaxAgeStill = 7;
		public int HeadZoomCount;

		public boolean mButtonView = false;
		public int iButtonCount;
		public boolean mButtonDone = false;
		public boolean mButtonExit = false;
		/**
		 * Intro state: 0 is the logo, 1 a static button, 2 the button turning into view. A tap in
		 * mode 2 sets mode 6, which has no case in draw's switch, so draw falls through to the
		 * fluid simulation every frame after that.
		 */
		public int BeerDisplayMode = 0;

		/**
		 * Scales the fill level into the wave and texture offsets. At height 250, xFl =
		 * 250/250*0.95 - 0.35 = 0.6. At height 0 it is -0.35.
		 */
		float maxFill = 0.95f;
		float dripXpar = 0.87f;
		/**
		 * Head zoom period. Hmult rises from 1 to 1.25 over 25 frames, then falls back over the
		 * next 25. At count 10 or at count 40, Hmult is 1.1.
		 */
		int MaxHeadZoomCount = 25;


		public FluidView(){
		}

		/**
		 * Restarts filling from empty. Beersetup and onResume call it. smashed, endflag,
		 * HeadZoomCount and FoamFade keep their values.
		 */
		public void ResetFluid()
		{
		    
			playFill = true;
			playBurp = true;
			
			shaketime = 0;
			shakecount = 0;
			currentFluidHeight = 0;
			currentAngle = 0f;
			glassPoured = false;
			cheesecount = 0;
			
			CurrentFoam = 0;
			BackFoamFlag = false;
			ShakeXitionFlag = false;
			currentAngle = 0;
			FoamCount = 0;
			MaxFoamCount = 0;
			FoamSkipCount = 1;
			SlimeReady = false;
			FadeSlimeFlag = false;
			ShakeFlag = false;
		}

		boolean ScreenHitFlag;
		boolean ActionStopped = false;
		boolean ActionSoundHit = false;
		boolean playFill = true, playBurp = true;
	
		public float[] Xpoints = new float[50];
		public float[] sXpoints = new float[50];
		public float[] XCoords = new float[50];

		public float[] Ypoints = new float[50];
		public float[] sYpoints = new float[50];
		public float[] YCoords = new float[50];

		/**
		 * Sized for 1080 vertices. Beersetup and draw use 264 of them: 3 bands times 44 columns
		 * times 2 vertices.
		 */
		public float[] texcoord_foam = new float[2160];
		/**
		 * Fills the grid axes. Xpoints runs from -160 to 160 in steps of about 7.27 (x = 22 gives
		 * 0), Ypoints from 0 to 480, and XCoords and YCoords from 0 to 1. The s-prefixed arrays
		 * are the same values at quarter scale.
		 */
		void initRipple()
		{
			int x;
			int y;
			for (x = 0; x < 45; x++)
			{
				Xpoints[x] = x * 320 / 44.0f - 160.0f;
				sXpoints[x] = (x * 320 / 44.0f - 160.0f) / 4.0f;
				XCoords[x] = x / 44.0f;
			}
			for (y = 0; y < 45; y++)
			{
				Ypoints[y] = y * 480 / 44.0f;
				sYpoints[y] = (y * 480 / 44.0f) / 4.0f;
				YCoords[y] = y / 44.0f;
			}
		}

		/**
		 * Decodes the drawable, scales it to 128x128 and uploads it to the given texture name with
		 * linear filtering. It uses the gl field, so it works only after oglsetup has stored the
		 * context, and only on the GL thread. The other loaders differ only in target size.
		 */
		void loadTexturesmall(int id, int index)
		{
			// Both bitmaps are recycled after texImage2D has copied the pixels into the texture.
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 128, 128, false);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, index);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, scaledBitmap, 0);
			bitmap.recycle();
			scaledBitmap.recycle();
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		}

		void loadTexturenew(int id, int index)
		{
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
			// 256x256.
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 256, 256, false);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, index);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, scaledBitmap, 0);
			bitmap.recycle();
			scaledBitmap.recycle();
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		}
		void loadTextureFoam(int id, int index)
		{
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
			// 256x128, the size used for foam frames.
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 256, 128, false);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, index);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, scaledBitmap, 0);
			bitmap.recycle();
			scaledBitmap.recycle();
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		}
		void loadTextureAni(int id, int index)
		{
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
			// 64x64.
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 64, 64, false);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, index);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, scaledBitmap, 0);
			bitmap.recycle();
			scaledBitmap.recycle();
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		}
		void loadTextureBig(int id, int index)
		{
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
			// 512x512.
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 512, 512, false);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, index);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, scaledBitmap, 0);
			bitmap.recycle();
			scaledBitmap.recycle();
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		}
		public GL10 gl;
		public IntBuffer mFoamTextureBuffer;
		public IntBuffer mTextureBuffer;

		public FloatBuffer mVertexSlimeBuffer;
		public FloatBuffer mVertexFoamBuffer;
		public FloatBuffer mTexCoordSlimeBuffer;
		public FloatBuffer mElementVertexBuffer;
		public FloatBuffer mStandTextCoordsBuffer;
		public FloatBuffer mFoamVertexBuffer;
		public FloatBuffer mTexCoordFoamBuffer;
		public FloatBuffer mBubbleVertexBuffer;
		public FloatBuffer mAniVerticesBuffer;
		public FloatBuffer mButtonVertices;

		float elementVertices[]   = { -160f,240f,0f,-160f,-240f,0f,160f,-240f,0f,160f,240f,0f };
		float ButtonVertices[]   = { -120f,120f,0f,-120f,-120f,0f,120f,-120f,0f,120f,120f,0f };
		float AniVertices[]   = { -40f,60f,0f,-40f,-60f,0f,40f,-60f,0f,40f,60f,0f };
		float foamVertices[]   = { -160f, 31f, 0f, -160f, -41f, 0f, 160f, -41f, 0f, 160f, 31f, 0f };
		float standardTextureCoordinates[] = { 0f, 0f, 0f, 1f, 1f, 1f, 1f, 0f };


		float bubbleVertices[]   = { -5f,5f,0f,-5f,-5f,0f,5f,-5f,0f,5f,5f,0f };
		
		public int textures[] = new int[100];
		public int whiptextures[] = new int[100];
		public int Foamlist_StartFrame[] = new int[8];
		public int Foamlist_EndFrame[] = new int[8];
		public boolean Foamlist_LoopEnabled[] = new boolean[8];
		public int Foamlist_NextFoam[] = new int[8];

		public float vertex_foam[] = new float[3240];
		public float vertex_slime[] = new float[3240];

		public float texcoord_slime[] = new float[2160];
		public boolean mDone;

		public int Ani_count = 10;
		public boolean DoneLoaded = false;
		public boolean secondLoaded;
		public int loadPlace = 0;
		
		/**
		 * Loads one piece per frame so the loading image keeps being drawn. Steps 0 to 7 load the
		 * named textures (steps 4, 6 and 7 load nothing), steps 8 to 97 load 90 foam frames into
		 * slots 0 to 89, and steps 98 and 99 both run Beersetup. After step 99, loading is
		 * complete and the sensor starts.
		 */
		void LoadPieces(GL10 gl){
			if (loadPlace < 8){
				switch (loadPlace){
				case 0:
					loadTexturenew(R.drawable.egg, mTextureBuffer.get(7));	
					break;
				case 1:
					loadTextureBig(R.drawable.magicbutton, mTextureBuffer.get(5));	
					break;
				case 2:
					loadTexturenew(R.drawable.water_bg, mTextureBuffer.get(0));	
					break;
				case 3:
					loadTexturenew(R.drawable.black_tex, mTextureBuffer.get(3));	
					break;
				case 5:
					loadTexturenew(R.drawable.bubble32, mTextureBuffer.get(4));	
					break;
				}
			}else{
				if (loadPlace < 98){
					// foam frames are consecutive drawable ids starting at foam00
					loadTextureFoam(R.drawable.foam00+(loadPlace-8), mFoamTextureBuffer.get(loadPlace-8));	
				}else{
					Beersetup(gl);
				}
			}
			loadPlace += 1;
			if (loadPlace > 99){
				DoneLoaded = true;
				StartViewSurfaces();
			}

		}

		/**
		 * Must run before any loader or LoadPieces, because it stores the GL context in the gl
		 * field and generates the texture names. Names 0 to 9 go to textures, 10 to 17 to
		 * whiptextures, and 18 to textures[10]. The loading image is uploaded at once, so the
		 * first frame can show it.
		 */
		void oglsetup(GL10 mGL)
		{
			CurrentFoam = 100 * 2;
			BackFoamFlag = false;

			ShakeXitionFlag = false;
			fluidHeight = 0;
			currentAngle = 0;
			FoamCount = 0;
			MaxFoamCount = 0;
			FoamSkipCount = 1;
			SlimeDropPos = 0;

			gl = mGL;
			mTextureBuffer = IntBuffer.allocate(20);
			mFoamTextureBuffer = IntBuffer.allocate(90);

			// glGenTextures fills the IntBuffers with fresh names. Every texture* array entry
			// below copies one of these names.
			mGL.glGenTextures(20, mTextureBuffer);
			mGL.glGenTextures(90, mFoamTextureBuffer);

			textures[0] = mTextureBuffer.get(0);
			textures[1] = mTextureBuffer.get(1);
			textures[2] = mTextureBuffer.get(2);
			textures[3] = mTextureBuffer.get(3);
			textures[4] = mTextureBuffer.get(4);
			textures[5] = mTextureBuffer.get(5);
			textures[6] = mTextureBuffer.get(6);
			textures[7] = mTextureBuffer.get(7);
			textures[8] = mTextureBuffer.get(8);
			textures[9] = mTextureBuffer.get(9);

			whiptextures[0] = mTextureBuffer.get(10);
			whiptextures[1] = mTextureBuffer.get(11);
			whiptextures[2] = mTextureBuffer.get(12);
			whiptextures[3] = mTextureBuffer.get(13);
			whiptextures[4] = mTextureBuffer.get(14);
			whiptextures[5] = mTextureBuffer.get(15);
			whiptextures[6] = mTextureBuffer.get(16);
			whiptextures[7] = mTextureBuffer.get(17);
			textures[10] = mTextureBuffer.get(18);
			loadTextureBig(R.drawable.iwaterloading, mTextureBuffer.get(6));

			mElementVertexBuffer = getFloatBufferFromFloatArray(elementVertices);
			mStandTextCoordsBuffer = getFloatBufferFromFloatArray(standardTextureCoordinates);
			mAniVerticesBuffer = getFloatBufferFromFloatArray(AniVertices);
			mButtonVertices = getFloatBufferFromFloatArray(ButtonVertices);
			
		}

		/**
		 * Loads the same images in one call instead of one per frame, drawing between uploads. It
		 * loads only foam frames 0 to 52, then marks loading done and starts the sensor.
		 */
		void oglsetup2(GL10 mGL)
		{
			loadTexturenew(R.drawable.water_bg, mTextureBuffer.get(0));
			draw(mGL);
			loadTexturenew(R.drawable.black_tex, mTextureBuffer.get(3));
			draw(mGL);
			loadTexturenew(R.drawable.bubble32, mTextureBuffer.get(4));
			draw(mGL);
			loadTexturenew(R.drawable.magicbutton, mTextureBuffer.get(5));
			draw(mGL);
			loadTexturenew(R.drawable.egg, mTextureBuffer.get(7));
			draw(mGL);
			
			int x;
			for (x = 0; x < 53; x++)
			{
				// foam frames are consecutive drawable ids starting at foam00
				loadTextureFoam(R.drawable.foam00 + x, mFoamTextureBuffer.get(x));
			}
			DoneLoaded = true;
			StartViewSurfaces();
		}

		/**
		 * Sets up the foam animation table. Sequence 0 plays frames 1 to 79 once and then hands
		 * over to sequence 1. Sequence 1 plays frames 80 to 90 back and forth and names 0 as its
		 * next sequence. Then it resets the fluid and builds the strip geometry that draw updates
		 * every frame.
		 */
		void Beersetup(GL10 mGL)
		{
			shakeLevel = 0;
			Foamlist_StartFrame[0] = 1;
			Foamlist_EndFrame[0] = 79;
			Foamlist_LoopEnabled[0] = false;
			Foamlist_NextFoam[0] = 1;

			Foamlist_StartFrame[1] = 80;
			Foamlist_EndFrame[1] = 90;
			Foamlist_LoopEnabled[1] = true;
			Foamlist_NextFoam[1] = 0;
			FoamCount = Foamlist_StartFrame[0];
			RedShader = 1;
			GreenShade = 1;
			BlueShade = 1;
			initRipple();
			ResetFluid();
			RedShader = 1;
			fadeFactor = 1;
			GreenShade = 1;
			BlueShade = 1;
			FadeSlimeFlag = false;
			currentFluidHeight = 0;
			mBubbleVertexBuffer = getFloatBufferFromFloatArray(bubbleVertices);
			mFoamVertexBuffer = getFloatBufferFromFloatArray(foamVertices);
			glassPoured = false;
			tpoint = 0;
			// Each column emits two vertices, one on row y and one on row y+1, giving a triangle
			// strip. Rows 0, 22 and 44 yield 3*44*2 = 264 vertices. Only X and the foam texture
			// coordinates stay fixed; draw rewrites the Y values and the slime v coordinate every
			// frame.
			for (y = 0; y <= 44; y += 22)
			{
				for (x = 0; x < 44; x++)
				{
					vertex_foam[tpoint * 3 + 0] = Xpoints[x];
					vertex_foam[tpoint * 3 + 1] = 0;
					vertex_slime[tpoint * 3 + 0] = Xpoints[x];
					vertex_slime[tpoint * 3 + 1] = 0;
					vertex_foam[tpoint * 3 + 2] = 0;
					vertex_slime[tpoint * 3 + 2] = 0;
					ffx = XCoords[x];
					ffy = YCoords[y];
					texcoord_foam[tpoint * 2 + 0] = ffx;
					texcoord_foam[tpoint * 2 + 1] = 1.0f - ffy;
					texcoord_slime[tpoint * 2 + 0] = ffx + newX / displayHeight;
					texcoord_slime[tpoint * 2 + 1] = 0.0f;
					tpoint += 1;

					vertex_foam[tpoint * 3 + 0] = Xpoints[x];
					vertex_slime[tpoint * 3 + 0] = Xpoints[x];
					vertex_foam[tpoint * 3 + 2] = 0;
					vertex_slime[tpoint * 3 + 2] = 0;
					ffx = XCoords[x];
					ffy = YCoords[y + 1];
					texcoord_foam[tpoint * 2 + 0] = ffx;
					texcoord_foam[tpoint * 2 + 1] = 1.0f - ffy;
					texcoord_slime[tpoint * 2 + 0] = ffx + newX / displayHeight;
					texcoord_slime[tpoint * 2 + 1] = 0.0f;
					tpoint += 1;
				}
			}
			mVertexSlimeBuffer = getFloatBufferFromFloatArray(vertex_slime);
			mTexCoordSlimeBuffer = getFloatBufferFromFloatArray(texcoord_slime);
			mVertexFoamBuffer = getFloatBufferFromFloatArray(vertex_foam);
			mTexCoordFoamBuffer = getFloatBufferFromFloatArray(texcoord_foam);
			secondLoaded = true;

		}
		
		
		public int whipframecount;
		public int whipcount;
		public float fluidHeight;
		public int tempcount;

		public int i;
		boolean glassFadedin;

		float ratioFix;

		/**
		 * Runs once per frame. It either draws the intro (button view) or runs one step of the
		 * simulation: tilt angle, fades, bubbles, background, wave, liquid, foam, then fill, pour
		 * and shake logic and the smash overlay.
		 */
		void draw(GL10 gl)
		{

			// Frame pacing: if the last frame started under 17 ms ago, sleep for 17 - dt ms. dt is
			// 0 before the first simulation frame and 0.96 afterwards, so the sleep is 17 ms and
			// then 16 ms after the long cast.
			xendTime = System.currentTimeMillis();
			if (xendTime - xstartTime < 17){
			    try {
					Thread.sleep((long) (17f-dt));
				} catch (InterruptedException e) {
				}
			}
		    xstartTime = System.currentTimeMillis();
			if (mButtonView){
				gl.glColor4f(1f,1f,1f,1f);
				gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
				// When loading is done, the logo screen switches to mode 2 and plays the button
				// sound once. The tap flag is cleared here, so a tap made during loading is
				// ignored.
				if (BeerDisplayMode==0&DoneLoaded){
					BeerDisplayMode = 2;
					if (buttonSound)PlaySound(SOUND_Button);
					ScreenHitFlag = false;
					beerReady = true;
				}
				beerReady = true;
				if (ScreenHitFlag){
					ScreenHitFlag = false;
					// A tap is accepted only in mode 2 and only before the exit has started, so
					// repeated taps do nothing more.
					if (BeerDisplayMode==2&!mButtonExit){
						BeerDisplayMode = 6;
						if (buttonSound)PlaySound(SOUND_Data);
						mDone = false;
						mButtonView = true;
						mButtonDone = false;
						mButtonExit = true;
					}
				}
					switch(BeerDisplayMode){
				case 0:
						//logo
						gl.glPushMatrix();
						gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mElementVertexBuffer);
						gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mStandTextCoordsBuffer);
						gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[6]);
						gl.glTranslatef(0f, 0f, -1.1f);
						gl.glEnable(GL10.GL_BLEND);
						gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
						gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);				
						gl.glPopMatrix();
						Ani_count+=1;
						// Ani_count cycles through 0..120 while the logo is shown.
						if (Ani_count>120)Ani_count=0;
					return;
					case 1:
						//magic button
						gl.glPushMatrix();
						gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mButtonVertices);
						gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mStandTextCoordsBuffer);
						gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[5]);
						gl.glEnable(GL10.GL_BLEND);
						gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
						gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);				
						gl.glPopMatrix();
					return;
					case 2:
						// iButtonCount climbs to 30 while the button turns in. The rotation about
						// Y is 90 - ButxCount*3 degrees, so count 0 is edge-on, count 10 is 60
						// degrees and count 30 is face-on. During an exit, the count falls to -60
						// and then the button view ends.
						if (mButtonExit){
							iButtonCount--;
							if (iButtonCount < -60){
								iButtonCount = 0;
								mButtonDone = true;
								mButtonView = false;
							}
						}else{
							iButtonCount++;
							if (iButtonCount > 29){
								mButtonDone = true;
								iButtonCount = 30;
							}
						}
						ButxCount = iButtonCount;
						if (ButxCount < 0)ButxCount = 0;
						if (ButxCount > 30)ButxCount = 30;
						gl.glClearColor(0, 0, 0, 1);
						gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
						gl.glPushMatrix();
						gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mButtonVertices);
						gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mStandTextCoordsBuffer);
						gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[5]);
						gl.glRotatef((90-ButxCount*3), 0.0f, 1.0f, 0.0f);
						gl.glEnable(GL10.GL_BLEND);
						gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
						gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);				
						gl.glPopMatrix();
					return;
				}
			}
			// Tilt angle in degrees: atan2 times 57.29578, minus 90, plus 3.5. A phone held
			// upright (X 0, Y 9.8) gives 90 - 90 + 3.5 = 3.5. X 9.8 with Y 0 gives -86.5.
			currentAngle = ((float) (StrictMath.atan2(AccelY, AccelX) * 57.295780 - 90.0) + 3.5f);

			// After pouring, FoamFade rises by 1 per frame up to 60, so fadeFactor goes from 0 to
			// 1 in 60 frames. During the end fade it drops by 5 per frame (60 to 0 in 12 frames),
			// and reaching 0 clears smashed and shakeLevel.
			if (glassPoured){
				if (FadeSlimeFlag){
					FadeSlimeDrips();
					FoamFade -= 5.0f;
					if (FoamFade < 0)
					{
						FoamFade = 0;
						smashed = false;
						shakeLevel = 0;
					}
				}else{
					FoamFade += 1.0f;
				}
				if (FoamFade >= 60.0f & ! FadeSlimeFlag)FoamFade = 60.0f;
				fadeFactor = FoamFade / 60.0f;
			}
			// Converts to radians and folds the value. For example, -200 degrees is -3.49 rad,
			// which is at or below -PI, so it becomes -0.35.
			Rangle = currentAngle * PI / 180f;
			if (Rangle >= PI){
				Rangle = PI - Rangle;
			}
		    if (Rangle <= -PI){
		    	Rangle = Rangle + PI;
			}
			sAd = Math.sin(Rangle);
			sA = (float)sAd;
			xFl = (currentFluidHeight / 250.0f * maxFill - 0.35f);
			newX = 0;
			// The liquid's vertical base from the fill level, lowered by up to 20 units as tilt
			// grows. Full: 480*0.6 - 240 = 48. Empty: -408.
			newY = 480 * xFl - 240 - StrictMath.abs(sA *20f);
	
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
	        // Point to our buffers
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mBubbleVertexBuffer);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mStandTextCoordsBuffer);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[4]);

			// Zooming bubbles stay where they spawned. The -160 and -240 offsets move their 0..320
			// by 0..480 spawn coordinates to a centred origin. Drifting bubbles speed up to the
			// left and upward: after 10 drift frames a bubble has risen 0.75*55 = 41.25 units. A
			// bubble is disabled once it leaves -50..400 by -50..550.
			int cpos = 0;
			for (cpos = 0;cpos < BubGeneratorCount;cpos++){
				if (BubbleListEnabled[cpos]){
					gl.glPushMatrix();
					if (! BubbleListDoneZoom[cpos]){
						gl.glTranslatef(BubbleListXpos[cpos]-160, BubbleListYpos[cpos]-240,0.1f);
						float scale = ((float)BubbleListAge[cpos] / MaxAgeZoom);
						gl.glScalef(scale,scale,1f);
						BubbleListAge[cpos] += 1;
						if (BubbleListAge[cpos]>MaxAgeStill)BubbleListDoneZoom[cpos] = true;
					}else{
						BubbleListXaccl[cpos] += 0.1f;
						BubbleListYaccl[cpos] -= 0.75f;
						BubbleListXpos[cpos] -= BubbleListXaccl[cpos];
						BubbleListYpos[cpos] -= BubbleListYaccl[cpos];
						if (BubbleListXpos[cpos] < -50|BubbleListXpos[cpos] > 400 | BubbleListYpos[cpos] < -50 | BubbleListYpos[cpos] > 550)BubbleListEnabled[cpos] = false;
						gl.glTranslatef(BubbleListXpos[cpos]-160, BubbleListYpos[cpos]-240,0.1f);
					}
					gl.glEnable(GL10.GL_BLEND);
					gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
					gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);				
					gl.glPopMatrix();
				}
			}
			// Spawns one bubble per frame into the ring slot initBubCount. BubGeneratorCount grows
			// to 200 and then stays there, so the draw loop covers every slot in use.
			BubbleListXpos[initBubCount] = randomizer.nextInt(320);
			BubbleListYpos[initBubCount] = randomizer.nextInt(480);
			BubbleListEnabled[initBubCount] = true;
			BubbleListAge[initBubCount] = 1;

			BubbleListXaccl[initBubCount] = 0;
			BubbleListYaccl[initBubCount] = 0;

			BubbleListDoneZoom[initBubCount] = false;

			initBubCount++;
			BubGeneratorCount++;
			if (initBubCount >= MaxBubbles)initBubCount = 0;
			if (BubGeneratorCount > MaxBubbles)BubGeneratorCount = MaxBubbles;
			gl.glPushMatrix();

			//background
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mElementVertexBuffer);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mStandTextCoordsBuffer);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
			gl.glTranslatef(0f, 0f, -1.1f);
			gl.glScalef(ratioFix, 1f, 1f);
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);				
			gl.glPopMatrix();

			//surface wave simulation
			dt = 0.96f;
			zeropos = h[0];
			WaveOffSetVal = 0;
			plusone = h[1];
			for (i = 1; i < 45; i++){
				minusone = zeropos;
				zeropos = plusone;
				plusone = h[i + 1];
				v[i] += (minusone + plusone) / 2.85f - zeropos;
				v[i] *= 0.73f;
				zeropos += (v[i]*dt);
				h[i] = zeropos;
				WaveOffSetVal += zeropos;
			}
			
			// Copies the edge columns from their neighbours, so the ends follow the interior.
			// WaveOffSetVal averages the 45 heights summed.
			h[0] = h[1];
			WaveOffSetVal += h[1];
			WaveOffSetVal /= 45f;
			h[44] = h[43];
			// Chooses the column where motion energy enters, from the tilt, clamped to 1..43. An
			// angle of 3.5 gives |90 - 176.5|*0.2075 = 17.9, so column 17. An angle of -86.5 gives
			// column 36.
			posOff = (int)(StrictMath.abs(90 - StrictMath.abs(180 - currentAngle))*0.2075f);
			if (posOff<1)posOff=1;
			if (posOff>43)posOff=43;
			xx = StrictMath.abs(AccelerationX*0.1f) + StrictMath.abs(AccelerationY*0.1f);
			// Pushes up around posOff and down around the mirrored column 44 - posOff. With posOff
			// 17, v[16..18] rise and v[26..28] fall. Clamping posOff to 1..43 keeps both triples
			// inside 0..44.
			v[posOff-1] += (xx * 0.5f);
			v[posOff] += (xx * 1f);
			v[posOff+1] += (xx * 0.5f);
			v[45-posOff] -= (xx * 0.5f);
			v[44-posOff] -= (xx * 1f);
			v[43-posOff] -= (xx * 0.5f);

			Hoffset = 0f;
			Hmult = 1f;
			if(HeadZoomCount<MaxHeadZoomCount){
				Hmult = 1f + 0.25f*((float)HeadZoomCount/MaxHeadZoomCount);
			}else{
				if(HeadZoomCount<MaxHeadZoomCount*2){
					Hmult = 1f + 0.25f*((MaxHeadZoomCount*2f-HeadZoomCount)/MaxHeadZoomCount);
				}else{
					Hmult = 1f;
				}
			}

			// Hoffset follows the zoom: at the peak Hmult of 1.25, it is 0.625. It lifts the foam
			// when draw translates it.
			Hoffset = (Hmult-1f)*2.5f;
		
			// Writes only Y values and slime v coordinates, using absolute indexes, so the buffers
			// need no rewinding. Each column's height is 2*h[x] plus newY/3. Foam rows use 0.15 of
			// Ypoints, liquid rows 0.75.
			tpoint = 0;
			for (y = 0; y <= 44; y += 22){
				for (x = 0; x < 44; x++){
					yoff = h[x] * 2f + newY/3f; 
					mVertexFoamBuffer.put(tpoint * 3 + 1, yoff+0.15f*Ypoints[y]-12f);
					mVertexSlimeBuffer.put(tpoint * 3 + 1, yoff+0.75f*Ypoints[y]);

					ffy = YCoords[y];
					mTexCoordSlimeBuffer.put(tpoint * 2 + 1, ffy + (h[x] * 2f)/360f);
					tpoint ++;
					
					mVertexFoamBuffer.put(tpoint * 3 + 1, yoff+0.15f*Ypoints[y+1]-12f);
					mVertexSlimeBuffer.put(tpoint * 3 + 1, yoff+0.75f*Ypoints[y+1]);
					ffy = YCoords[y+1];
					mTexCoordSlimeBuffer.put(tpoint * 2 + 1, ffy + (h[x] * 2f)/360f);
					tpoint ++;
				}
			}
			//draw slime
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexSlimeBuffer);
			gl.glEnable(GL10.GL_TEXTURE_2D);
			// Before pouring, fadeFactor stays at the 1 set by Beersetup. After pouring, with the
			// slime branch off, FoamFade is zeroed every frame, so fadeFactor is only 1/60 and the
			// liquid is drawn almost black.
			if (glassPoured & ! slimeDisabled){
				// bind texture
				gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[1]);
			}else{
				gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[3]);
				FoamFade = 0f;
			}
			gl.glDisable(GL10.GL_BLEND);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexCoordSlimeBuffer);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glMatrixMode(GL10.GL_PROJECTION);
			// Pushing the projection matrix here and popping it after the draw keeps the rotation
			// and 3x scale from building up across frames and from affecting the foam.
			gl.glPushMatrix();
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glRotatef(currentAngle, 0.0f, 0.0f, 1.0f);
			gl.glScalef(3f, 3f, 1f);
			gl.glMatrixMode(GL10.GL_TEXTURE);

			gl.glPushMatrix();

			gl.glTranslatef(0.5f, -0.55f, 0.0f);
			gl.glScalef(1.9f, 1.9f, 1f);
			gl.glTranslatef(0.5f, -0.5f, 0.0f);
			gl.glRotatef(currentAngle, 0.0f, 0.0f, 1.0f);
			gl.glTranslatef(-0.5f, 0.0f, 0.0f);
			// Moves the texture with the fill level: (480*xFl - 240)/960 is 0.05 when full and
			// -0.425 when empty.
			gl.glTranslatef(0f, (480f * xFl - 240f) / 960f, 0f);

			ctemp[0] = RedShader * fadeFactor;
			ctemp[1] = GreenShade * fadeFactor;
			ctemp[2] = BlueShade * fadeFactor;
			gl.glColor4f(ctemp[0], ctemp[1], ctemp[2], 1f);
			// 264 vertices, matching the strip built in Beersetup.
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 44 * 3 * 2);
			gl.glMatrixMode(GL10.GL_TEXTURE);
			gl.glPopMatrix();
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
			gl.glPopMatrix();

			if (currentFluidHeight > 0){
				gl.glPushMatrix();
				gl.glColor4f(1f,1f,1f,1f);

				//draw foam
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexFoamBuffer);
				gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexCoordFoamBuffer);
				gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				
				// The frame is bound before FoamCount advances, so the next frame shows the
				// advanced frame.
				gl.glBindTexture(GL10.GL_TEXTURE_2D, mFoamTextureBuffer.get(FoamCount));

				gl.glEnable(GL10.GL_TEXTURE_2D);
				FoamSkip++;
				if (CurrentFoam < 0 | CurrentFoam > 1)CurrentFoam = 0;
				// With FoamSkipCount 1 the foam advances every second frame, with 0 every frame.
				// Sequence 0 therefore takes about 156 frames to go from frame 1 to frame 79.
				if (FoamSkip > FoamSkipCount)
				{
					//fast animation thru frames
					if (BackFoamFlag == true){
						if (ShakeXitionFlag){
							FoamCount--;
						}
						FoamCount--;
						if (FoamCount <= Foamlist_StartFrame[CurrentFoam]|FoamCount < 0){
							BackFoamFlag = false;
							FoamCount = Foamlist_StartFrame[CurrentFoam];
						}
					}else{
						//change animation quickly;
						if (ShakeXitionFlag){
							// During a transition, a frame below the sequence start jumps to start
							// - 1, so the ++ lands on the start. The transition ends within 2
							// frames of the sequence end.
							if (Foamlist_EndFrame[CurrentFoam] - FoamCount < 2){
								ShakeXitionFlag = false;
							}
							if (FoamCount < Foamlist_StartFrame[CurrentFoam]){
								FoamCount = Foamlist_StartFrame[CurrentFoam] - 1;
							}
						}
						FoamCount++;
						// At the end of a sequence, a looping sequence reverses. A one-shot
						// sequence switches to its next sequence and sets the fast transition when
						// the next start is more than 10 frames away.
						if (FoamCount >= Foamlist_EndFrame[CurrentFoam]){
							if (Foamlist_LoopEnabled[CurrentFoam]){
								FoamCount--;
								BackFoamFlag = true;
							}else{
								CurrentFoam = Foamlist_NextFoam[CurrentFoam];
								if (CurrentFoam <0 | CurrentFoam > 1)CurrentFoam = 0;
								FoamSkipCount = 1;
								if (StrictMath.abs(Foamlist_StartFrame[CurrentFoam] - FoamCount) > 10){
									ShakeXitionFlag = true;
								}
							}
						}
					}
					FoamSkip = 0;
				}
				gl.glEnable(GL10.GL_BLEND);
				gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
				// The foam is scaled by 3*Hmult and rotated like the liquid. The translate lowers
				// it by Hoffset + 3.25, so the zoom also moves it.
				gl.glScalef(3f*Hmult, 3f*Hmult, 1f);
				gl.glRotatef(currentAngle, 0.0f, 0.0f, 1.0f);

				gl.glTranslatef(0f, -(Hoffset -0.25f + 3.5f), 0f);

			    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 44 * 3 * 2);
				gl.glPopMatrix();
			}
			// Filling adds 3 per frame: passing 180 (frame 61) plays the foam backward at full
			// speed, passing 220 (frame 74) starts the head zoom, and passing 250 (frame 84) marks
			// the glass poured.
			if (! glassPoured){
				// The fill sound plays once per ResetFluid, because playFill is flipped
				// afterwards.
				if (playFill){
					if (fillSound)PlaySound(SOUND_Fill);
					playFill = ! playFill;
				}
				currentFluidHeight += 3;
				if (currentFluidHeight > 180 & ! ShakeXitionFlag){
					ShakeXitionFlag = true;
					FoamSkipCount = 0;
					BackFoamFlag = true;

				}
				if (currentFluidHeight > 220)HeadZoomCount++;
				if (currentFluidHeight > 250)
				{
					firstflag = true;
					glassPoured = true;
				}else{
					
					if (PourFlip & currentFluidHeight > 100){
						PourFlip = false;
					}
				}
				
			}else{
				HeadZoomCount++;
				// Each frame with ShakeFlag set adds to shakecount. Above 15 with height over 120,
				// the foam is agitated and the shake sound plays once until 30 calm frames clear
				// ActionSoundHit. Above 90, the glass smashes.
				if (ShakeFlag){
					ShakeFlag = false;
					shaketime = 0;
					shakecount++;
					if (shakecount > 15&currentFluidHeight > 120){
						
						if (!ShakeXitionFlag|!BackFoamFlag){
							ShakeXitionFlag = true;
						}
						if (CurrentFoam>0){
							CurrentFoam = Foamlist_NextFoam[CurrentFoam];
						}
						if (CurrentFoam < 0 | CurrentFoam > 1)CurrentFoam = 0;
						FoamSkipCount = 0;
						BackFoamFlag = true;
						if (!ActionStopped&!ActionSoundHit&fillSound){
							ActionSoundHit = true;
							PlaySound(SOUND_Shake);
						}
						shaketime = 0;
					}
					if (shakecount > 90){
						smashed = true;
						shakecount = 0;
						PlaySound(R.raw.breakglasss);
					}
				}else{
					// 30 consecutive frames without a shake reset shakecount and allow the shake
					// sound again.
					shaketime++;
					if (shaketime > 30)
					{
						ActionSoundHit = false;
						shakecount = 0;
					}
				}
				// The pour threshold shrinks as the glass empties (integer division): height 252
				// pours beyond 90 - 42 = 48 degrees, height 60 only beyond 80 degrees.
				boolean tilted = StrictMath.abs(currentAngle) > 90-currentFluidHeight/6;
				boolean pouring = (glassPoured&tilted&!ActionStopped);
				if (currentFluidHeight > 10&pouring){
					// PourFlip limits the pour-start sound to once per pour. It is cleared when
					// the glass is tilted back.
					if (!PourFlip){
						extraBounce = false;
						PourFlip = true;
						if (fillSound)PlaySound(SOUND_Shake);
					}
					
					if (currentFluidHeight<199&smallfoamflag){
						firstflag = false;
						smallfoamflag = false;
						foamflag = false;
						smallfoamcount = 0;
						secondflag = true;
						newsmallfoamflag = true;
					}
					// currentFluidHeight is an int, so the compound subtraction truncates: 250 -
					// 1.5 = 248.5 becomes 248, a drop of 2 per frame. At 1 the result -0.5 becomes
					// 0.
					currentFluidHeight -= 1.5;
					if (currentFluidHeight < 140){
						FadeFizzFlag = true;
					}	
					// endflag is set once, below 60, and starts the ending countdown.
					if (currentFluidHeight<60&!endflag){
						endflag = true;
						endcount = 0;
						FadeFizzFlag = true;
						}
					if (currentFluidHeight < 0)
					{
						currentFluidHeight = 0;
					}
				}else{
					if (PourFlip)PourFlip = false;
					if (smashed){
						// A smashed glass leaks 1 per frame through the same truncation (100 - 0.5
						// becomes 99). The leak sound plays at tick 5 of each 41-frame blubcount
						// cycle while the level is above 60.
						currentFluidHeight -= 0.5;
						blubcount++;
						if (blubcount == 5&currentFluidHeight>60){
							PlaySound(SOUND_Shake);
						}
						if (blubcount > 40){
							blubcount = 0;
						}
						if (currentFluidHeight<199&smallfoamflag){
							firstflag = false;
							smallfoamflag = false;
							foamflag = false;
							smallfoamcount = 0;
							secondflag = true;
							newsmallfoamflag = true;
						}
						if (currentFluidHeight < 140){
							FadeFizzFlag = true;
						}	
						if (currentFluidHeight<60&!endflag){
							endflag = true;
							endcount = 0;
							FadeFizzFlag = true;
						}
						if (currentFluidHeight < 0)
						{
							currentFluidHeight = 0;
						}
					}
				}				
				// The ending is timed in frames: at 25 the slime fade starts, at 60 the burp plays
				// if enabled, and at 150 (about 2.5 s at the 17 ms pacing) the audio is reloaded
				// and SecondActivity starts.
				if (endflag){
					endcount++;
					if (endcount==25)FadeSlimeFlag = true;
					if (endcount==60&playBurp&burpSound)PlaySound(SOUND_Burp);
					if (endcount==150){
						RestartAudio();
						beginSecondActivity();
					}
				}
			}
			// Overlay for a smashed glass, drawn from the texture loaded at LoadPieces step 0.
			// During the end fade it is tinted by fadeFactor, with the blue value also used as
			// alpha.
			if (smashed){
				if (shakeLevel<90 & shakeLevel > 2 & !smashsoundhit){
					smashsoundhit = true;
					PlaySound(R.raw.breakglasss);
				}
				//draw smash
				gl.glPushMatrix();
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mElementVertexBuffer);
				gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mStandTextCoordsBuffer);
				gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[7]);

				gl.glEnable(GL10.GL_TEXTURE_2D);
				if (FadeSlimeFlag){
					ctemp[0] = RedShader * fadeFactor;
					ctemp[1] = GreenShade * fadeFactor;
					ctemp[2] = BlueShade * fadeFactor;
					gl.glColor4f(ctemp[0], ctemp[1], ctemp[2], ctemp[2]);
				}
				gl.glTranslatef(0f, 0f, -1.1f);
				gl.glEnable(GL10.GL_BLEND);
				gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
				gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);				
				gl.glPopMatrix();
			}else{
				smashsoundhit = false;
			}
	
		}
		
		/**
		 * Scales every slime point by (60 - endcount)/60, for example by 0.5 at endcount 30. draw
		 * calls it on each frame of the end fade, so the scaling compounds, and at endcount 60
		 * every point becomes 0.
		 */
		void FadeSlimeDrips()
		{
			int x, y;
			float mmu;

			if (endcount <= 60)
			{
				mmu = (60 - endcount) / 60f;
				for (x = 0; x < 45; x++)
				{
					for (y = 0; y < 45; y++)
					{
						Slimepoints[x][y] *= mmu;
					}
				}
			}
		}
	}

	/**
	 * TimerValidFlag records whether helloTimer holds a running timer, so cancel is called only
	 * then.
	 */
	public void requestStop()
	{
		beer.mDone = true;
		if (TimerValidFlag){
			helloTimer.cancel();
		}
		TimerValidFlag = false;
	}
	
	/**
	 * Unloads all eight sounds, resets the SoundManager and loads them again. draw calls this at
	 * the end of a glass, before starting SecondActivity.
	 */
	public void RestartAudio(){
		
		Sounder.unloadSound(R.raw.servo);
		Sounder.unloadSound(R.raw.data01);
		Sounder.unloadSound(R.raw.ch_fill);
		Sounder.unloadSound(R.raw.shakefizz);
		Sounder.unloadSound(R.raw.burp);
		Sounder.unloadSound(R.raw.breakglasss);
		Sounder.unloadSound(R.raw.moocompress);
		Sounder.unloadSound(R.raw.floop);
		Sounder.reInit();
		
		Sounder.loadSound(R.raw.servo);
		Sounder.loadSound(R.raw.data01);
		Sounder.loadSound(R.raw.ch_fill);
		Sounder.loadSound(R.raw.shakefizz);
		Sounder.loadSound(R.raw.burp);
		Sounder.loadSound(R.raw.breakglasss);
		Sounder.loadSound(R.raw.moocompress);
		Sounder.loadSound(R.raw.floop);
	}

	/**
	 * The flag makes sure only one SoundManager is created. The SOUND_* fields receive raw ids,
	 * while the smash, moo and floop sounds are loaded without fields.
	 */
	public void initSounds(){
		if (! SounderSoundsLoaded){
			SounderSoundsLoaded = true;
			Sounder = new SoundManager(this);
			SOUND_Button = rSOUND_Button;
			Sounder.loadSound(R.raw.servo);
			SOUND_Data = rSOUND_Data;
			Sounder.loadSound(R.raw.data01);
			SOUND_Fill = rSOUND_Fill;
			Sounder.loadSound(R.raw.ch_fill);
			SOUND_Shake = rSOUND_Shake;
			Sounder.loadSound(R.raw.shakefizz);
			SOUND_Burp = rSOUND_Burp;
			Sounder.loadSound(R.raw.burp);
			Sounder.loadSound(R.raw.breakglasss);
			Sounder.loadSound(R.raw.moocompress);
			Sounder.loadSound(R.raw.floop);
		}
	}
	
	/**
	 * Plays a sound by raw resource id. The second argument is always 0 here.
	 */
	public void PlaySound(int rFileName){
		Sounder.playSound(rFileName, 0);
	}

	private Timer helloTimer;
    private Timer startTimer;
	
	/**
	 * Replays the sound on a Timer thread, first after 2800 ms and then every 1800 ms. Each tick
	 * cancels the timer once FadeFizzFlag is set or TimerValidFlag is cleared.
	 */
	public void PlaySoundLoop(int rFileName){
		FadeFizzFlag = false;
		LoopSoundFile = rFileName;
		helloTimer = new Timer();
		TimerValidFlag = true;
		helloTimer.scheduleAtFixedRate(new TimerTask() {
		    @Override
		    public void run() {
		    	if (TimerValidFlag & !FadeFizzFlag){
		    			Sounder.playSound(LoopSoundFile, 0);	
		    	}else{
		    		if (TimerValidFlag)helloTimer.cancel();
		    		TimerValidFlag = false;
		    	}
		    }
		},2800, 1800);
	}

	public void SetVolume(int rFileName, float vol){
	}

	/**
	 * Cancels the repeating timer started by PlaySoundLoop.
	 */
	public void StopSound(int rFileName){
		if (TimerValidFlag)helloTimer.cancel();
		TimerValidFlag = false;
	}
	
	/**
	 * Resets the fill and the logo counter and reloads the sounds that onPause unloaded. The
	 * loading state cleared in onPause makes the renderer reload textures step by step.
	 */
	@Override
	protected void onResume() {
	    super.onResume();
	    mAndroidSurface.onResume();
	    beer.ResetFluid();
	    beer.Ani_count = 0;

		Sounder.loadSound(R.raw.servo);
		Sounder.loadSound(R.raw.data01);
		Sounder.loadSound(R.raw.ch_fill);
		Sounder.loadSound(R.raw.shakefizz);
		Sounder.loadSound(R.raw.burp);
		Sounder.loadSound(R.raw.breakglasss);
		Sounder.loadSound(R.raw.moocompress);
		Sounder.loadSound(R.raw.floop);

		
	    mAndroidSurface.onResume();
	    if (mAdView != null) {
	    	mAdView.resume();
	    }
	}
	private void beginSecondActivity(){	
		Intent intent = new Intent(this, SecondActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Cancels the loop timer, unloads sounds, unregisters the accelerometer and resets the loading
	 * and intro state. finish() then ends the activity, so any pause, including the one caused by
	 * starting SecondActivity, closes this screen.
	 */
	@Override
	protected void onPause()
	{
		if (TimerValidFlag)helloTimer.cancel();
		TimerValidFlag = false;
		Sounder.loadSound(R.raw.servo);
		Sounder.loadSound(R.raw.data01);
		Sounder.unloadSound(R.raw.ch_fill);
		Sounder.unloadSound(R.raw.shakefizz);
		Sounder.unloadSound(R.raw.burp);
		Sounder.unloadSound(R.raw.breakglasss);
		Sounder.unloadSound(R.raw.moocompress);
		Sounder.unloadSound(R.raw.floop);
		
		Sounder.reInit();
		// Loading again on resume registers a new listener.
		if (MyListener != null) ((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(MyListener);

	    // With loadPlace 0 and DoneLoaded false, the next onDrawFrame goes back into LoadPieces.
	    // The renderer's xone stays false, so oglsetup is not repeated.
	    beer.loadPlace = 0;
		beer.DoneLoaded = false;
		beer.BeerDisplayMode = 0;
		beer.ScreenHitFlag = false;
		beer.mButtonDone = false;
		beer.mButtonExit = false;
		mAndroidSurface.onPause();
		if (mAdView != null) {
			mAdView.pause();
	    }
		super.onPause();
		finish();
	}

	/**
	 * Kept so onPause can unregister it. It is null until loading has finished, which the null
	 * check in onPause allows for.
	 */
	SensorEventListener MyListener;
	Sensor myAcc;

	public static final String PREFS_NAME = "preferences";

	/**
	 * Blend weights for the sensor filters: 0.05 for the slow average, 0.1 inside the diff.
	 */
	protected static final float kFilteringFactor = 0.05f;
	protected static final float kFastFilteringFactor = 0.1f;
	public boolean first_run_flag;
	public boolean slimeDisabled;
	public boolean smashEnabled;
	boolean hitzonce=true;
	boolean init2 = true;
	/**
	 * While true, onDrawFrame draws and loads nothing.
	 */
	public boolean LoadPhase = false;
	/**
	 * Makes the first loading frame draw only, so the loading image appears before any texture is
	 * uploaded.
	 */
	public boolean InitOnceFlag = true;
	public boolean TimerValidFlag = false;
	boolean GLsurfVisible = true;

	int cMode;
	/**
	 * Start time of the previous frame, used by draw's 17 ms pacing.
	 */
	long xstartTime;
	long xendTime;

	   /**
	    * Maps an AdRequest error code to readable text. Any other code gives an empty string.
	    */
	   private String getErrorReason(int errorCode) {
	    String errorReason = "";
	    switch (errorCode) {
	      case AdRequest.ERROR_CODE_INTERNAL_ERROR:
	        errorReason = "Internal error";
	        break;
	      case AdRequest.ERROR_CODE_INVALID_REQUEST:
	        errorReason = "Invalid request";
	        break;
	      case AdRequest.ERROR_CODE_NETWORK_ERROR:
	        errorReason = "Network Error";
	        break;
	      case AdRequest.ERROR_CODE_NO_FILL:
	        errorReason = "No fill";
	        break;
	    }
	    return errorReason;
	}
}
