/*
 * Compile-time constants switch the ad and billing integrations and supply identifiers;
 * Flurry.OnActivityStart reads sFlurryKey, and initPlugin hands the version settings file name to
 * native code.
 */
package com.welvodor.Config;

public class CompilationGeneratedConfig
{
	public static final boolean		USE_CHARTBOOST									= false;
	public static final String		CHARTBOOST_APP_ID								= "";
	public static final String		CHARTBOOST_SIGNATURE							= "";
	
	public static final String		sApplicationName								= "Babel Rising 3D!";
	public static final String		sFlurryKey										= "YOUR_FLURRY_API_KEY";
	public static final String		sVersionConfigurationFileName					= "VersionUserSettingsAndroidPremium";

	public static final boolean		USE_UNITYADS									= false;
	public static final boolean		USE_BILLING_HUB									= true; 
	
	public static void initPlugin()
	{
		setVersionConfigurationFileName(sVersionConfigurationFileName);
	}

    /**
     * Implemented natively, so calling it before its library is loaded throws
     * UnsatisfiedLinkError.
     */
    private native static void setVersionConfigurationFileName(String sFileName);

}
