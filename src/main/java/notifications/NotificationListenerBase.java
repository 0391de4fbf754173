/*
 * Injection base of HwNotificationService: a notification listener that injects itself through
 * its service component when created.
 */
package notifications;

import android.service.notification.NotificationListenerService;

import com.renrovel.drive.models.notifications.HwNotificationService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

/**
 * Makes the notification listener inject itself as it is created: onCreate calls inject, which
 * gets the generated component through componentManager and hands this service to its
 * injectHwNotificationService. The component manager is built lazily and shared by every later
 * call; the injected flag limits injection to once per instance, and inject runs before
 * super.onCreate.
 */
public abstract class NotificationListenerBase extends NotificationListenerService implements GeneratedComponentManagerHolder {
    private volatile ServiceComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    @Override
    public void onCreate() {
        inject();
        super.onCreate();
    }

    @Override
    public final ServiceComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                // The second null check, made under the lock, means two threads that both saw null
                // create only one manager; volatile lets other threads see the finished manager.
                if (componentManager == null) {
                    componentManager = new ServiceComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public void inject() {
        if (!injected) {
            // The flag is set before injecting, so any repeated call does nothing; the cast below
            // needs the instance to be an HwNotificationService, or it throws ClassCastException.
            injected = true;
            ((NotificationServiceInjector) generatedComponent()).injectHwNotificationService((HwNotificationService) this);
        }
    }
}
