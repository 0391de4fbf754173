/*
 * Handler.Callback of the firmware file download (FileDownloadTask codes 1 SUCCESS, 2 FAILED,
 * 3 PROGRESS): keeps the service's state, last progress and notification current and tells its
 * DownloadListener (onProgress, onDownloadError(null) when done, onDownloadError(error) on failure).
 */
package app.ota

import android.os.Handler
import android.os.Message
import androidx.core.app.NotificationManagerCompat
import app.firmware.ResultStatus
import com.renrovel.drive.R
import com.renrovel.drive.models.update.tasks.OTAFileDownloadService

/**
 * Runs on the looper of the Handler it is attached to and updates the service's fields in place,
 * so the state, the notification and the listener follow the messages in order. The progress value
 * comes from the download task, not from the message.
 */
class DownloadProgressHandler(val service: OTAFileDownloadService) : Handler.Callback {

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            1 -> {
                service.state = ResultStatus.SUCCESS
                // Success removes the progress notification (id 100010), while failure keeps it
                // and shows the failure text.
                NotificationManagerCompat.from(service).cancel(100010)
                service.listener?.onDownloadError(null)
            }
            2 -> {
                service.state = ResultStatus.ERROR
                service.showDownloadProgress(service.getString(R.string.update_download_failed))
                service.listener?.onDownloadError(Error("DOWNLOAD_FAILED"))
            }
            3 -> {
                // With no download task, the last shown percentage stays.
                service.lastProgress = service.downloadTask?.lastProgress ?: service.lastProgress
                service.notificationBuilder?.let {
                    it.setContentText("${service.lastProgress}%")
                    // A determinate bar out of 100: a lastProgress of 42 shows the text 42% and a
                    // bar at 42 of 100.
                    it.setProgress(100, service.lastProgress, false)
                    NotificationManagerCompat.from(service).notify(100010, it.build())
                }
                service.listener?.onProgress(service.lastProgress)
            }
            else -> return false
        }
        // Any other code returns false, which lets the Handler's own handleMessage run.
        return true
    }
}
