/*
 * Robolectric tests that drive MainActivity through its lifecycle. They check, through the
 * PluginManager singleton and the Android log captured by ShadowLog, that the plugins it starts
 * are registered, reached by lifecycle calls and cut off by onDestroy. Each test gets a freshly
 * created activity, and tearDown closes its controller. Several checks read log lines by position,
 * where the first lines come from create, so each count depends on every call that logs.
 */
package com.welvodor.babelrising3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.welvodor.MandoPlugin;
import com.welvodor.PluginManager;
import com.welvodor.Config.ShadowCompilationGeneratedConfig;
import com.welvodor.Flurry.Flurry;
import com.welvodor.chartboost.ChartboostPlugin;
import com.welvodor.evsavio.EvsaVioPlugin;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	private static final String[]		PLUGINS		= { "com.welvodor.gcm", "com.welvodor.chartboost", "com.welvodor.evsavio" };

	/**
	 * Built and created anew for every test, since JUnit makes a new instance of this class per
	 * test method.
	 */
	private final ActivityController<MainActivity>	m_oController	= Robolectric.buildActivity(MainActivity.class).create();

	@After
	public void tearDown()
	{
		m_oController.close();
	}

	/**
	 * Collects, in order, the message of every line logged under sTag so far.
	 */
	private static List<String> logs(String sTag)
	{
		List<String> oMessages = new ArrayList<String>();
		for (ShadowLog.LogItem oItem : ShadowLog.getLogsForTag(sTag))
			oMessages.add(oItem.msg);
		return oMessages;
	}

	@Test
	public void registersTheEnabledPluginsUntilDestroy()
	{
		PluginManager oManager = PluginManager.instance();
		for (String sPlugin : PLUGINS)
			assertTrue(sPlugin, oManager.isPluginEnabled(sPlugin));
		assertSame(m_oController.get(), oManager.getMainActivity());
		// The Google Play billing plugin fails to register and is logged as disabled, yet the
		// other plugins still register.
		assertTrue(logs("Mando / PluginManager").contains("Plugin registration failed: "
				+ "com.welvodor.googleplaybilling.MandoGooglePlayBillingPlugin. The plugin will be disabled."));

		m_oController.destroy();
		for (String sPlugin : PLUGINS)
			assertFalse(sPlugin, oManager.isPluginEnabled(sPlugin));
		assertNull(oManager.getMainActivity());
	}

	@Test
	public void lifecycleReachesThePluginsAndBackFallsToTheActivity()
	{
		// The reward is granted before start so that start finds it pending and starts it as an
		// activity, which the next lines read.
		EvsaVioPlugin.instance().rewardTokens("lifecycle", 1);
		m_oController.start();

		Intent oShown = shadowOf(m_oController.get()).getNextStartedActivity();
		assertEquals("lifecycle", oShown.getStringExtra("reward_id"));

		// No plugin takes Back here, so the default handling finishes the activity.
		m_oController.get().onBackPressed();
		assertTrue(m_oController.get().isFinishing());
	}

	@Test
	public void logdFollowsThePluginsLogKey()
	{
		// getName runs in MandoPlugin's constructor, before any field of these is set.
		class Logged extends MandoPlugin
		{
			public String getName() { return "com.welvodor.chartboost"; }
			void say() { logd("Logged", "message"); }
		}
		class Quiet extends MandoPlugin
		{
			public String getName() { return "com.welvodor.unknown"; }
			void say() { logd("Quiet", "message"); }
		}
		new Logged().say();
		new Quiet().say();

		// logd writes for the chartboost plugin's name and stays silent for an unknown one.
		assertEquals(1, logs("Logged").size());
		assertTrue(logs("Quiet").isEmpty());
	}

	@Test
	public void analyticsSendsEventsOnlyDuringTheSession()
	{
		// Events logged before start and after stop must not reach FlurryAgent, which the final
		// count of 6 proves.
		Flurry.onLogEvent("Early", false, "a;1|");
		m_oController.start();
		Flurry.onLogEvent("LevelPlay", true, "level;1|mode;story|");
		// Only entries ended by '|' are read, the first ';' splits, and a later key wins.
		Flurry.onStopLogEvent("LevelPlay", "a;b;c|x;1|x;2|tail;9");
		m_oController.stop();
		Flurry.onLogEvent("Late", false, "a;1|");

		List<String> oSent = logs("FlurryAgent");
		// Index 0 is a line logged during create, so the session starts at index 1.
		assertTrue(oSent.toString(), oSent.get(1).startsWith("Session started"));
		assertEquals("Event LevelPlay {level=1, mode=story} timed=true", oSent.get(2));
		assertEquals("Timed event ended LevelPlay", oSent.get(3));
		// Trace: "a;b;c|" splits at its first ';' into a=b;c, "x;1|" then "x;2|" leaves x=2, and
		// "tail;9" has no closing '|', so it is dropped; the event's name gains the prefix Stop.
		assertEquals("Event StopLevelPlay {a=b;c, x=2} timed=false", oSent.get(4));
		assertTrue(oSent.get(5).startsWith("Session ended"));
		assertEquals(6, oSent.size());
	}

	@Test
	public void interstitialsReachTheSharedInstanceUntilDestroy()
	{
		ChartboostPlugin oPlugin = ChartboostPlugin.instance();
		oPlugin.showInterstitial();
		oPlugin.showInterstitial("menu");
		oPlugin.cacheInterstitial("level");
		m_oController.destroy();
		oPlugin.showInterstitial("late");
		oPlugin.cacheInterstitial();

		List<String> oRequests = logs("ChartBoost");
		assertEquals("Cache interstitial at Default: no ad network, load failed", oRequests.get(1));
		assertEquals("Show interstitial at Default: no ad network, load failed", oRequests.get(2));
		assertEquals("Show interstitial at menu: no ad network, load failed", oRequests.get(3));
		assertEquals("Cache interstitial at level: no ad network, load failed", oRequests.get(4));
		assertEquals(5, oRequests.size());
	}

	@Test
	public void rewardsReachTheServiceUntilDestroy()
	{
		EvsaVioPlugin oPlugin = EvsaVioPlugin.instance();
		assertTrue(oPlugin.isEnabled());
		oPlugin.openShop();
		oPlugin.onAppEventTriggered("win");
		oPlugin.rewardTokens(4);
		oPlugin.rewardTokens("gold", 3);
		assertTrue(oPlugin.hasReward());
		// Only the latest grant is pending, so the shown intent carries amount 3, not 4.
		oPlugin.displayReward();
		Intent oShown = shadowOf(m_oController.get()).getNextStartedActivity();
		assertEquals(3, oShown.getIntExtra("amount", 0));
		assertFalse(oPlugin.hasPurchasedProduct("sku"));
		assertEquals(0, oPlugin.getQuantityPurchasedForProduct("sku"));
		oPlugin.acknowledgeProductTransactions(new String[] { "t1", "t2" });

		List<String> oCalls = logs("EvsaVio");
		assertTrue(oCalls.get(1).startsWith("Opening shop"));
		assertEquals("App event win", oCalls.get(2));
		assertEquals("Granting reward null: 4", oCalls.get(3));
		assertEquals("Granting reward gold: 3", oCalls.get(4));
		assertEquals("Acknowledged transactions [t1, t2]", oCalls.get(7));

		m_oController.destroy();
		oPlugin.openShop();
		oPlugin.rewardTokens(1);
		oPlugin.acknowledgeProductTransactions(new String[] { "t3" });
		assertFalse(oPlugin.isEnabled() || oPlugin.hasReward() || oPlugin.hasPurchasedProduct("sku"));
		assertEquals(0, oPlugin.getQuantityPurchasedForProduct("sku"));
		// Nothing called after destroy reaches the SDK, so the count stays at the 8 lines logged
		// before it.
		assertEquals(8, logs("EvsaVio").size());
	}

	@Test
	public void startUpHandsTheVersionConfigurationToTheEngine()
	{
		assertEquals("VersionUserSettingsAndroidPremium", ShadowCompilationGeneratedConfig.s_sVersionConfigurationFileName);
	}
}
