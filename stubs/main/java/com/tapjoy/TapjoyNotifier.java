/*****************************************************
 * Stand-in for the Tapjoy offer-wall SDK's TapjoyNotifier callback.
 ******************************************************/
package com.tapjoy;

public interface TapjoyNotifier
{
	void getUpdatePoints(String currencyName, int pointTotal);
	void getUpdatePointsFailed(String error);
}
