/*
 * Maps each screen state to the view id of its panel. The fragment's showState reads this id for
 * DOWNLOADING and REQUIRE_INSTALL.
 */
package app.firmware

import com.renrovel.drive.R

enum class DownloadState(val layout: Int) {
    DOWNLOADING(R.id.view_firmware_download_in_progress),
    REQUIRE_INSTALL(R.id.view_firmware_update_require_install),
    ERROR(R.id.view_firmware_update_require_install),
    INSTALLATION(R.id.view_firmware_install_in_progress),
    INSTALL_SUCCESS(R.id.view_firmware_install_success)
}
