/*
 * Decides when to show the update prompt by listening to the OTA manager's size reports while
 * attached. attach registers it at most once, and detach clears the view and unregisters it; the
 * fragment drives both from its lifecycle. The shown flag lives on the application object for the
 * whole run, while the version already prompted is kept in preferences.
 */
package app.dashboard2

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import app.prefs.SettingsStore
import app.update.ota.OtaUpdateManager
import mvp.BaseController
import com.renrovel.drive.HwApplication

class DashboardPresenter(
    private val context: Context,
    private val settingsProvider: SettingsStore,
    private val updateManager: OtaUpdateManager
) : BaseController<DashboardView?>(2), OtaUpdateManager.SizeListener {

    override fun detach() {
        view = null
        updateManager.sizeListeners.remove(this)
    }

    override fun onSizeChanged(updateSize: Int) {
        val app = context.applicationContext as HwApplication
        // No target version means there is nothing to prompt for, so it returns before touching
        // the notification.
        if (updateManager.targetVersion == null) return

        // Cancels notification id 0 for any report that gets this far, whether or not a dialog
        // follows.
        NotificationManagerCompat.from(context).cancel(0)
        // The update dialog is shown at most once per app run; for state 1 also only once per version
        if (updateSize == 2 && !app.isUpdateDialogShown) {
            view?.showUpdateDialog()
            // Storing the target version makes a later state-1 report for the same version show
            // nothing; values other than 1 and 2 never show a dialog.
            settingsProvider.lastUpdateVersion = updateManager.targetVersion
            settingsProvider.prefs.edit().putString("LAST_UPDATE_VERSION", settingsProvider.lastUpdateVersion).apply()
            app.isUpdateDialogShown = true
        } else if (updateSize == 1 && !app.isUpdateDialogShown
                   && settingsProvider.prefs.getString("LAST_UPDATE_VERSION", "") != updateManager.targetVersion) {
            view?.showUpdateDialog()
            settingsProvider.lastUpdateVersion = updateManager.targetVersion
            settingsProvider.prefs.edit().putString("LAST_UPDATE_VERSION", settingsProvider.lastUpdateVersion).apply()
            app.isUpdateDialogShown = true
        }
    }

    override fun attach() {
        if (!updateManager.sizeListeners.contains(this)) {
            updateManager.sizeListeners.add(this)
        }
    }
}
