/*
 * Robolectric tests of push notifications through the GCM stubs. The plugin's register call makes
 * the registrar start a REGISTRATION intent, which deliver hands to GCMIntentService as the system
 * would. That service then reports the device to a local NotificationServer when one is running.
 * Messages delivered as RECEIVE intents become a notification with id 777777. Each test builds its
 * own activity, and tearDown stops the server only if one was started.
 */
package com.welvodor.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gcm.GCMRegistrar;
import com.welvodor.babelrising3d.MainActivity;
import com.welvodor.server.NotificationServer;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PushTest
{
	private final ActivityController<MainActivity>	m_oController	= Robolectric.buildActivity(MainActivity.class).create();
	private final Context							m_oContext		= m_oController.get();
	private final GoogleCloudMessagingPlugin		m_oPlugin		= GoogleCloudMessagingPlugin.instance();
	/**
	 * Stays null unless a test calls startServer, so tearDown stops only a server that exists.
	 */
	private NotificationServer						m_oServer		= null;

	@After
	public void tearDown()
	{
		if (m_oServer != null)
			m_oServer.stop();
		m_oController.close();
	}

	// The host's part: hands the intent that the app started to the app's GCM service.
	private void deliver(Intent oIntent)
	{
		// A new service is built for each delivery, and onHandleIntent is called directly, so the
		// work runs synchronously on the test's thread instead of on the IntentService worker.
		Robolectric.buildService(GCMIntentService.class).create().get().onHandleIntent(oIntent);
	}

	private void deliverStartedService()
	{
		// Takes the intent that register or unregister just started; the registration state
		// changes only once it is delivered.
		deliver(shadowOf(m_oController.get().getApplication()).getNextStartedService());
	}

	private void startServer() throws Exception
	{
		m_oServer = new NotificationServer(NotificationServer.DEFAULT_PORT);
	}

	@Test
	public void registrationReachesTheServer() throws Exception
	{
		startServer();
		assertTrue(m_oPlugin.register(true));
		deliverStartedService();

		assertTrue(m_oPlugin.isRegistered());
		assertTrue(GCMRegistrar.isRegisteredOnServer(m_oContext));
		// The server keys devices by registration id, so this finds the entry made when the
		// REGISTRATION intent was delivered.
		Map<String, String> oDevice = m_oServer.m_oDevices.get(GCMRegistrar.getRegistrationId(m_oContext));
		assertEquals("com.welvodor.babelrising3d", oDevice.get("package"));
		assertEquals("1", oDevice.get("version_code"));
		assertEquals("35", oDevice.get("os_ver"));
		assertEquals("en", oDevice.get("language"));
		assertEquals("2", oDevice.get("test"));
	}

	@Test
	public void registrationWithoutTheServerIsNotOnServer()
	{
		m_oPlugin.register(true);
		deliverStartedService();

		assertTrue(m_oPlugin.isRegistered());
		assertFalse(GCMRegistrar.isRegisteredOnServer(m_oContext));
	}

	@Test
	public void unregistrationRemovesTheDeviceFromTheServer() throws Exception
	{
		startServer();
		m_oPlugin.register(true);
		deliverStartedService();
		String sRegistrationId = GCMRegistrar.getRegistrationId(m_oContext);

		// register(false) unregisters: its answer clears the stored id, and the plugin posts to
		// the unregister page, which is request 1 after the register request at index 0.
		assertTrue(m_oPlugin.register(false));
		deliverStartedService();

		assertFalse(m_oPlugin.isRegistered());
		assertFalse(GCMRegistrar.isRegisteredOnServer(m_oContext));
		assertNull(m_oServer.m_oDevices.get(sRegistrationId));
		assertEquals("/unregister-act.php", m_oServer.m_oRequests.get(1));
	}

	@Test
	public void unregistrationPostsNothingWhenTheServerNeverHadTheDevice() throws Exception
	{
		m_oPlugin.register(true);
		deliverStartedService();
		// The server starts only after registration, so the device was never marked as on the
		// server, and unregistering sends no request.
		startServer();

		m_oPlugin.register(false);
		deliverStartedService();

		assertFalse(m_oPlugin.isRegistered());
		assertTrue(m_oServer.m_oRequests.isEmpty());
	}

	@Test
	public void aMessagePostsANotificationThatOpensItsLinkOrTheGame()
	{
		NotificationManager oManager = m_oContext.getSystemService(NotificationManager.class);
		// The action equals GCMRegistrar's RECEIVE action, so onHandleIntent routes the intent to
		// onMessage.
		Intent oMessage = new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("title", "News").putExtra("message", "A new level").putExtra("link", "http://game.example/news");
		deliver(oMessage);

		Notification oNotification = shadowOf(oManager).getNotification(777777);
		assertEquals("News", oNotification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("A new level", oNotification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent oTouch = shadowOf(oNotification.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, oTouch.getAction());
		assertEquals(Uri.parse("http://game.example/news"), oTouch.getData());

		// Without a link, the notification opens MainActivity, and the same id 777777 replaces the
		// earlier notification.
		oMessage.removeExtra("link");
		deliver(oMessage);
		oTouch = shadowOf(shadowOf(oManager).getNotification(777777).contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), oTouch.getComponent().getClassName());

		oManager.cancelAll();
		// An action other than RECEIVE or REGISTRATION is ignored, so no notification is left
		// after cancelAll.
		deliver(new Intent("com.google.android.c2dm.intent.OTHER").putExtra("title", "Other"));
		assertEquals(0, shadowOf(oManager).size());

		assertTrue(GCMessaging.stopGCM(m_oContext));
	}

	@Test
	public void aMessageWithAnUnknownStoredPackageStillPostsItsNotification()
	{
		// An empty stored package name must not stop the notification, which then uses the app's
		// own icon.
		GCMessaging.setPackageName(m_oContext, "");
		deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "News"));

		Notification oNotification = shadowOf(m_oContext.getSystemService(NotificationManager.class)).getNotification(777777);
		assertEquals(m_oContext.getApplicationInfo().icon, oNotification.icon);
	}
}
