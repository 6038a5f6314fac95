/*
 * Robolectric tests of TapjoyMain's point handling against the Tapjoy stub. ShadowTapjoyMain
 * records each amount credited to the game and each earnings report. setUp clears both lists
 * because they are static and outlive a single test.
 */
package com.welvodor.tapjoy;

import static org.junit.Assert.assertEquals;

import com.tapjoy.TapjoyConnect;
import com.welvodor.babelrising3d.MainActivity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TapjoyMainTest
{
	private final ActivityController<MainActivity>	m_oController	= Robolectric.buildActivity(MainActivity.class).create();

	@Before
	public void setUp()
	{
		ShadowTapjoyMain.s_oMoneyGiven.clear();
		ShadowTapjoyMain.s_oLastEarnings.clear();
	}

	@After
	public void tearDown()
	{
		m_oController.close();
	}

	// No offer wall is reachable, so only the test gives the offer wall's account points.
	private static void givePoints(int iPoints) throws Exception
	{
		// The stub keeps the balance in the private m_iPoints field of the shared TapjoyConnect
		// instance, which is set here by reflection.
		Field oPoints = TapjoyConnect.class.getDeclaredField("m_iPoints");
		oPoints.setAccessible(true);
		oPoints.setInt(TapjoyConnect.getTapjoyConnectInstance(), iPoints);
	}

	@Test
	public void resumeSpendsTheWholeBalanceAndCreditsIt() throws Exception
	{
		givePoints(70);
		m_oController.start().resume();

		assertEquals(Arrays.asList(70), ShadowTapjoyMain.s_oMoneyGiven);
	}

	@Test
	public void pointsLeftAfterASpendAreSpentInTurn() throws Exception
	{
		givePoints(20);
		// Trace: the listener was made for 50 spent points, which are credited; the 20 still on
		// the account are then spent and credited in turn, which gives [50, 20].
		new TapjoyMain.TapjoyEmptiedAccountListener(50).getSpendPointsResponse("points", 20);

		assertEquals(Arrays.asList(50, 20), ShadowTapjoyMain.s_oMoneyGiven);
	}

	@Test
	public void aFailedReadOrSpendCreditsNothing() throws Exception
	{
		givePoints(10);
		TapjoyMain.TapjoyListener oListener = new TapjoyMain.TapjoyListener();
		// Neither the balance update nor the failure that follows credits anything.
		oListener.getUpdatePoints("points", 30);
		oListener.getUpdatePointsFailed("offline");

		assertEquals(Collections.emptyList(), ShadowTapjoyMain.s_oMoneyGiven);
	}

	@Test
	public void earnedPointsAreReportedToTheEngine()
	{
		new TapjoyMain.TapjoyListener().earnedTapPoints(5);

		assertEquals(Arrays.asList(5), ShadowTapjoyMain.s_oLastEarnings);
	}
}
