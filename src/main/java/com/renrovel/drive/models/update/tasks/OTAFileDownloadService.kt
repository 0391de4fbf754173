/*
 * Bound service that asks the update server for update info and downloads the file to
 * filesDir/HUD/update.dat, keeping a progress notification. checkForUpdates and startDownload both
 * build the API from the UPDATE_SERVER_URL preference. Both choose the dev branch when a demo is
 * running or DEBUG_UPDATE_BRANCH is set, and release otherwise. checkForUpdates hands the response
 * to ActionListener. startDownload reads the returned link itself and runs a FileDownloadTask
 * whose messages go to handlerCallback on the main looper. Results reach the UI through
 * DownloadListener, and DownloadHandler turns result codes into listener calls and stops the
 * service.
 */
package com.renrovel.drive.models.update.tasks

import android.app.Service
import android.content.Intent
import android.os.AsyncTask
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationManagerCompat
import app.background.DemoScenarioState
import app.firmware.ResultStatus
import app.ota.ActionListener
import app.ota.DownloadProgressHandler
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import app.prefs.SettingsStore
import com.google.gson.GsonBuilder
import com.renrovel.drive.R
import com.renrovel.drive.models.update.repository.FOTAMainifestSchema
import com.renrovel.drive.models.update.repository.RenrovelFOTAApi
import download.FileDownloadTask
import java.io.File
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class OTAFileDownloadService : Service() {
    val binder = DownloadBinder()

    var notificationBuilder: NotificationCompat.Builder? = null
    var listener: DownloadListener? = null
    @JvmField var downloadTask: FileDownloadTask? = null

    /**
     * The last download percent, which DownloadHandler passes to onUpdateAvailable.
     */
    var lastProgress = 0
    var state = ResultStatus.PROGRESS

    /**
     * The listener is cleared first, so nothing is called back after destruction; running false
     * and cancel(true) then stop the download task.
     */
    override fun onDestroy() {
        listener = null
        downloadTask?.running = false
        downloadTask?.cancel(true)
        super.onDestroy()
    }

    override fun onTaskRemoved(rootIntent: Intent) {
        super.onTaskRemoved(rootIntent)
        // Removes the shared notification when the app's task is swiped away.
        NotificationManagerCompat.from(this).cancel(100010)
    }

    /**
     * Receives this service and serves as the Handler.Callback for the download task's progress
     * messages.
     */
    val handlerCallback = DownloadProgressHandler(this)
    val handler by lazy { DownloadHandler(this) }

    /**
     * value is passed only to ActionListener; the configuration name sent to the server is fixed
     * here, whereas startDownload sends value.
     */
    internal fun checkForUpdates(value: String) {
        val endpoint = createApi()

        val branch = if (DemoScenarioState.demoRunning) {
            "dev"
        } else {
            if (
                SettingsStore(applicationContext).prefs.getBoolean(
                    "DEBUG_UPDATE_BRANCH",
                    false
                )
            ) {
                "dev"
            } else {
                "release"
            }
        }

        val call = endpoint.getUpdateInfo(branch, "renrovel_drive_v1_configuration")
        call.enqueue(
            ActionListener(this, value)
        )
    }

    internal fun startDownload(value: String) {
        val endpoint = createApi()

        val branch = if (DemoScenarioState.demoRunning) {
            "dev"
        } else {
            if (
                SettingsStore(applicationContext).prefs.getBoolean(
                    "DEBUG_UPDATE_BRANCH",
                    false
                )
            ) {
                "dev"
            } else {
                "release"
            }
        }

        // Here value is sent as the configuration name of the request.
        val call = endpoint.getUpdateInfo(branch, value)
        call.enqueue(object : Callback<FOTAMainifestSchema> {
            override fun onFailure(
                call: retrofit2.Call<FOTAMainifestSchema>,
                t: Throwable
            ) {
                listener?.onDownloadFailed()
            }

            override fun onResponse(
                call: retrofit2.Call<FOTAMainifestSchema>,
                response: Response<FOTAMainifestSchema>
            ) {
                if (response.isSuccessful) {
                    // A successful response whose data is missing counts as a failed download.
                    if (response.body()?.data == null) {
                        listener?.onDownloadFailed()
                        return
                    }

                    response.body()?.data?.let {
                        val link = it.link

                        val builder = NotificationCompat.Builder(this@OTAFileDownloadService, "com.renrovel.drive")
                        builder.setOngoing(false)
                        builder.setContentTitle(
                            applicationContext.getString(R.string.update_download_in_progress_title)
                        )
                        builder.setContentText("0%")
                        builder.setSilent(true)
                        builder.setSmallIcon(R.drawable.ic_round_cloud_download_24px)
                        builder.priority = NotificationCompat.PRIORITY_LOW
                        notificationBuilder = builder

                        val notificationManager = NotificationManagerCompat.from(this@OTAFileDownloadService)
                        builder.setProgress(
                            100,
                            0,
                            false
                        )

                        notificationManager.notify(100010, builder.build())

                        // mkdir creates only this one directory level before the task writes
                        // update.dat into it.
                        val updatePath = applicationContext.filesDir.absolutePath + "/HUD/"
                        val file = File(updatePath)
                        if (!file.exists()) {
                            file.mkdir()
                        }

                        // Task messages are posted through a main-looper Handler to
                        // handlerCallback, so they are handled on the UI thread.
                        downloadTask =
                            FileDownloadTask(
                                applicationContext.filesDir.absolutePath + "/HUD/update.dat",
                                Handler(Looper.getMainLooper(), handlerCallback)
                            )
                        // running is set before execution starts; onDestroy clears it to stop the
                        // task.
                        downloadTask!!.running = true

                        state = ResultStatus.PROGRESS
                        // THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks
                        // instead of waiting on the serial default executor.
                        downloadTask!!.executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR,
                            link
                        )

                        listener?.onDownloadStarted()
                    }
                } else {
                    listener?.onDownloadFailed()
                }
            }

        })
    }

    /**
     * The server URL is read on each call, so a changed UPDATE_SERVER_URL takes effect on the next
     * request. Because the callback executor is the main executor, onResponse and onFailure run on
     * the UI thread.
     */
    fun createApi(): RenrovelFOTAApi {
        val client = Retrofit.Builder()
            .baseUrl(getSharedPreferences("RENROVEL_DRIVE", MODE_PRIVATE).getString("UPDATE_SERVER_URL", "http://data.update-server.example:8181/")!!)
            .addConverterFactory(
                GsonConverterFactory.create(
                    GsonBuilder().create()
                )
            )
            .callbackExecutor(ContextCompat.getMainExecutor(this))
            .build()

        return client.create(RenrovelFOTAApi::class.java)
    }

    /**
     * Cancels the notification, then reposts it with the message and no progress bar, but only if
     * startDownload has already created a builder.
     */
    internal fun showDownloadProgress(message: String) {
        NotificationManagerCompat.from(this).cancel(100010)

        notificationBuilder?.let {
            val notificationManager = NotificationManagerCompat.from(this)
            it.setContentTitle(getString(R.string.update_download_in_progress_title))
            it.setContentText(message)
            it.setProgress(0, 0, false)
            it.setOngoing(false)

            notificationManager.notify(100010, it.build())
        }
    }

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    inner class DownloadBinder : Binder() {
        fun getOwner(): OTAFileDownloadService = this@OTAFileDownloadService
    }

    interface DownloadListener {
        fun onDownloadStarted()
        fun onDownloadError(error: Error?)
        fun onUpdateAvailable(
            version: String?,
            size: String?,
            whats: String?,
            premium: Boolean,
            progress: Int
        )
        fun onProgress(progress: Int)
        fun onNoUpdate()
        fun onDownloadFailed()
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
