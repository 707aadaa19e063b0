/*
 * Checks push messages end to end. deliver broadcasts a message the way the push service would,
 * runs the intent service that the receiver starts, and returns the posted notifications. The
 * tests then check which messages post a notification, where tapping it leads, and how
 * MainFragmentActivity.notificationMessages keeps the messages until the app shows them.
 */
package com.dorvidex.oureventappgae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.dorvidex.customclass.DatabaseConnector;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;

public class NotificationsTest extends AppTestBase {

	/** Sends the message as GCM would and runs the service the receiver starts; the posted notifications. */
	private List<Notification> deliver(String... extras) {
		Context context = RuntimeEnvironment.getApplication();
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
		// Extras come as key, value pairs; an odd count throws on the missing value.
		for (int n = 0; n < extras.length; n += 2) message.putExtra(extras[n], extras[n + 1]);
		context.sendBroadcast(message);
		waitFor(() -> true);

		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		// The service is built from the started intent and its handler is called directly, so the
		// work finishes on this thread before the checks below.
		Robolectric.buildService(GcmIntentService.class, started).create().get().onHandleIntent(started);
		// The handler must release the wake lock it was started with.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

		// The shadow keeps every notification of the test, so each call returns everything posted
		// so far, not only this message's.
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void messageForThisBusinessNotifiesAndShowsInTheApp() {
		List<Notification> posted = deliver("business_id", "1", "title", "Tonight", "message", "Trivia starts at 8pm.");
		assertEquals(1, posted.size());
		assertEquals("Tonight", shadowOf(posted.get(0)).getContentTitle());
		assertEquals("Trivia starts at 8pm.", shadowOf(posted.get(0)).getContentText());
		Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
		assertEquals(MainFragmentActivity.class.getName(), opens.getComponent().getClassName());

		startApp();
		assertEquals("Trivia starts at 8pm.", latestAlert());
		// Showing the message at start empties the pending list.
		assertEquals(0, MainFragmentActivity.notificationMessages.size());
	}

	@Test
	public void onlyThisBusinessOrGroupWithTitleAndTextNotifies() {
		// Because the list is cumulative, each zero in this block also shows that no earlier call
		// posted anything.
		assertEquals(0, deliver("business_id", "2", "title", "Elsewhere", "message", "Not ours.").size());
		assertEquals(0, deliver("business_id", "1", "message", "No title.").size());
		assertEquals(0, deliver("business_id", "1", "title", "No text").size());
		assertEquals(0, deliver("businessGroup_id", "1", "title", "Group", "message", "Single business build.").size());
		// With nothing posted, the pending list was never created.
		assertNull(MainFragmentActivity.notificationMessages);

		// The static flag puts the app in group mode; finally resets it so later tests start in
		// single-business mode.
		DatabaseConnector.isMultiConference = true;
		try {
			assertEquals(0, deliver("business_id", "1", "title", "Business", "message", "Group build.").size());
			assertEquals(1, deliver("businessGroup_id", "1", "title", "Group", "message", "For the group.").size());
		} finally {
			DatabaseConnector.isMultiConference = false;
		}
		assertEquals(List.of("For the group."), MainFragmentActivity.notificationMessages);
	}
}
