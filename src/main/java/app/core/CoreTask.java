/*
 * Start-up and return tasks of the main screen, chosen by code: 0 runs after the user comes back
 * from the notification-access settings and asks the system to rebind the notification listener
 * when access is now granted; 1 runs on the main thread after onCreate and binds the cast service
 * to the activity's castServiceConnection (onDestroy unbinds it); 2 runs on a background thread
 * at start and has no work of its own.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.service.notification.NotificationListenerService;

import androidx.core.app.NotificationManagerCompat;

import com.renrovel.drive.core.HwCoreActivity;
import com.renrovel.drive.models.notifications.HwNotificationService;
import com.sample.cydevia.hud.SampleCydeviaCastService;

public final class CoreTask implements Runnable {
    public final HwCoreActivity activity;

    public final int code;

    public CoreTask(HwCoreActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void run() {
        switch (code) {
            case 0:
                if (NotificationManagerCompat.getEnabledListenerPackages(activity).contains(activity.getPackageName())) {
                    NotificationListenerService.requestRebind(new ComponentName(activity, HwNotificationService.class));
                }
                return;
            case 1:
                if (!activity.isDestroyed()) {
                    activity.bindService(new Intent(activity, SampleCydeviaCastService.class),
                            activity.getCastServiceConnection(), Context.BIND_AUTO_CREATE);
                }
                return;
            default:
                return;
        }
    }
}
