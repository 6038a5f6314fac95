/*****************************************************
 * Stand-in for the Tapjoy offer-wall SDK's TapjoyVideoNotifier callback.
 ******************************************************/
package com.tapjoy;

public interface TapjoyVideoNotifier
{
	void videoReady();
	void videoError(int statusCode);
	void videoComplete();
}
