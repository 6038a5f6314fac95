/*****************************************************
 * Stand-in for the Flurry analytics SDK's FlurryAgent. No analytics service is reachable here, so
 * each session and event is written to the Android log under the tag "FlurryAgent" instead.
 ******************************************************/
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public final class FlurryAgent
{
	private static final String	TAG				= "FlurryAgent";

	/**
	 * Every message is printed at this priority, WARN unless setLogLevel changes it, so the level
	 * sets how events are logged instead of filtering the SDK's output as Flurry does.
	 */
	private static int			s_iLogLevel		= Log.WARN;
	private static boolean		s_bLogEnabled	= true;
	private static String		s_sApiKey		= null;

	public static void setLogLevel(int iLogLevel)
	{
		s_iLogLevel = iLogLevel;
	}

	public static void setLogEnabled(boolean bLogEnabled)
	{
		s_bLogEnabled = bLogEnabled;
	}

	public static void init(Context oContext, String sApiKey)
	{
		s_sApiKey = sApiKey;
		log("Initialized with key " + sApiKey);
	}

	public static void onStartSession(Context oContext)
	{
		log("Session started (" + s_sApiKey + "): " + oContext.getClass().getName());
	}

	public static void onEndSession(Context oContext)
	{
		log("Session ended: " + oContext.getClass().getName());
	}

	public static void logEvent(String sEventName, Map<String, String> oParameters, boolean bTimed)
	{
		log("Event " + sEventName + " " + new TreeMap<String, String>(oParameters) + " timed=" + bTimed);
	}

	public static void logEvent(String sEventName, Map<String, String> oParameters)
	{
		logEvent(sEventName, oParameters, false);
	}

	public static void endTimedEvent(String sEventName)
	{
		log("Timed event ended " + sEventName);
	}

	private static void log(String sMessage)
	{
		if (s_bLogEnabled)
			Log.println(s_iLogLevel, TAG, sMessage);
	}
}
