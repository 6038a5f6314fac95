/*****************************************************
 * Stand-in for the Chartboost ad SDK: one shared instance per process. Each cache or show request
 * asks the delegate first and is logged under the tag "ChartBoost"; as no ad network is reachable
 * here, every request it lets through then fails to load.
 ******************************************************/
package com.chartboost.sdk;

import android.content.Context;
import android.util.Log;

public class ChartBoost
{
	private static final String	TAG					= "ChartBoost";
	private static final String	DEFAULT_LOCATION	= "Default";

	private static ChartBoost	s_oSharedInstance	= null;

	private Context				m_oContext			= null;
	private ChartBoostDelegate	m_oDelegate			= null;
	private String				m_sAppId			= null;
	private String				m_sAppSignature		= null;

	public static ChartBoost getSharedChartBoost(Context oContext)
	{
		if (s_oSharedInstance == null)
			s_oSharedInstance = new ChartBoost();

		s_oSharedInstance.m_oContext = oContext;
		return s_oSharedInstance;
	}

	public void setDelegate(ChartBoostDelegate oDelegate)
	{
		m_oDelegate = oDelegate;
	}

	public void setAppId(String sAppId)
	{
		m_sAppId = sAppId;
	}

	public void setAppSignature(String sAppSignature)
	{
		m_sAppSignature = sAppSignature;
	}

	public void install()
	{
		Log.i(TAG, "Installed for " + m_oContext.getPackageName() + " with app id \"" + m_sAppId
				+ "\" and signature \"" + m_sAppSignature + "\"");
	}

	public void showInterstitial()
	{
		showInterstitial(DEFAULT_LOCATION);
	}

	public void showInterstitial(String sLocation)
	{
		requestInterstitial("Show", sLocation);
	}

	public void cacheInterstitial()
	{
		cacheInterstitial(DEFAULT_LOCATION);
	}

	public void cacheInterstitial(String sLocation)
	{
		requestInterstitial("Cache", sLocation);
	}

	private void requestInterstitial(String sAction, String sLocation)
	{
		if ((m_oDelegate != null) && !m_oDelegate.shouldRequestInterstitial())
		{
			Log.i(TAG, sAction + " interstitial at " + sLocation + ": refused by the delegate");
			return;
		}

		Log.i(TAG, sAction + " interstitial at " + sLocation + ": no ad network, load failed");
		if (m_oDelegate != null)
			m_oDelegate.didFailToLoadInterstitial();
	}
}
