/*
 * A GLSurfaceView that turns touches into flags on an attached fluid.FluidView: each handled touch
 * clears its smashsoundhit flag, and lifting the finger sets ScreenHitFlag. SetBeer must be called
 * before any touch arrives, because onTouchEvent reads the view's fields without a null check.
 */
package com.ixmetor.water;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

public class BasicGLSurfaceView extends GLSurfaceView implements
		SurfaceHolder.Callback {

	fluid.FluidView beer;

	BasicGLSurfaceView(Context context) {
		super(context);
	}

	public BasicGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void SetBeer(fluid.FluidView Nbeer) {
		beer = Nbeer;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Long presses are ignored unless the button view is shown
		if ((event.getEventTime() - event.getDownTime() > 2000)
				& !beer.mButtonView) {
		} else {
			beer.smashsoundhit = false;
			if (event.getAction() == MotionEvent.ACTION_UP) {
				beer.ScreenHitFlag = true;
			}
		}
		// Returning true consumes every event, including the down event, so the later ACTION_UP is
		// delivered here.
		return true;
	}
}
