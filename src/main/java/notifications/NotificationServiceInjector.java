/*
 * Receives the notification listener service once it is ready for injection.
 */
package notifications;

import com.renrovel.drive.models.notifications.HwNotificationService;

public interface NotificationServiceInjector {
    void injectHwNotificationService(HwNotificationService service);
}
