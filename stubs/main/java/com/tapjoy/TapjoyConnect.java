/*****************************************************
 * Stand-in for the Tapjoy offer-wall SDK's connection. No offer wall is reachable here, so no
 * offer is ever completed: the points balance is kept in memory, starts at 0 and no call raises
 * it. Spending takes an amount up to the balance and reports what is left.
 ******************************************************/
package com.tapjoy;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class TapjoyConnect
{
	private static final String		TAG				= "TapjoyConnect";
	private static final String		CURRENCY_NAME	= "points";

	private static TapjoyConnect	s_oInstance		= null;

	private final Context			m_oContext;
	private final String			m_sUserId		= UUID.randomUUID().toString();
	private int						m_iPoints		= 0;

	private TapjoyConnect(Context oContext)
	{
		m_oContext = oContext;
	}

	public static void requestTapjoyConnect(Context oContext, String sAppId, String sSecretKey)
	{
		Log.i(TAG, "Connecting " + oContext.getPackageName() + " with app id \"" + sAppId + "\"");
		s_oInstance = new TapjoyConnect(oContext);
	}

	public static TapjoyConnect getTapjoyConnectInstance()
	{
		return s_oInstance;
	}

	public String getUserID()
	{
		return m_sUserId;
	}

	// No offer is completed and no video is served here, so neither notifier is ever called.
	public void setEarnedPointsNotifier(TapjoyEarnedPointsNotifier oNotifier)
	{
	}

	public void initVideoAd(TapjoyVideoNotifier oNotifier)
	{
	}

	public void showOffers()
	{
		Log.i(TAG, "Showing offers to " + m_sUserId + " in " + m_oContext.getPackageName());
	}

	public void getTapPoints(TapjoyNotifier oNotifier)
	{
		oNotifier.getUpdatePoints(CURRENCY_NAME, m_iPoints);
	}

	public void spendTapPoints(int iAmount, TapjoySpendPointsNotifier oNotifier)
	{
		if ((iAmount < 0) || (iAmount > m_iPoints))
		{
			oNotifier.getSpendPointsResponseFailed("Cannot spend " + iAmount + " of " + m_iPoints + " " + CURRENCY_NAME);
			return;
		}

		m_iPoints -= iAmount;
		oNotifier.getSpendPointsResponse(CURRENCY_NAME, m_iPoints);
	}
}
