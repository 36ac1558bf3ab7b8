/*
 * Covers the push path. The first test waits for registration and checks that the id is stored
 * both in the "indian" preferences and on the server under this device_id. Then, with the server
 * stopped, a new registration must log an error and leave the stored id unchanged. The second test
 * broadcasts RECEIVE intents: a JSON msg becomes a toast of its message and a notification whose
 * title, text and tap target come from the JSON, while a msg that is not JSON only logs an error.
 */
package com.valnelin.indian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import maker.MakerSite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GcmTest
{
	@Test
	public void registrationIsSavedOnlyWhenTheServerTakesIt() throws Exception
	{
		MakerSite site = MakerSite.start();
		Activity menu = Launcher.startLauncherActivity();
		SharedPreferences prefs = menu.getSharedPreferences("indian", Context.MODE_PRIVATE);
		// The test treats send_gcm_id turning true as the sign that the server has taken the id.
		assertTrue(Launcher.runUntil(() -> prefs.getBoolean("send_gcm_id", false)));
		String gcm_id = GCMRegistrar.getRegistrationId(menu);
		assertEquals(gcm_id, prefs.getString("gcm_id", ""));
		assertEquals(gcm_id, site.getGcmId(prefs.getString("device_id", "")));
		
		site.stop();
		GCMRegistrar.register(menu, "sender");
		assertTrue(Launcher.runUntil(() -> ShadowLog.getLogsForTag("indian").stream()
			.anyMatch(item -> item.type == Log.ERROR)));
		// The registration id has changed, yet the preference keeps the old one, because the
		// stopped server could not take the new one.
		assertTrue(!GCMRegistrar.getRegistrationId(menu).equals(gcm_id));
		assertEquals(gcm_id, prefs.getString("gcm_id", ""));
	}
	
	@Test
	public void pushMessageBecomesNotification() throws Exception
	{
		Context app = RuntimeEnvironment.getApplication();
		NotificationManager manager = app.getSystemService(NotificationManager.class);
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
		app.sendBroadcast(new Intent(push).putExtra("msg", "{\"title\":\"New signs\",\"message\":\"Hello\","
			+ "\"content\":\"Read today's fortune\",\"link_url\":\"http://www.maker.example/news\"}"));
		assertTrue(Launcher.runUntil(() -> "Hello".equals(ShadowToast.getTextOfLatestToast())));
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("New signs", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Read today's fortune", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("http://www.maker.example/news",
			shadowOf(notification.contentIntent).getSavedIntent().getDataString());
		
		app.sendBroadcast(new Intent(push).putExtra("msg", "not json"));
		assertTrue(Launcher.runUntil(() -> ShadowLog.getLogsForTag("indian").stream()
			.anyMatch(item -> item.type == Log.ERROR)));
		// Still one notification: the msg that is not JSON added none.
		assertEquals(1, shadowOf(manager).size());
	}
}
