/*
 * Robolectric tests of EvsaVioCompat, which reads the unlock state and item counts from the
 * "PCPrefs" shared preferences. When tokenData is present it decides unlocking and isUnlocked is
 * ignored. An item count is the count bought less the count used. An InventoryCache keeps its
 * earlier counts when new JSON brings a negative one.
 */
package com.evsavio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EvsaVioCompatTest
{
	private static final String	ITEMS	= "{\"item_count_by_sku\":{\"a\":3,\"b\":5,\"c\":2},"
			+ "\"used_item_count_by_sku\":{\"a\":5,\"b\":2}}";

	private final Context			m_oContext		= RuntimeEnvironment.getApplication();
	private final SharedPreferences	m_oPreferences	= m_oContext.getSharedPreferences("PCPrefs", Context.MODE_PRIVATE);

	@Test
	public void tokenDataWinsOverIsUnlocked()
	{
		m_oPreferences.edit().putBoolean("isUnlocked", true).commit();
		assertTrue(EvsaVioCompat.isUnlocked(m_oContext));

		m_oPreferences.edit().putString("tokenData", "{\"unlocked\":false}").commit();
		assertFalse(EvsaVioCompat.isUnlocked(m_oContext));

		m_oPreferences.edit().putString("tokenData", "{}").commit();
		// A tokenData object with no unlocked key still overrides isUnlocked=true and reads as
		// locked.
		assertFalse(EvsaVioCompat.isUnlocked(m_oContext));
	}

	@Test
	public void itemCountIsCountLessUsedAndNeverBelowZero()
	{
		m_oPreferences.edit().putString("itemData", ITEMS).commit();

		// Worked from ITEMS: a has 3 bought and 5 used, and 3-5=-2 is raised to 0; b is 5-2=3; c
		// has no used entry, so it stays 2; an unknown sku gives 0.
		assertEquals(0, EvsaVioCompat.getItemCount(m_oContext, "a"));
		assertEquals(3, EvsaVioCompat.getItemCount(m_oContext, "b"));
		assertEquals(2, EvsaVioCompat.getItemCount(m_oContext, "c"));
		assertEquals(0, EvsaVioCompat.getItemCount(m_oContext, "unknown"));
	}

	@Test
	public void aNegativeCountIsRejectedAndTheEarlierCountsStay() throws Exception
	{
		EvsaVioCompat.InventoryCache oInventory = new EvsaVioCompat.InventoryCache();
		oInventory.loadFromJson(new JSONObject(ITEMS));
		try
		{
			oInventory.loadFromJson(new JSONObject("{\"item_count_by_sku\":{\"b\":-1}}"));
			fail("A negative count was accepted");
		}
		catch (IllegalArgumentException e) { }

		assertEquals(3, oInventory.getAvailableCount("b"));
	}
}
