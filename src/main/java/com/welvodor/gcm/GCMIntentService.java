/*
 * Receives Google Cloud Messaging callbacks for the app and routes them to GCMessaging. A
 * successful registration posts device details to the notification server. An unregistration
 * removes the id from that server only when GCMRegistrar records the device as registered there.
 * Each incoming message becomes a tray notification. Other callbacks only log, and displayMessage
 * has an empty body, so its calls have no effect.
 */
package com.welvodor.gcm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "Mando / GCMIntentService";

    /**
     * Shared with GCMessaging.registerGCM, so the registration request and this service use the
     * same sender id.
     */
    @SuppressWarnings("hiding")
    static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    public GCMIntentService() {
        super(SENDER_ID);

        Log.d(TAG, "com.welvodor.babelrising3d.GCMIntentService created");
    }

    /**
     * Method called on device registered
     **/
    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.i(TAG, "Device registered: regId = " + registrationId);

        displayMessage(context, "Device registered: regId = " + registrationId);

        // Runs the blocking HTTP registration inline in this callback; it sets the
        // server-registered flag true on success and false on an I/O or package lookup failure.
        GCMessaging.serverRegister(context);
    }

    /**
     * Method called on device unregistered
     */
    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.i(TAG, "Device unregistered");

        displayMessage(context, "Device unregistered");

        if(GCMRegistrar.isRegisteredOnServer(context))
            GCMessaging.serverUnregister(context, registrationId);
        else {
            // Not registered on the server, nothing to remove there.
            Log.i(TAG, "Ignoring unregister callback");
        }
    }

    /**
     * Method called on Receiving a new message
     */
    @Override
    protected void onMessage(Context context, Intent intent) {
        Log.i(TAG, "Received message");

        String message = "Received message";

        // The message content itself is not read here; createNotification takes title, text and
        // link from the intent extras.
        displayMessage(context, message);

        // notifies user
        GCMessaging.createNotification(context, intent);
    }

    /**
     * Method called on receiving a deleted message
     */
    @Override
    protected void onDeletedMessages(Context context, int total) {
        Log.i(TAG, "Received deleted messages notification");

        String message = "Received deleted messages notification total=" + total;

        displayMessage(context, message);
    }

    /**
     * Method called on Error
     */
    @Override
    public void onError(Context context, String errorId) {
        Log.i(TAG, "Received error: " + errorId);

        displayMessage(context, "Received error: " + errorId);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        Log.i(TAG, "Received recoverable error: " + errorId);

        displayMessage(context, "Received recoverable error: " + errorId);

        // Returning the base result keeps GCMBaseIntentService's default decision on whether to
        // retry.
        return super.onRecoverableError(context, errorId);
    }

    /**
     * Does nothing.
     */
    private static void displayMessage(Context context, String message) {
    }

}
