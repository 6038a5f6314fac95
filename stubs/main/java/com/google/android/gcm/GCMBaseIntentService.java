/*****************************************************
 * Stand-in for Google Cloud Messaging's base intent service: keeps or clears the registration id
 * that a REGISTRATION intent carries and calls the matching callback, and hands RECEIVE intents
 * to onMessage.
 ******************************************************/
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService
{
	protected GCMBaseIntentService(String... aSenderIds)
	{
		super("GCMIntentService-" + String.join(",", aSenderIds));
	}

	protected abstract void onRegistered(Context oContext, String sRegistrationId);

	protected abstract void onUnregistered(Context oContext, String sRegistrationId);

	protected abstract void onMessage(Context oContext, Intent oIntent);

	protected abstract void onError(Context oContext, String sErrorId);

	protected void onDeletedMessages(Context oContext, int iTotal)
	{
	}

	protected boolean onRecoverableError(Context oContext, String sErrorId)
	{
		return true;
	}

	@Override
	public final void onHandleIntent(Intent oIntent)
	{
		// Unlike the GCM library, this stub never passes an error extra to onError or
		// onRecoverableError, never passes deleted-message notices to onDeletedMessages, and
		// ignores other intents.
		if (GCMRegistrar.INTENT_REGISTRATION.equals(oIntent.getAction()))
		{
			String sRegistrationId = oIntent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
			if (sRegistrationId != null)
			{
				GCMRegistrar.setRegistrationId(this, sRegistrationId);
				onRegistered(this, sRegistrationId);
			}
			else if (oIntent.getStringExtra(GCMRegistrar.EXTRA_UNREGISTERED) != null)
			{
				String sOldRegistrationId = GCMRegistrar.getRegistrationId(this);
				GCMRegistrar.setRegistrationId(this, "");
				onUnregistered(this, sOldRegistrationId);
			}
		}
		else if (GCMRegistrar.INTENT_RECEIVE.equals(oIntent.getAction()))
			onMessage(this, oIntent);
	}
}
