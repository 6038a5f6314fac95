/*****************************************************
 * Stand-in for Google Cloud Messaging's client registrar. No cloud service is reachable here, so
 * register and unregister answer as the service would: with a REGISTRATION intent to the app's
 * GCM service, carrying a new registration id or "unregistered". The id and the on-server flag
 * are kept in the app's preferences.
 ******************************************************/
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.util.UUID;

public final class GCMRegistrar
{
	private static final String	TAG						= "GCMRegistrar";
	private static final String	PREFERENCES				= "com.google.android.gcm";
	private static final String	PROPERTY_REG_ID			= "regId";
	private static final String	PROPERTY_ON_SERVER		= "onServer";

	static final String			INTENT_REGISTRATION		= "com.google.android.c2dm.intent.REGISTRATION";
	static final String			INTENT_RECEIVE			= "com.google.android.c2dm.intent.RECEIVE";
	static final String			EXTRA_REGISTRATION_ID	= "registration_id";
	static final String			EXTRA_UNREGISTERED		= "unregistered";

	public static void checkDevice(Context oContext)
	{
		// This stub checks only the API level, while the GCM library also throws when the device
		// lacks the Google Services Framework package.
		if (Build.VERSION.SDK_INT < 8)
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + Build.VERSION.SDK_INT + ")");
	}

	public static void register(Context oContext, String... aSenderIds)
	{
		String sSenderIds = String.join(",", aSenderIds);
		Log.i(TAG, "Registering " + oContext.getPackageName() + " for " + sSenderIds);
		answer(oContext, EXTRA_REGISTRATION_ID, sSenderIds + ":" + UUID.randomUUID());
	}

	public static void unregister(Context oContext)
	{
		Log.i(TAG, "Unregistering " + oContext.getPackageName());
		answer(oContext, EXTRA_UNREGISTERED, oContext.getPackageName());
	}

	public static void onDestroy(Context oContext)
	{
		Log.i(TAG, "Released for " + oContext.getPackageName());
	}

	public static String getRegistrationId(Context oContext)
	{
		// Unlike the GCM library, this stub stores no app version with the id, so an app update
		// does not clear it, and the on-server flag below never expires.
		return getPreferences(oContext).getString(PROPERTY_REG_ID, "");
	}

	public static boolean isRegistered(Context oContext)
	{
		return getRegistrationId(oContext).length() > 0;
	}

	public static boolean isRegisteredOnServer(Context oContext)
	{
		return getPreferences(oContext).getBoolean(PROPERTY_ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context oContext, boolean bFlag)
	{
		getPreferences(oContext).edit().putBoolean(PROPERTY_ON_SERVER, bFlag).commit();
	}

	static void setRegistrationId(Context oContext, String sRegistrationId)
	{
		getPreferences(oContext).edit().putString(PROPERTY_REG_ID, sRegistrationId).commit();
	}

	private static void answer(Context oContext, String sExtra, String sValue)
	{
		Intent oIntent = new Intent(INTENT_REGISTRATION).setPackage(oContext.getPackageName()).putExtra(sExtra, sValue);
		oContext.startService(oIntent);
	}

	private static SharedPreferences getPreferences(Context oContext)
	{
		return oContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
