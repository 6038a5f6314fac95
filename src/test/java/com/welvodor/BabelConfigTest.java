/*
 * Robolectric tests of BabelConfig reading R.raw.config: present keys give their string or boolean
 * values, and a missing key gives null, false or 0.
 */
package com.welvodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.welvodor.babelrising3d.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BabelConfigTest
{
	private final Context m_oContext = RuntimeEnvironment.getApplication();

	@Test
	public void readsTheRawConfig()
	{
		BabelConfig.onInit(m_oContext, R.raw.config);

		assertEquals("http://127.0.0.1:18089/register-act.php", BabelConfig.getString("com.welvodor.gcm.register_url"));
		assertTrue(BabelConfig.getBool("com.welvodor.chartboost.enabled"));
		assertFalse(BabelConfig.getBool("com.welvodor.gcm.test"));

		assertNull(BabelConfig.getString("missing.key"));
		assertFalse(BabelConfig.getBool("missing.key"));
		// getInteger gives 0 both for a missing key and, on the next line, for a value that does
		// not parse.
		assertEquals(0, BabelConfig.getInteger("missing.key"));
		// "true" is no integer.
		assertEquals(0, BabelConfig.getInteger("com.welvodor.gcm.enabled"));
	}

	@Test
	public void aFailedLoadLeavesTheConfigEmpty()
	{
		BabelConfig.onInit(m_oContext, R.raw.config);
		// Resource id 0 names no resource, so this load fails, and the keys from the earlier load
		// must not survive it.
		BabelConfig.onInit(m_oContext, 0);

		assertNull(BabelConfig.getString("com.welvodor.gcm.register_url"));
	}
}
