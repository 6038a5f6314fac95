/*
 * Wraps the ChartBoost interstitial SDK as a lazily created singleton plugin driven by activity
 * lifecycle callbacks. onActivityCreate fetches the shared ChartBoost object for the activity and
 * attaches a delegate that only logs events and approves every request and display. It then sets
 * the app id and signature from the build config, installs the SDK and caches a default-location
 * interstitial. The show and cache methods forward to the SDK while that object is set. Before
 * create runs or after onActivityDestroy clears it, they only log and do nothing.
 */
package com.welvodor.chartboost;

import android.app.Activity;
import android.view.View;

import com.chartboost.sdk.ChartBoost;
import com.chartboost.sdk.ChartBoostDelegate;
import com.welvodor.MandoPlugin;
import com.welvodor.Config.CompilationGeneratedConfig;

public class ChartboostPlugin extends MandoPlugin {
    	
	private static final String TAG = "Mando / Chartboost";
	
    /**
     * Created lazily by instance() and kept for the life of the process; the null check in
     * instance() has no locking.
     */
    private static ChartboostPlugin s_oInstance = null;
    /**
     * Null until onActivityCreate and again after onActivityDestroy; the show and cache methods
     * test it to decide whether to reach the SDK at all.
     */
    private ChartBoost _cb;
    
	protected String _gameObjectName;

    public static ChartboostPlugin instance() {
        if(s_oInstance == null)
            s_oInstance = new ChartboostPlugin();

        return s_oInstance;
    }
    
    public String getName() {
        return "com.welvodor.chartboost";
    }
    
    @Override
    public void onActivityCreate(Activity oActivity) {
    	// The delegate, app id and signature are all applied before install(), and the first
    	// interstitial is cached only after install().
    	_cb = ChartBoost.getSharedChartBoost(oActivity);
    	_cb.setDelegate(chartBoostDelegate);

		_cb.setAppId(CompilationGeneratedConfig.CHARTBOOST_APP_ID);
		_cb.setAppSignature(CompilationGeneratedConfig.CHARTBOOST_SIGNATURE);
    	
    	_cb.install();
    	// Prefetches the default-location interstitial so a later showInterstitial() with no
    	// location has one ready.
    	cacheInterstitial();
    }
    
    @Override
    public void onActivityDestroy(Activity oActivity) {
    	_cb = null;
    	_gameObjectName = "";
    }
    
	/**
	 * Only refetches the shared ChartBoost object for the resumed activity; the result is not
	 * stored, so _cb keeps the instance from onActivityCreate.
	 */
	public void onActivityResume(Activity oActivity) {		
		ChartBoost.getSharedChartBoost(oActivity);
	}
    
    public void showInterstitial() {
    	showInterstitial("");
    }
    
    /**
     * An empty location selects the SDK's default-location overload, otherwise the named location
     * is shown; location must not be null while the SDK is set, since length() is called on it.
     */
    public void showInterstitial(String location) {
    	if(_cb != null) {
			if (location.length() > 0)
				_cb.showInterstitial(location);
			else
				_cb.showInterstitial();
    	}
    	else {
    		logd(TAG, "Chartboost has not been initialized. Ignoring call to showInterstitial.");
    	}
    }
    
    public void cacheInterstitial() {
    	cacheInterstitial("");
    }
    
    /**
     * Same location rule as showInterstitial: an empty string caches the default location and a
     * non-empty one caches that named location.
     */
    public void cacheInterstitial(String location) {
    	if(_cb != null) {
			if (location.length() > 0)
				_cb.cacheInterstitial(location);
			else
				_cb.cacheInterstitial();
    	}
    	else {
    		logd(TAG, "Chartboost has not been initialized. Ignoring call to showInterstitial.");
    	}
    }
    
    /**
     * Every callback only logs, and both should-methods return true, so the SDK is always allowed
     * to request and to display interstitials.
     */
    private ChartBoostDelegate chartBoostDelegate = new ChartBoostDelegate() {

        // Called before an interstitial will be dismissed.
        @Override
        public void didDismissInterstitial(View interstitialView) {
            logd(TAG, "INTERSTITIAL DISMISSED");
        }

        // Called after an interstitial has been dismissed.
        @Override
        public void didCloseInterstitial(View interstitialView) {
            logd(TAG, "INSTERSTITIAL CLOSED");
        }

        // Called after an interstitial has been clicked.
        @Override
        public void didClickInterstitial(View interstitialView) {
            logd(TAG, "DID CLICK INTERSTITIAL");
        }

        // Return true if it is OK to display an interstitial.
        @Override
        public boolean shouldDisplayInterstitial(View interstitialView) {
            logd(TAG, "SHOULD DISPLAY INTERSTITIAL?");
        	return true;
        }

        // Called after an interstitial has attempted to load but failed.
        @Override
        public void didFailToLoadInterstitial() {
            logd(TAG, "INTERSTITIAL REQUEST FAILED");
        }
        
        // Return true if it is OK to request an interstitial.
        @Override
        public boolean shouldRequestInterstitial() {
            logd(TAG, "SHOULD REQUEST INSTERSTITIAL?");
        	return true;
        }
    };
}
