package com.renrovel.drive.models.update.tasks

import android.app.Service
import android.content.Intent
import android.os.AsyncTask
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import androidx.core.app.NotificationManagerCompat
import app.background.DemoScenarioState
import app.firmware.ResultStatus
import app.ota.ActionListener
import app.ota.DownloadProgressHandler
import app.prefs.SettingsService
import b0.n_2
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

    var notificationBuilder: n_2? = null
    var listener: DownloadListener? = null
    var downloadTask: FileDownloadTask? = null

    var lastProgress = 0
    var state = ResultStatus.PROGRESS

    override fun onDestroy() {
        listener = null
        super.onDestroy()
    }

    override fun onTaskRemoved(rootIntent: Intent) {
        super.onTaskRemoved(rootIntent)
        NotificationManagerCompat.from(this).cancel(100010)
    }

    val handlerCallback = DownloadProgressHandler(this)
    val handler by lazy { DownloadHandler(this) }

    internal fun checkForUpdates(value: String) {
        val endpoint = createApi()

        val branch = if (DemoScenarioState.demoRunning) {
            "dev"
        } else {
            if (
                SettingsService(applicationContext).prefs.getBoolean(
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
                SettingsService(applicationContext).prefs.getBoolean(
                    "DEBUG_UPDATE_BRANCH",
                    false
                )
            ) {
                "dev"
            } else {
                "release"
            }
        }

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
                    if (response.body() == null) {
                        listener?.onDownloadFailed()
                        return
                    }

                    response.body()?.data?.let {
                        val link = it.link

                        val builder = n_2(this@OTAFileDownloadService, "com.renrovel.drive")
                        builder.f(2, false)
                        builder.e(
                            applicationContext.getString(R.string.update_download_in_progress_title)
                        )
                        builder.d("0%")
                        builder.A = true
                        builder.z.icon = R.drawable.ic_round_cloud_download_24px
                        builder.j = -1
                        notificationBuilder = builder

                        val notificationManager = NotificationManagerCompat.from(this@OTAFileDownloadService)
                        builder.h(
                            100,
                            0,
                            false
                        )

                        notificationManager.notify(100010, builder.b())

                        val updatePath = applicationContext.filesDir.absolutePath + "/HUD/"
                        val file = File(updatePath)
                        if (!file.exists()) {
                            file.mkdir()
                        }

                        downloadTask =
                            FileDownloadTask(
                                applicationContext.filesDir.absolutePath + "/HUD/update.dat",
                                Handler(handlerCallback)
                            )
                        downloadTask!!.downloadInProgress = true

                        state = ResultStatus.PROGRESS
                        downloadTask!!.executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR,
                            link
                        )

                        listener?.onDownloadStarted()
                    }
                }
            }

        })
    }

    fun createApi(): RenrovelFOTAApi {
        val client = Retrofit.Builder()
            .baseUrl("http://data.update-server.example:8181/")
            .addConverterFactory(
                GsonConverterFactory.create(
                    GsonBuilder().create()
                )
            )
            .build()

        return client.create(RenrovelFOTAApi::class.java)
    }

    internal fun showDownloadProgress(message: String) {
        NotificationManagerCompat.from(this).cancel(100010)

        notificationBuilder?.let {
            val notificationManager = NotificationManagerCompat.from(this)
            it.e(getString(R.string.update_download_in_progress_title))
            it.d(message)
            it.h(0, 0, false)
            it.f(2, false)

            notificationManager.notify(100010, it.b())
        }
    }

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    inner class DownloadBinder : Binder()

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
