/*
 * Chooses which firmware screen state to show from the OTA update manager and the connected HUD's
 * version. It also prompts for storage permission when an update can be downloaded.
 */
package app.firmwareupdate

import android.Manifest
import android.app.Activity
import android.content.Context
import mvp.BaseController
import app.hud.HudConnection
import app.permission.PermissionUtils
import app.prefs.SettingsStore
import app.update.ota.OtaUpdateManager

class FirmwareUpdatePresenter(
    val context: Context,
    val state: OtaUpdateManager,
    val repository: HudConnection
) : BaseController<FirmwareUpdateView>() {

    /**
     * Branches are tried in order and the first match wins. Work in progress or an up-to-date flag
     * shows the unavailable state. A missing target version shows up-to-date. A target with both
     * file fields shows the update. A target missing either file field leaves the view untouched.
     */
    override fun updateView() {
        when {
            state.downloading -> {
                view?.showUnavailable()
            }
            state.working || state.isUpToDate() -> {
                view?.showUnavailable()
            }
            state.targetVersion == null -> {
                // An unknown HUD version is sent as "0", which the view displays as 1.0.0.
                view?.showUpToDate(repository.hudVersion ?: "0")
            }
            state.sizeText != null && state.whatsNew != null -> {
                // An unknown HUD version is sent as "0", as in the up-to-date state.
                view?.showUpdateAvailable(
                    repository.hudVersion ?: "0",
                    state.targetVersion!!,
                    state.whatsNew!!,
                    state.sizeText!!
                )
                val permissionChecker = PermissionUtils.checker
                // Both checks can fire in one call. Each casts the context to Activity, so the
                // presenter must be built with an Activity.
                if (!permissionChecker.hasStoragePermission(context) &&
                    SettingsStore(context).prefs.getBoolean("WRITE_STORAGE_DENIED", false)
                ) {
                    permissionChecker.showPermissionRationale(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        true,
                        context as Activity
                    )
                }
                if (!permissionChecker.hasStoragePermission(context) &&
                    permissionChecker.shouldShowStorageRationale(context as Activity)
                ) {
                    permissionChecker.showPermissionRationale(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        false,
                        context
                    )
                }
            }
        }
    }

}
