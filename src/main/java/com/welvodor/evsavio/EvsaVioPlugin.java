/*
 * Wraps the EvsaVio SDK behind a singleton MandoPlugin. onActivityCreate stores the activity and
 * initializes the SDK with a test flag read from BabelConfig, and onActivityDestroy clears it
 * again. Every method other than onActivityCreate checks the stored activity first. Before create
 * or after destroy, actions do nothing and queries return false or 0. Each activity start launches
 * any pending reward notification.
 */
package com.welvodor.evsavio;

import android.app.Activity;
import android.content.Intent;

import com.welvodor.MandoPlugin;
import com.welvodor.BabelConfig;
import com.evsavio.android.EvsaVio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class EvsaVioPlugin extends MandoPlugin
{
	private static final String TAG = "Mando / EvsaVio";
	/**
	 * Created on the first call to instance() and then returned on every later call.
	 */
	private static EvsaVioPlugin s_oInstance;
	/**
	 * Holds the activity from the latest onActivityCreate and is null after onActivityDestroy;
	 * isEnabled reports exactly this, so it also serves as the enabled flag.
	 */
	private Activity m_oActivity = null;

	/***********************************************************************/
	/** Singleton pattern. **/
	/***********************************************************************/
	public static EvsaVioPlugin instance()
	{
		if (s_oInstance == null)
			s_oInstance = new EvsaVioPlugin();
		return s_oInstance;
	}

	/***********************************************************************/
	/** MandoPlugin implementation. **/
	/***********************************************************************/
	@Override
	public String getName()
	{
		return "com.welvodor.evsavio";
	}

	/***********************************************************************/
	@Override
	public void onActivityCreate(Activity oActivity)
	{
		logd(TAG, "Initializing Pocket Change.");
		m_oActivity = oActivity;
		// Whether the SDK runs in test mode comes from the BabelConfig boolean under the plugin's
		// own key.
		EvsaVio.initialize(oActivity, "", BabelConfig.getBool("com.welvodor.evsavio.test"));
	}

	/***********************************************************************/
	@Override
	public void onActivityDestroy(Activity oActivity)
	{
		// From here on every SDK call in this class is skipped until the next onActivityCreate.
		m_oActivity = null;
	}

	/***********************************************************************/
	@Override
	public void onActivityStart(Activity oActivity)
	{
		// Each time the activity starts, a waiting reward notification is shown, if the SDK has
		// one.
		displayReward();
	}

	/***********************************************************************/
	/** Methods. **/
	/***********************************************************************/
	public void openShop()
	{
		logd(TAG, "Open shop.");
		if (m_oActivity != null)
			EvsaVio.openShop();
	}

	/***********************************************************************/
	public void displayReward()
	{
		logd(TAG, "Display reward.");
		if (m_oActivity != null)
		{
			// A null intent means no reward is waiting, so nothing is launched.
			Intent rewardIntent = EvsaVio.getPendingNotificationIntent();
			if (rewardIntent != null)
				m_oActivity.startActivity(rewardIntent);
		}
	}

	/***********************************************************************/
	public boolean isEnabled()
	{
		return m_oActivity != null;
	}

	/***********************************************************************/
	public boolean hasReward()
	{
		// When there is no activity the result stays false and no log line is written.
		boolean bHasReward = false;
		if (m_oActivity != null)
		{
			Intent rewardIntent = EvsaVio.getPendingNotificationIntent();
			if (rewardIntent != null)
				bHasReward = true;
			logd(TAG, "Has reward? " + bHasReward);
		}
		return bHasReward;
	}

	/***********************************************************************/
	public void rewardTokens(int iAmount)
	{
		logd(TAG, "Reward tokens: " + iAmount);
		// Passes a null reward id, unlike the two-argument overload, which forwards the caller's
		// id.
		if (m_oActivity != null)
			EvsaVio.grantReward(null, iAmount);
	}

	/***********************************************************************/
	public void rewardTokens(String sRewardId, int iAmount)
	{
		logd(TAG, "Reward tokens: " + sRewardId + "/" + iAmount);
		if (m_oActivity != null)
			EvsaVio.grantReward(sRewardId, iAmount);
	}

	/***********************************************************************/
	public void onAppEventTriggered(String sEventName)
	{
		logd(TAG, "App event triggered: " + sEventName);
		if (m_oActivity != null)
			EvsaVio.onAppEventTriggered(sEventName);
	}

	/***********************************************************************/
	public boolean hasPurchasedProduct(String sku)
	{
		logd(TAG, "hasPurchasedProduct: " + sku);
		// Without an activity this answers false without asking the SDK; the quantity query below
		// likewise falls back to 0.
		return (m_oActivity != null) ? EvsaVio.hasPurchasedProduct(sku) : false;
	}
	
	/***********************************************************************/
	public int getQuantityPurchasedForProduct(String sku)
	{
		logd(TAG, "getQuantityPurchasedForProduct: " + sku);
		return (m_oActivity != null) ? EvsaVio.getQuantityPurchasedForProduct(sku) : 0;
	}
	
	/***********************************************************************/
	public void acknowledgeProductTransactions(String[] transactionIds)
	{
		if (m_oActivity != null)
		{
			// Copies the array into a new ArrayList so the SDK receives a Collection; the log and
			// the call both happen only when an activity is present.
			Collection<String> transactionIdsCollection = new ArrayList<String>(Arrays.asList(transactionIds));
			logd(TAG, "acknowledgeProductTransactions: " + transactionIdsCollection);
			EvsaVio.acknowledgeProductTransactions(transactionIdsCollection);
		}
	}
}
