/*
 * Injection base of InstallationService: a service that injects itself through
 * its service component when created.
 */
package app.ota;

import android.app.Service;

import com.renrovel.drive.models.update.tasks.InstallationService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

/**
 * Injects the service into its component the first time it is created. componentManager builds the
 * ServiceComponentManager lazily, and generatedComponent reads the component from it. inject casts
 * that component to InstallationServiceInjector and passes the service in.
 */
public abstract class BaseInstallationService extends Service implements GeneratedComponentManagerHolder {
    private volatile ServiceComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    @Override
    public void onCreate() {
        // Runs before super.onCreate, so the injected members are already set for Service.onCreate
        // and for subclass code that runs after it.
        inject();
        super.onCreate();
    }

    @Override
    public final ServiceComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                // Checked again under the lock so that two racing threads end up sharing one
                // manager; the volatile field makes the write visible to both.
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
            injected = true;
            ((InstallationServiceInjector) generatedComponent()).injectInstallationService((InstallationService) this);
        }
    }
}
