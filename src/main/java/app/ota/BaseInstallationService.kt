/*
 * Base of InstallationService (a Hilt-style service base): the component's
 * injectInstallationService fills the service's fields when it is created.
 */
package app.ota

import android.app.Service

abstract class BaseInstallationService : Service()
