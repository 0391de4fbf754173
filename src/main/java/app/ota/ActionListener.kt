/*
 * Answer of the update check (OTAFileDownloadService.checkForUpdates): compares the manifest's
 * version with the HUD's current one and tells the service's DownloadHandler: 5 with version, size
 * and what's new when the manifest is newer, 3 when it is not, 2 when the check failed.
 */
package app.ota

import android.os.Bundle
import com.renrovel.drive.models.update.repository.FOTAMainifestSchema
import com.renrovel.drive.models.update.tasks.OTAFileDownloadService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import wifi.UpdateChecker

class ActionListener(
    val service: OTAFileDownloadService,
    val currentVersion: String
) : Callback<FOTAMainifestSchema> {

    override fun onResponse(call: Call<FOTAMainifestSchema>, response: Response<FOTAMainifestSchema>) {
        val data = response.body()?.data
        if (!response.isSuccessful || data == null) {
            service.handler.sendEmptyMessage(2)
            return
        }
        if (UpdateChecker(currentVersion, service.handler).compareVersions(currentVersion, data.availableVersion) > 0) {
            val message = service.handler.obtainMessage(5)
            message.data = Bundle().apply {
                putString("version", data.availableVersion)
                putString("size", data.size.toString())
                putString("whats", data.whatsNew)
            }
            service.handler.sendMessage(message)
        } else {
            service.handler.sendEmptyMessage(3)
        }
    }

    override fun onFailure(call: Call<FOTAMainifestSchema>, t: Throwable) {
        service.handler.sendEmptyMessage(2)
    }
}
