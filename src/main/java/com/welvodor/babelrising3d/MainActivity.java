/*
 * Runs the game's activity. onCreate loads the raw config, sets up the plugins, then starts Flurry
 * and Tapjoy. Each later lifecycle call is passed to the PluginManager singleton; Flurry is also
 * told of start and stop, and Tapjoy of resume. The plugins get the Back key before the activity
 * does.
 */
package com.welvodor.babelrising3d;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welvodor.BabelConfig;
import com.welvodor.PluginManager;
import com.welvodor.Config.CompilationGeneratedConfig;
import com.welvodor.Flurry.Flurry;
import com.welvodor.tapjoy.TapjoyMain;

/*****************************************************
 * The game's activity. Loads the config, starts the plugins and hands them every lifecycle
 * event. The engine draws the screen, so there is no layout.
 ******************************************************/
public class MainActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		BabelConfig.onInit(this, R.raw.config);
		CompilationGeneratedConfig.initPlugin();
		PluginManager.instance().onCreate(this, savedInstanceState);
		Flurry.OnActivityCreate(this);
		TapjoyMain.onInitTapjoy(this);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		PluginManager.instance().onStart();
		Flurry.OnActivityStart();
	}

	@Override
	protected void onStop()
	{
		// Plugins are stopped before the framework's own onStop runs, the reverse of onStart,
		// where super runs first; onPause and onDestroy keep the same order.
		PluginManager.instance().onStop();
		Flurry.OnActivityStop();
		super.onStop();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		PluginManager.instance().onResume();
		TapjoyMain.onResume();
	}

	@Override
	protected void onPause()
	{
		PluginManager.instance().onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		PluginManager.instance().onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		PluginManager.instance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed()
	{
		// The activity's default handling runs only when no plugin takes the key, and that default
		// finishes the activity.
		if (!PluginManager.instance().onBackPressed())
			super.onBackPressed();
	}
}
