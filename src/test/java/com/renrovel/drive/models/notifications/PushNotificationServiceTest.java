/*
 * Hands a firebase-messaging intent straight to PushNotificationService.handleIntent, the library
 * entry point that a message delivered by Play services reaches. It then reads the notification
 * with id 1 from the NotificationManager shadow. Title and body from the intent extras must appear
 * as the notification's title and text, and the notification must be on channel "1".
 */
package com.renrovel.drive.models.notifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push message is shown as a local notification. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationServiceTest {

    @Test
    public void pushMessageIsShownAsNotification() {
        Context context = RuntimeEnvironment.getApplication();
        // A notification message as Play services delivers it to the app's FCM service (firebase-messaging).
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("gcm.n.e", "1")
                .putExtra("gcm.notification.title", "Firmware 2.1")
                .putExtra("gcm.notification.body", "A new HUD firmware is ready");

        // Calling handleIntent directly skips the delivery through Play services, and the handling
        // runs synchronously in the test thread.
        Robolectric.buildService(PushNotificationService.class).create().get().handleIntent(message);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(1);
        assertEquals("Firmware 2.1", shown.extras.getString(Notification.EXTRA_TITLE));
        // The text extra is read as a CharSequence and converted, because getString would not
        // return a CharSequence stored in the extras.
        assertEquals("A new HUD firmware is ready", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("1", shown.getChannelId());
    }
}
