package com.welvodor;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/*****************************************************
 * Mando Plugin base class.
 ******************************************************/
abstract public class MandoPlugin
{
    // Name identifying the plugin; also the prefix of its config keys.
    public abstract String getName();

    protected boolean m_bLogEnabled         = false;

    /**************************************
     * Plugin class constructor.
     ***************************************/
    public MandoPlugin()
    {
		// getName() runs before subclass field initializers, so it must not depend on instance
		// fields. BabelConfig.onInit must run before any plugin is built, or logging stays off.
		// Example key: "Foo.log.enabled".
		m_bLogEnabled = BabelConfig.getBool(getName() + ".log.enabled");
    }

    /**************************************
     * Called when the plugin is created.
     ***************************************/
    public void onActivityCreate(Activity oActivity)
    {

    }

    /**************************************
     * Called when the plugin is destroyed.
     ***************************************/
    public void onActivityDestroy(Activity oActivity)
    {

    }

    /**************************************
     * Called when the plugin received the onStart event.
     ***************************************/
    public void onActivityStart(Activity oActivity)
    {

    }

    /**************************************
     * Called when the plugin received the onStop event.
     ***************************************/
    public void onActivityStop(Activity oActivity)
    {

    }

    /**************************************
     * Called when the plugin received the onPause event.
     ***************************************/
    public void onActivityPause(Activity oActivity)
    {

    }

    /**************************************
     * Called when the plugin received the onResume event.
     ***************************************/
    public void onActivityResume(Activity oActivity)
    {

    }

    /**************************************
     * Called when the plugin received the onActivityResult event.
     ***************************************/
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

    }

    /**************************************
     * Called when the plugin received the onBackPressed event.
     ***************************************/
	public boolean onBackPressed()
	{
		// Returning false by default lets PluginManager offer the event to the next plugin and
		// then to the activity.
		return false;
	}
	
    /**************************************
     * Logs a Debug message, if logging is enabled.
     ***************************************/
    protected void logd(String sTag, String sMessage)
    {
		// All plugin debug output goes through this check, so it follows the per-plugin config
		// key.
		if (m_bLogEnabled)
			Log.d(sTag, sMessage);
    }

    /**************************************
     * Sends a message to the plugin.
     * 
     * @param sTarget      The name of the target object.
     * @param sFunction    The name of the target function.
     * @param sParameters  Parameters that will be sent to the message.
     ***************************************/
    protected void sendMessage( String sTarget, String sFunction, String sParameters )
    {
    	
    }
}
