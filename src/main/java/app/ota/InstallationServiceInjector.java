/*
 * Receives the firmware installation service once it is ready for injection.
 */
package app.ota;

import com.renrovel.drive.models.update.tasks.InstallationService;

public interface InstallationServiceInjector {
    void injectInstallationService(InstallationService service);
}
