/*
 * Starts fluid again and finishes itself within the same onCreate, so this screen shows nothing
 * and does not stay on the back stack.
 */
package com.ixmetor.water;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by fluid once the glass is drunk: brings a new full glass back by starting fluid again.
 */
public class SecondActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, fluid.class));
		finish();
	}
}
