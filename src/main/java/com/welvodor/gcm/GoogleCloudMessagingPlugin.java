/*
 * Exposes GCM registration to the host as a lazily created singleton plugin. onActivityCreate
 * reads the test mode and server URLs from BabelConfig, passes them to GCMessaging.init and keeps
 * the activity. isRegistered and register use that activity as their context. Both return false
 * before create runs or after onActivityDestroy clears it.
 */
package com.welvodor.gcm;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.welvodor.MandoPlugin;
import com.welvodor.BabelConfig;

public class GoogleCloudMessagingPlugin extends MandoPlugin {

	private final static String TAG = "Mando / GCM Notif";
	
    private static GoogleCloudMessagingPlugin s_oInstance = null;

    /**
     * Context for every GCMessaging call; null outside the window from onActivityCreate to
     * onActivityDestroy.
     */
    private Activity m_oActivity;

    public static GoogleCloudMessagingPlugin instance() {
        if(s_oInstance == null)
            s_oInstance = new GoogleCloudMessagingPlugin();

        return s_oInstance;
    }
    
    public String getName () {
        return "com.welvodor.gcm";
    }

    @Override
    public void onActivityCreate(Activity oActivity) {        
        final boolean bTestMode = BabelConfig.getBool("com.welvodor.gcm.test");
        final String sRegisterURL = BabelConfig.getString("com.welvodor.gcm.register_url");
        final String sUnregisterURL = BabelConfig.getString("com.welvodor.gcm.unregister_url");
        GCMessaging.init(oActivity, bTestMode, sRegisterURL, sUnregisterURL);

        m_oActivity = oActivity;
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) { 
	}

    @Override
    public void onActivityDestroy (Activity oActivity) {
        m_oActivity = null;
    }

    public boolean isRegistered() {
        if(m_oActivity != null) {
            return GCMessaging.isRegistered(m_oActivity);
        } else 
            return false;
    }

    /**
     * true registers with GCM and then the server, false unregisters; the result is the success
     * flag of the GCMessaging call.
     */
    public boolean register(boolean bEnabled) {
        boolean bRet = false;
        
        if(m_oActivity != null) {
            if(bEnabled)
                bRet = GCMessaging.registerGCM(m_oActivity);
            else
                bRet = GCMessaging.unregisterGCM(m_oActivity);
        }
        else
            Log.d(TAG, "GCM notification are disabled in this build. Ignoring request.");
        
        return bRet;
    }
}
