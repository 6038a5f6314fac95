package com.welvodor.Flurry;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.welvodor.Config.CompilationGeneratedConfig;

import java.util.HashMap;
import java.util.Map;

/*****************************************************
 * Provides statistics analytics through Flurry.
 ******************************************************/
public class Flurry
{
	private static final String 	s_sLoggingTag 	= "Mando / Flurry";
	
	static boolean				s_bEnabled			= false;
	private static boolean		s_bLogEnabled		= true;
	private static Context 		s_oActivityContext	= null;

	private static boolean		s_bHasMetRequirements = false;
	
	/**************************************
	 * Callback event responsible for storing the activity that calls the plugin.
	 * 
	 * @param oContext Activity Context.
	 ***************************************/
	public static void OnActivityCreate(Context oContext)
	{
		s_oActivityContext = oContext;
		
		Log.d(s_sLoggingTag, "Created Activity: " + ((oContext == null) ? "Failure" : "Success"));
		
		// Requirements count as met as soon as this is called, even when oContext is null.
		s_bHasMetRequirements = true;
	}
	
	/**************************************
	 * Callback event invoked when the status of a requirement gets updated.
	 * 
	 * @param bHasMetRequirements Returns true if there are no missing requirements.
	 ***************************************/
	
	public static void OnUpdateRequirements(boolean bHasMetRequirements)
	{
	}
	
	/**************************************
	 * Callback event called on Activity start.
	 * If there's no satisfied requirement, the plugin is not started.
	 ***************************************/
	public static void OnActivityStart()
	{
		if(!s_bHasMetRequirements)
		{
			Log.i(s_sLoggingTag, "OnActivityStart: Requirement is not met. Not Starting.");
		}
		else
		{
			Log.i(s_sLoggingTag, "OnActivityStart: Requirement is met.");
			
			// s_bEnabled gates onLogEvent and onStopLogEvent, so events sent before start or after
			// stop are dropped.
			s_bEnabled = true;		
			
			FlurryAgent.setLogLevel(Log.INFO);
			FlurryAgent.setLogEnabled(s_bLogEnabled);
		// Initializing Flurry
			FlurryAgent.init(s_oActivityContext, CompilationGeneratedConfig.sFlurryKey);	
			FlurryAgent.onStartSession(s_oActivityContext);
		}
	}
	
	/**************************************
	 * Callback event called on Activity stop.
	 * If there was no previous start, the plugin will not try to stop it.
	 ***************************************/
	
	public static void OnActivityStop()
	{
		if(!s_bEnabled)
		{
			Log.d(s_sLoggingTag, "OnActivityStop: Activity was not enabled.");
		}
		else
		{
			// Cleared before ending the session, so calls made after stop only log and return.
			s_bEnabled = false;
			Log.i(s_sLoggingTag, "OnActivityStop: Stopping.");	
			FlurryAgent.onEndSession(s_oActivityContext);
		}
	}
	
	/**************************************
	 * Logs an event. The event can be a timed event or a standard one. 
	 * sEventInfo contains information formatted in the following way: 
	 * 
	 * sInfoKey0;sInfoValue0|sInfoKey1;sInfoValue1|sInfoKey2;sInfoValue2 etc... 
	 * 
	 * A proper map/dictionary is nedeed by Flurry, so this function parses the info and 
	 * rebuilds the structure needed by Flurry.
	 * The Flurry call is posted to the UI thread.
	 * 
	 * @param sEventName The name of the event.
	 * @param bTimed True if the event is timed.
	 * @param sEventInfo Information formatted as described above about the event e.g level;1|
	 ***************************************/
	
	public static void onLogEvent(final String sEventName, final boolean bTimed, String sEventInfo)
	{
		if(!s_bEnabled)
		{
			Log.d(s_sLoggingTag, "onLogEvent: Activity is not enabled.");
		}
		else
		{
			// The map is filled on the caller's thread and then handed to the UI-thread runnable.
			// It is not changed after that.
			final Map<String, String> oMap = new HashMap<String, String>();
			
			fillMap(oMap,sEventInfo);
			
			if(s_bLogEnabled)
			{
				Log.d(s_sLoggingTag, "Event Name: " + sEventName + "; Timed ? " + bTimed + "; Event Info: " + sEventInfo);
			
			// Logging the created Map
				for (Map.Entry<String, String> entry : oMap.entrySet())
				{
				    Log.d(s_sLoggingTag, entry.getKey() + " :  " + entry.getValue());
				}
			}
		// The Flurry call is posted to the UI Thread
			Log.d(s_sLoggingTag, "Logging event: " + sEventName);		
			
			// The stored context must be an Activity, or the cast below throws ClassCastException.
			((Activity)s_oActivityContext).runOnUiThread(new Runnable() {
				@Override
		        public void run() 
				{
					FlurryAgent.logEvent(sEventName, oMap, bTimed);
		        }
				});			
		}
	}
	
	/**************************************
	 * Stops a timed Event and logs it to be displayed in Flurry's events. 
	 * To distinguish from the normal events, the name is prefixed with 'Stop'. 
	 * The Flurry calls are posted to the UI thread.
	 * 
	 * @param sEventName The name of the event.
	 * @param sEventInfo Information formatted as described in onLogEvent about the event e.g level;1|
	 ***************************************/
	
	public static void onStopLogEvent(final String sEventName, String sEventInfo)
	{
		if(!s_bEnabled)
		{
			Log.d(s_sLoggingTag, "onStopLogEvent: Activity is not enabled.");
		}
		else
		{
			final Map<String, String> oMap = new HashMap<String, String>();
			
			fillMap(oMap,sEventInfo);	
			
			
			if(s_bLogEnabled)
			{
			
				Log.d(s_sLoggingTag, "Stop Event Name: " + sEventName + "; Event Info: " + sEventInfo);
	
	
			// Logging the created Map	
				for (Map.Entry<String, String> entry : oMap.entrySet())
				{
				    Log.d(s_sLoggingTag, entry.getKey() + "   " + entry.getValue());
				}
			}

			Log.d(s_sLoggingTag, "Ending event logging: " + sEventName);
			
			((Activity)s_oActivityContext).runOnUiThread(new Runnable() 
			{
				@Override
		        public void run() 
				{					
					FlurryAgent.endTimedEvent(sEventName);
	
					// The summary event gets a prefixed name, for example "LevelPlay" becomes
					// "StopLevelPlay", so it does not merge with the timed event.
					FlurryAgent.logEvent("Stop" + sEventName, oMap);
			        
		        }
				});			
		}
	}
	
	/**************************************
	 * Gets the parameters and fills the map with parsed data: 
	 * "duration;100|levelid;1|" becomes "duration" -> "100" and "levelid" -> "1" in Flurry's map.
	 * Only entries terminated by '|' are read.
	 * 
	 *  @param oMapToFill A reference to the map that needs to be filled.
	 *  @param sEventInfo A string containing all the needed info encoded as described above.
	 ***************************************/
	
	private static void fillMap(Map<String, String> oMapToFill, String sEventInfo)
	{
		// A null sEventInfo throws NullPointerException at the first indexOf. An empty string adds
		// nothing.
		int iStartEntry				= 0;	
		int iEntryDelimiter			= 0;
		int iKeyValueDelimiter		= 0;
		
		String sEntry				= "";
		String sKey					= "";
		String sValue				= "";
		
	// Filling Flurry's dictionary/map
		iEntryDelimiter = sEventInfo.indexOf('|');
			
		// For "a;1|b;2" only "a" -> "1" is added, because the trailing "b;2" has no '|'. For a
		// repeated key, the later value wins.
		while(iEntryDelimiter >= 0)
		{
			sEntry 					= sEventInfo.substring(iStartEntry, iEntryDelimiter);
			// An entry without ';' (including an empty one from "||") gives -1 here. The substring
			// below then throws StringIndexOutOfBoundsException and aborts the caller.
			iKeyValueDelimiter 		= sEntry.indexOf(';');
		
			sKey 					= sEntry.substring(0, iKeyValueDelimiter);
			// Only the first ';' splits the entry. For "level;1" the delimiter is 5, giving
			// "level" -> "1". For "a;b;c" the result is "a" -> "b;c".
			sValue 					= sEntry.substring(iKeyValueDelimiter + 1);
		
			oMapToFill.put(sKey, sValue);
			iStartEntry				= iEntryDelimiter + 1;
			// The search resumes just past the last '|' so each entry is read once.
			iEntryDelimiter 		= sEventInfo.indexOf('|', iStartEntry);
		}
	}
}
