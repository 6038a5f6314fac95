package com.welvodor.babelrising3d;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/*****************************************************
 * The start: plays the host's part and takes MainActivity through its whole life, with Android's
 * log on the console. Left out of the plain test run; run it with mvn test -Dtest=StartExample.
 ******************************************************/
@RunWith(RobolectricTestRunner.class)
public class StartExample
{
	@Test
	public void run()
	{
		ShadowLog.stream = System.out;
		Robolectric.buildActivity(MainActivity.class).create().start().resume().pause().stop().destroy();
	}
}
