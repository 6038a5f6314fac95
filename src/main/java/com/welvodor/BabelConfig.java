package com.welvodor;

import android.content.Context;
import android.util.Log;

import java.util.Properties;

/*****************************************************
 * Handles the config for the Graphic persistence.
 ******************************************************/
public class BabelConfig
{
	private static Properties m_oBabelConfiguration = new Properties();

	/**************************************
	 * Initializes, reads and import all graphic config from the properties file.
	 * 
	 * @param oContext Activity Context.
	 * @param iConfigPropertyResourceId Raw resource id of the XML properties file.
	 ***************************************/
	public static void onInit(Context oContext, int iConfigPropertyResourceId)
	{
		// Clearing first means keys from an earlier load do not carry over, and a failed load
		// leaves the configuration empty.
		m_oBabelConfiguration.clear();

		// Loads configuration file.
		try
		{
	        m_oBabelConfiguration.loadFromXML(oContext.getResources().openRawResource(iConfigPropertyResourceId));
		}
		catch (Exception e)
		{
			Log.d("Babel Graphic Config", "Unable to load Graphic config file, aborting.");
		}
	}	

	/**************************************
	 * Returns a string property
	 * 
	 * @param sProperty The property name.
	 * 
	 * @return The property value.
	 ***************************************/
	public static String getString(String sProperty)
	{
		return m_oBabelConfiguration.getProperty(sProperty);
	}

	/**************************************
	 * Returns a Bool property
	 * 
	 * @param sProperty The property name.
	 * 
	 * @return The property value.
	 ***************************************/
	public static Boolean getBool(String sProperty)
	{
		Boolean bValue = null;

        String sPropertyValue = m_oBabelConfiguration.getProperty(sProperty);
        try
		{
			// Boolean.parseBoolean does not throw. A missing key (null) or any text other than
			// "true" in any letter case gives false.
			bValue = Boolean.parseBoolean(sPropertyValue);
		}
		catch (Exception e) { }

		return bValue;
	}

	/**************************************
	 * Returns an integer property
	 * 
	 * @param sProperty The property name.
	 * 
	 * @return The property value.
	 ***************************************/
	public static int getInteger(String sProperty)
	{
		int iValue = 0;

        String sPropertyValue = m_oBabelConfiguration.getProperty(sProperty);
        try
		{
			// Integer.parseInt throws on null or malformed text such as "12a", so a missing or
			// invalid key reads as 0.
			iValue = Integer.parseInt(sPropertyValue);
		}
		catch (Exception e) { }

		return iValue;
	}
}
