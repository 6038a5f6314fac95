/*****************************************************
 * Stand-in for the Tapjoy offer-wall SDK's TapjoyEarnedPointsNotifier callback.
 ******************************************************/
package com.tapjoy;

public interface TapjoyEarnedPointsNotifier
{
	void earnedTapPoints(int pointTotal);
}
