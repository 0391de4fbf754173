/*
 * Builds HwLocationService through create and startCommand, then reads the foreground notification
 * from the service's shadow: its id, title and first action. Firing that action and draining the
 * main looper must leave the service out of the foreground and stopped by itself.
 */
package com.renrovel.drive.models.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowService;

/** The location service runs in the foreground with a notification whose Stop action ends it. */
@RunWith(RobolectricTestRunner.class)
public class HwLocationServiceTest {

    @Test
    public void foregroundNotificationStopActionEndsTheService() throws Exception {
        // startCommand with flags 0 and start id 1 runs the service's start path, which is where
        // the foreground notification checked below is posted.
        HwLocationService service = Robolectric.buildService(HwLocationService.class).create().startCommand(0, 1).get();
        ShadowService shadow = shadowOf(service);

        Notification shown = shadow.getLastForegroundNotification();
        assertEquals(10002, shadow.getLastForegroundNotificationId());
        assertEquals("Tracking your location for the HUD", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Stop", shown.actions[0].title.toString());

        // Sending the action's PendingIntent only queues its delivery on the main looper, so the
        // looper is idled before the stop state is checked.
        shown.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadow.isForegroundStopped());
        assertTrue(shadow.isStoppedBySelf());
    }
}
