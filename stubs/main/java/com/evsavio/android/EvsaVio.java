/*****************************************************
 * Stand-in for the EvsaVio rewards and purchases SDK. A granted reward becomes the pending
 * notification intent that the game shows; no store is reachable here, so every purchase answers
 * unpaid. Each call is logged under the tag "EvsaVio".
 ******************************************************/
package com.evsavio.android;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Collection;

public class EvsaVio
{
	private static final String	TAG						= "EvsaVio";
	public static final String	ACTION_REWARD			= "com.evsavio.android.REWARD";
	public static final String	EXTRA_REWARD_ID			= "reward_id";
	public static final String	EXTRA_AMOUNT			= "amount";

	private static Context		s_oContext				= null;
	private static Intent		s_oPendingNotification	= null;

	public static void initialize(Context oContext, String sAppId, boolean bTestMode)
	{
		s_oContext = oContext;
		Log.i(TAG, "Initialized " + oContext.getPackageName() + " with app id \"" + sAppId + "\", test " + bTestMode);
	}

	public static void openShop()
	{
		Log.i(TAG, "Opening shop in " + s_oContext.getPackageName());
	}

	public static Intent getPendingNotificationIntent()
	{
		return s_oPendingNotification;
	}

	public static void grantReward(String sRewardId, int iAmount)
	{
		Log.i(TAG, "Granting reward " + sRewardId + ": " + iAmount);
		s_oPendingNotification = new Intent(ACTION_REWARD)
				.setPackage(s_oContext.getPackageName())
				.putExtra(EXTRA_REWARD_ID, sRewardId)
				.putExtra(EXTRA_AMOUNT, iAmount);
	}

	public static void onAppEventTriggered(String sEventName)
	{
		Log.i(TAG, "App event " + sEventName);
	}

	public static boolean hasPurchasedProduct(String sSku)
	{
		Log.i(TAG, "Purchased " + sSku + "? no");
		return false;
	}

	public static int getQuantityPurchasedForProduct(String sSku)
	{
		Log.i(TAG, "Quantity purchased of " + sSku + ": 0");
		return 0;
	}

	public static void acknowledgeProductTransactions(Collection<String> oTransactionIds)
	{
		Log.i(TAG, "Acknowledged transactions " + oTransactionIds);
	}
}
