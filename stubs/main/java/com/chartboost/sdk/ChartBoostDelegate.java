/*****************************************************
 * Stand-in for the Chartboost ad SDK's delegate: the interstitial callbacks the SDK makes.
 ******************************************************/
package com.chartboost.sdk;

import android.view.View;

public interface ChartBoostDelegate
{
	void didDismissInterstitial(View interstitialView);

	void didCloseInterstitial(View interstitialView);

	void didClickInterstitial(View interstitialView);

	boolean shouldDisplayInterstitial(View interstitialView);

	void didFailToLoadInterstitial();

	boolean shouldRequestInterstitial();
}
