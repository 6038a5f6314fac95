/*
 * Connects Tapjoy and forwards points to native code through static calls. onInitTapjoy must run
 * first: it sets the enabled flag and registers one shared TapjoyListener for earned-points and
 * video events. onResume asks for the balance, and getUpdatePoints spends all of it through a
 * TapjoyEmptiedAccountListener that is kept in a synchronized set. Each spend response pays the
 * requested amount to native onGiveMoney and, if points remain, starts another spend. Earned
 * points go to native onLastEarnings.
 */
package com.welvodor.tapjoy;

import android.content.Context;
import android.util.Log;

import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyEarnedPointsNotifier;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;
import com.tapjoy.TapjoyVideoNotifier;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
  Main class that allows for easy integration of Tapjoy.
*/
public class TapjoyMain
{
	/***********************************************************************/
	/** Local variables. **/
	/***********************************************************************/
  private static final String sLoggingTag = "Babel Rising 3D / Tapjoy";
  /**
   * Set only when init obtains a TapjoyConnect instance; onShowOffer and onResume do nothing while
   * it is false.
   */
  private static boolean s_bTapjoyEnabled = false;
  /**
   * Keeps spend listeners referenced until their response arrives; each one removes itself on
   * success or on failure.
   */
  private static Set<TapjoyEmptiedAccountListener> oSpendPointListeners =
    Collections.synchronizedSet(new HashSet<TapjoyEmptiedAccountListener>());
  /**
   * Created once on a successful init and used both for earned-points events and as the balance
   * callback in onResume.
   */
  private static TapjoyListener oListener = null;

	/***********************************************************************/
	/** Methods. **/
	/***********************************************************************/
 /**
  Sets up Tapjoy and registers the points and video listener.
  */
  public static void onInitTapjoy(Context oContext)
  {
    Log.d(sLoggingTag, "Initializing Tapjoy...");
    TapjoyConnect.requestTapjoyConnect(oContext, "", "");
    TapjoyConnect oInstance = TapjoyConnect.getTapjoyConnectInstance();
    // If no instance is returned, the flag stays false and no listener exists, so every other
    // entry point stays inert.
    if (oInstance != null)
    {
      s_bTapjoyEnabled = true;
		  Log.d(sLoggingTag, "User ID is : " + oInstance.getUserID());
      oListener = new TapjoyListener();
      oInstance.setEarnedPointsNotifier(oListener);
      oInstance.initVideoAd(oListener);
    }
    else
      Log.d(sLoggingTag, "TapjoyConnect instance is null!!!! In onInitTapjoy()");
  }

 /**
  Shows the Tapjoy offers.
  */
  public static void onShowOffer()
  {
    if (s_bTapjoyEnabled)
    {
      Log.d(sLoggingTag, "onShowOffer().");
      TapjoyConnect oInstance = TapjoyConnect.getTapjoyConnectInstance();
      if (oInstance != null)
        oInstance.showOffers();
      else
		    Log.d(sLoggingTag, "TapjoyConnect instance is null!!!!in onShowOffer()");
    }
  }

 /**
  Function called when app resumes.
  Tells app to receive points.
  */
  public static void onResume()
  {
    if (s_bTapjoyEnabled)
    {
      TapjoyConnect oInstance = TapjoyConnect.getTapjoyConnectInstance();
      // getTapPoints reports the balance to oListener.getUpdatePoints, which starts the spending
      // chain.
      if ((oInstance != null) && (oListener != null))
        oInstance.getTapPoints(oListener);
      else
		    Log.d(sLoggingTag, "TapjoyConnect instance or maybe oListener is null!!!!in onResume()");
    }
  }

	/***********************************************************************/
  /**
   Native callback giving the user the money spent from the Tapjoy account.
  */
  public static native void onGiveMoney(int iAmount);
	
	/***********************************************************************/
  /**
   Native callback reporting the points the user last earned from Tapjoy.
  */
  public static native void onLastEarnings(int iAmount);

	/***********************************************************************/
	/** Internal classes. **/
	/***********************************************************************/
  protected static class TapjoyEmptiedAccountListener implements TapjoySpendPointsNotifier
  {
    /**
     * The number of points this listener asked to spend; this is what the native side is credited
     * with.
     */
    private int iAmount;
    TapjoyEmptiedAccountListener(int amount)
    {
      iAmount = amount;
    }

    @Override
    public void getSpendPointsResponse(String currencyName, int pointTotal)
    {
      Log.d(sLoggingTag, "getSpendPointsResponse( " + currencyName + ", " + pointTotal + " )");
      // Credits the requested amount, not pointTotal. For example, a spend of 50 answered with 0
      // pays 50 and stops; answered with 10, it pays 50 and then spends 10 more.
      onGiveMoney(iAmount);
      TapjoyConnect oInstance = TapjoyConnect.getTapjoyConnectInstance();
      if ((pointTotal != 0) && (oInstance != null))
      {
        TapjoyEmptiedAccountListener oSpendPointListener = new TapjoyEmptiedAccountListener(pointTotal);
        oSpendPointListeners.add(oSpendPointListener);
        oInstance.spendTapPoints(pointTotal, oSpendPointListener);
      }
      // Removal happens after any follow-up listener is added, so the set never drops to empty
      // mid-chain.
      oSpendPointListeners.remove(this);
    }

    @Override
    public void getSpendPointsResponseFailed(String error)
    {
      Log.d(sLoggingTag, "getSpendPointsResponseFailed( " + error + " )");
      // A failed spend credits nothing and simply releases this listener.
      oSpendPointListeners.remove(this);
    }
  }

  protected static class TapjoyListener implements TapjoyNotifier, TapjoyEarnedPointsNotifier, TapjoyVideoNotifier
  {
    /** TapjoyEarnedPointsNotifier methods.**/
    @Override
    public void earnedTapPoints(int pointTotal)
    {
      Log.d(sLoggingTag, "earnedTapPoints( " + pointTotal + " )");
      // Only reports the earnings to native code; no points are spent here.
      onLastEarnings(pointTotal);
    }

    /** TapjoyVideoNotifier methods. **/
    @Override
    public void videoReady()
    {
      Log.d(sLoggingTag, "videoReady()");
    }
    @Override
    public void videoError(int statusCode)
    {
      Log.d(sLoggingTag, "videoError( " + statusCode + " )");
    }
    @Override
    public void videoComplete()
    {
      Log.d(sLoggingTag, "videoComplete()");
    }

    /** TapjoyNotifier methods. **/
    @Override
    public void getUpdatePoints(String currencyName, int pointTotal)
    {
      Log.d(sLoggingTag, "getUpdatePoints( " + currencyName + ", " + pointTotal + " )");
      TapjoyConnect oInstance = TapjoyConnect.getTapjoyConnectInstance();
      if (oInstance != null)
      {
        // Spends the whole reported balance, so the account is emptied and the native side is paid
        // when the spend response arrives.
        TapjoyEmptiedAccountListener oSpendPointListener = new TapjoyEmptiedAccountListener(pointTotal);
        oSpendPointListeners.add(oSpendPointListener);
        oInstance.spendTapPoints(pointTotal, oSpendPointListener);
      }
      else
        Log.d(sLoggingTag, "TapjoyConnect instance is null!!!! In getUpdatePoints()");
    }

    @Override
    public void getUpdatePointsFailed(String error)
    {
      // A failed balance query is only logged; the next onResume asks again.
      Log.d(sLoggingTag, "getUpdatePointsFailed( " + error + " )");
    }
  }
}
