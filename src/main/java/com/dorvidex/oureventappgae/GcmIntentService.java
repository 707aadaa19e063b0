/*
 * Handles an incoming push intent by checking that it targets the configured business or business
 * group, then posting a notification and recording the message. In multi-conference mode, the
 * "businessGroup_id" extra must match DatabaseConnector.BusinessGroupId, ignoring case. Otherwise,
 * "business_id" must match BusinessId. completeWakefulIntent runs after every intent, whether it
 * matched or not. sendNotification adds the message to the static
 * MainFragmentActivity.notificationMessages list shared with the activity, posts the notification
 * and, if the screen is not interactive, takes timed wake locks.
 */
package com.dorvidex.oureventappgae;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.dorvidex.customclass.DatabaseConnector;

import java.util.ArrayList;

// Shows a notification for push messages addressed to this business (or business group)

@TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
public class GcmIntentService extends IntentService
{
    /**
     * Every notification is posted under this one id, so a new push replaces the previous
     * notification rather than stacking beside it.
     */
    public static final int NOTIFICATION_ID = 1;
    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;

    public GcmIntentService()
    {
    	// IntentService uses this name for its worker thread; intents are handled one at a time on
    	// that thread.
    	super("GcmIntentService");
    }

	@Override
    protected void onHandleIntent(Intent intent)
	{
		Bundle extras = intent.getExtras();
		if (!extras.isEmpty())  // has effect of unparcelling Bundle
		{			
			if ((DatabaseConnector.isMultiConference && extras.getString("businessGroup_id") != null && extras.getString("businessGroup_id").equalsIgnoreCase(DatabaseConnector.BusinessGroupId)) ||
				(!DatabaseConnector.isMultiConference && extras.getString("business_id") != null && extras.getString("business_id").equalsIgnoreCase(DatabaseConnector.BusinessId)))
			{
				sendNotification(extras.getString("message"), extras.getString("title"));
			}
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    @SuppressLint("Wakelock")
	private void sendNotification(String msg, String title)
    {
    	// A push missing either the message or the title is dropped: nothing is stored and nothing
    	// is shown.
    	if (msg != null && title != null)
    	{
            mNotificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);

            // When a push notification is clicked, open the main activity
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainFragmentActivity.class), 0);
            
            // Store the message for later reference inside the MainFragmentActivity
            if (MainFragmentActivity.notificationMessages == null)
            {
            	MainFragmentActivity.notificationMessages = new ArrayList<String>();
            }
            // The list is created lazily on the first message, and messages then pile up in
            // arrival order.
            MainFragmentActivity.notificationMessages.add(msg);

            // BigTextStyle lets the full message expand past one line, and auto-cancel removes the
            // notification once it is tapped.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_launcher).setContentTitle(title)
            .setStyle(new NotificationCompat.BigTextStyle().bigText(msg)).setContentText(msg).setAutoCancel(true);
            
            mBuilder.setContentIntent(contentIntent);
            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());

            // Wake up the device if the screen is off
    		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
    		boolean isScreenOn = false;
    		// isInteractive exists only from API level 20 (KITKAT_WATCH); older devices fall back
    		// to isScreenOn.
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
    		{
    			isScreenOn = pm.isInteractive();
    		}
    		else
    		{
    			isScreenOn = pm.isScreenOn();
    		}
    		if (isScreenOn == false)
    		{
    			// Both locks are acquired with a 10000 ms timeout, so the system releases them
    			// after ten seconds without an explicit release call.
    			PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK |
    					PowerManager.ACQUIRE_CAUSES_WAKEUP |
    					PowerManager.ON_AFTER_RELEASE, "MyLock");
    			wl.acquire(10000);
    			PowerManager.WakeLock wl_cpu = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyCpuLock");
    			wl_cpu.acquire(10000);
    		}
    	}
    }
}
