package com.welvodor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/*****************************************************
 * Manager responsible for handling Plugin operations.
 * There must be only one instance of the Manager per activity. 
 ******************************************************/
public class PluginManager
{
	private static final String		TAG 			= "Mando / PluginManager";
	private static PluginManager	s_oInstance 	= null;

	/**************************************
	 * Creates the PluginManager class instance.
	 * The class is created as a singleton, so only one instance is returned.
	 * If the instance is null, it is created.
	 * 
	 * @return The PluginManager instance
	 ***************************************/
	public static PluginManager instance()
	{
		// The instance is created on the first call and is static, so later calls and later
		// activities get the same object.
		if (s_oInstance == null)
		{
			s_oInstance = new PluginManager();
		}
		
		return s_oInstance;
	}
    
	private HashMap<String, MandoPlugin>				mPlugins   			= new HashMap<String, MandoPlugin>();
	private Activity                                    m_oMainActivity		= null;

	/**************************************
	 * Checks if the specified Plugin Class is available and registers it.
	 * 
	 * @param sPluginClassName  Full path of the class to be registered.
	 ***************************************/
	private void checkAndRegisterPlugin( String sPluginClassName )
	{
		boolean bSuccess = false;

		// Trying to create an instance of the subscriber class.
		try
		{
			// The class must declare a static, no-argument method named "instance" on itself.
			// getDeclaredMethod ignores inherited methods, and invoke(null) needs a static method.
			// A missing class, a missing method or a non-MandoPlugin result ends in the catch
			// block.
			Class pluginClass = Class.forName(sPluginClassName);
	    	Method instanceMethod = pluginClass.getDeclaredMethod("instance");
	    	MandoPlugin oPluginInstance = (MandoPlugin)(instanceMethod.invoke(null));

	    	if (oPluginInstance != null)
	    	{
				// A plugin registers only if "<name>.enabled" is "true". A disabled plugin also
				// gets the failure warning below, because bSuccess stays false.
				bSuccess = BabelConfig.getBool(oPluginInstance.getName() + ".enabled");

	    		if (bSuccess)
				{
					Log.d(TAG, "Registering plugin: " + oPluginInstance.getName());
					// Plugins are keyed by name, so a second plugin with the same name replaces
					// the first.
					mPlugins.put(oPluginInstance.getName(), oPluginInstance);
				}
				else
				{
					Log.d(TAG, "Skipping plugin registration: " + oPluginInstance.getName());
				}
	    	}
		}
		catch (Exception e)
		{
			bSuccess = false;
		}
		
		if (bSuccess)
		{
			Log.d(TAG, "The plugin class was successfully registered: " + sPluginClassName);
		}
		else
		{
			Log.w(TAG, "Plugin registration failed: " + sPluginClassName + ". The plugin will be disabled.");
		}
	}

	/**************************************
	 * Registers all the enabled plugins and initialize them.
	 ***************************************/
	public void onCreate(Activity oMainActivity, Bundle savedInstanceState)
	{
		// Registering plugins.
		m_oMainActivity = oMainActivity;

		Log.d(TAG, "Registering plugins.");

		// BabelConfig must be loaded before this call, otherwise every plugin reads as disabled
		// and none is registered.
		checkAndRegisterPlugin("com.welvodor.googleplaybilling.MandoGooglePlayBillingPlugin");
		checkAndRegisterPlugin("com.welvodor.gcm.GoogleCloudMessagingPlugin");
		checkAndRegisterPlugin("com.welvodor.chartboost.ChartboostPlugin");
		checkAndRegisterPlugin("com.welvodor.evsavio.EvsaVioPlugin");
		
		// Initializing plugins.
		Log.d(TAG, "Initializing plugins.");
		
		// HashMap order is unspecified, so plugins must not rely on the order in which they
		// receive lifecycle calls.
		for (Map.Entry<String, MandoPlugin> plugin : mPlugins.entrySet())
		{
			plugin.getValue().onActivityCreate(oMainActivity);
		}
	}

	/**************************************
	 * Destroys all the enabled plugins.
	 ***************************************/
	public void onDestroy()
	{
		Log.d(TAG, "Destroying plugins.");
		
		for (Map.Entry<String, MandoPlugin> plugin : mPlugins.entrySet())
		{
			plugin.getValue().onActivityDestroy(m_oMainActivity);
		}
	
		// After this, no plugin receives events and getMainActivity returns null until onCreate
		// runs again.
		mPlugins.clear();
		m_oMainActivity = null;
	}

	/**************************************
	 * Sends the onStart event to the plugins.
	 ***************************************/
	public void onStart()
	{
		Log.d(TAG, "Forwarding onStart() event to plugins.");
		
		for (Map.Entry<String, MandoPlugin> plugin : mPlugins.entrySet())
		{
			plugin.getValue().onActivityStart(m_oMainActivity);
		}
	}

	/**************************************
	 * Sends the onStop event to the plugins.
	 ***************************************/
	public void onStop()
	{
		Log.d(TAG, "Forwarding onStop() event to plugins.");
		
		for (Map.Entry<String, MandoPlugin> plugin : mPlugins.entrySet())
		{
			plugin.getValue().onActivityStop(m_oMainActivity);
		}
	}

	/**************************************
	 * Sends the onPause event to the plugins.
	 ***************************************/
	public void onPause()
	{
		Log.d(TAG, "Forwarding onPause() event to plugins.");
		
		for (Map.Entry<String, MandoPlugin> plugin : mPlugins.entrySet())
		{
			plugin.getValue().onActivityPause(m_oMainActivity);
		}
	}

	/**************************************
	 * Sends the onResume event to the plugins.
	 ***************************************/
	public void onResume()
	{
		Log.d(TAG, "Forwarding onResume() event to plugins.");
		
		for (Map.Entry<String, MandoPlugin> plugin : mPlugins.entrySet())
		{
			plugin.getValue().onActivityResume(m_oMainActivity);
		}
	}

	/**************************************
	 * Sends the onActivityResult event to the plugins.
	 ***************************************/
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.d(TAG, "Forwarding onActivityResult to plugins.");
		
		for (Map.Entry<String, MandoPlugin> plugin : mPlugins.entrySet())
		{
			plugin.getValue().onActivityResult(requestCode, resultCode, data);
		}
	}

	/**************************************
	 * Forwards the onBackPressed events to the plugins, until one of the plugins manages the event.
	 ***************************************/
	public boolean onBackPressed()
	{
		boolean	bEventHandled	= false;
		
		Log.d(TAG, "Forwarding onBackPressed() event to plugins.");

		// The loop stops at the first plugin that returns true. With HashMap order, which plugin
		// wins is not fixed when several would handle the event.
		for (Map.Entry<String, MandoPlugin> plugin : mPlugins.entrySet())
		{
			if (plugin.getValue().onBackPressed())
			{
				bEventHandled = true;
				break;
			}
		}
		
		return bEventHandled;
	}
	
	/**************************************
	 * Checks if a given plugin is enabled.
	 * 
	 * @param sName The name of the plugin to check.
	 * 
	 * @return True if the plugin is enabled, false otherwise.
	 ***************************************/
    public boolean isPluginEnabled(String sName)
    {
    	// Enabled here means registered by onCreate and not yet cleared by onDestroy.
    	MandoPlugin oPlugin = mPlugins.get(sName);
		Log.d(TAG, "PluginManager.isPluginEnabled: " + (oPlugin != null) + ", " + sName);
    	return (oPlugin != null);
    }

	public void sendMessage( String sTarget, String sFunction, String sParameters )
	{

	}

	/**************************************
	 * Returns the main activity.
	 * 
	 * @return The main activity, if available or null.
	 ***************************************/
	public Activity getMainActivity()
	{
		return m_oMainActivity;
	}

}
