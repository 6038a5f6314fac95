/*****************************************************
 * Stand-in for the Tapjoy offer-wall SDK's TapjoySpendPointsNotifier callback.
 ******************************************************/
package com.tapjoy;

public interface TapjoySpendPointsNotifier
{
	void getSpendPointsResponse(String currencyName, int pointTotal);
	void getSpendPointsResponseFailed(String error);
}
