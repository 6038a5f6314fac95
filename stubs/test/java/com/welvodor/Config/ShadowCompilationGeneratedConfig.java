/*****************************************************
 * Stand-in for the game engine's native side of CompilationGeneratedConfig: a Robolectric shadow
 * that records and logs the version configuration file name the engine receives.
 ******************************************************/
package com.welvodor.Config;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CompilationGeneratedConfig.class)
public class ShadowCompilationGeneratedConfig
{
	public static String	s_sVersionConfigurationFileName	= null;

	@Implementation
	protected static void setVersionConfigurationFileName(String sFileName)
	{
		Log.i("Engine", "setVersionConfigurationFileName " + sFileName);
		s_sVersionConfigurationFileName = sFileName;
	}
}
