/*****************************************************
 * Stand-in for the game engine's native side of TapjoyMain: a Robolectric shadow that records
 * and logs what the engine receives.
 ******************************************************/
package com.welvodor.tapjoy;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(TapjoyMain.class)
public class ShadowTapjoyMain
{
	private static final String		TAG			= "Engine";

	public static final List<Integer>	s_oMoneyGiven	= new ArrayList<Integer>();
	public static final List<Integer>	s_oLastEarnings	= new ArrayList<Integer>();

	@Implementation
	protected static void onGiveMoney(int iAmount)
	{
		Log.i(TAG, "onGiveMoney " + iAmount);
		s_oMoneyGiven.add(iAmount);
	}

	@Implementation
	protected static void onLastEarnings(int iAmount)
	{
		Log.i(TAG, "onLastEarnings " + iAmount);
		s_oLastEarnings.add(iAmount);
	}
}
