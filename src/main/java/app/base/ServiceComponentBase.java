/*
 * Component of one service: injects the services that take part in injection.
 */
package app.base;

import app.ota.InstallationServiceInjector;
import com.renrovel.drive.models.notifications.HwNotificationService;
import com.renrovel.drive.models.update.tasks.InstallationService;

import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.internal.GeneratedComponent;
import notifications.NotificationServiceInjector;

/**
 * Both abstract methods override injector interfaces by exact name, so each service casts its
 * component to its interface and the subclass performs the injection without any bridge.
 */
public abstract class ServiceComponentBase implements ServiceComponent, GeneratedComponent,
        NotificationServiceInjector, InstallationServiceInjector {

    /**
     * Satisfies NotificationServiceInjector for the notification listener service.
     */
    @Override
    public abstract void injectHwNotificationService(HwNotificationService service);

    /**
     * Satisfies InstallationServiceInjector for the installation service.
     */
    @Override
    public abstract void injectInstallationService(InstallationService service);
}
