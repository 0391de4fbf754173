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
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("gcm.notification.title", "Firmware 2.1")
                .putExtra("gcm.notification.body", "A new HUD firmware is ready");

        Robolectric.buildService(PushNotificationService.class, message).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(1);
        assertEquals("Firmware 2.1", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A new HUD firmware is ready", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("1", shown.getChannelId());
    }
}
