/*
 * Maps message codes to state changes, notification updates and InstallationListener calls on the
 * owning InstallationService, running on the main thread. The service passes this handler to its
 * FileSender and WifiConnector. The terminal codes are 1, 3, 7 and 8 for error and 2 for success.
 * Each of them sets state, rewrites the notification with a final message, removes the service as
 * a listener from the HUD connection and stops the service. Code 0 has to come before any
 * progress, because it creates the notification builder that updateNotification reuses, and
 * updateNotification does nothing while that builder is null.
 */
package com.renrovel.drive.models.update.tasks

import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.core.app.NotificationManagerCompat
import app.firmware.InstallationStatus
import androidx.core.app.NotificationCompat
import com.renrovel.drive.R
import com.renrovel.drive.models.update.tasks.InstallationService.Companion.DEFAULT_VALUE
import com.renrovel.drive.models.update.tasks.InstallationService.Companion.updateNotification

class InstallationHandler(

    val service: InstallationService
) : Handler(Looper.getMainLooper()) {

    override fun handleMessage(
        msg: Message
    ) {
        service.apply {
            when (msg.what) {
                1,

                3,
                7,
                8 ->  {
                    // Once state is ERROR, later code-4 progress messages fail the PROGRESS check
                    // and are dropped.
                    state = InstallationStatus.ERROR

                    listener?.onInstallError(
                        Error("UPDATE_FAILED")
                    )

                    updateNotification(
                        DEFAULT_VALUE,

                        applicationContext.getString(
                            R.string.push_title_update_uploading_failed
                        ),
                    )

                    // Inside apply, this refers to the service, not the handler, so the service
                    // itself is the listener removed here.
                    bleCommunicationManager.removeListener(this)
                    stopSelf()
                }

                2 -> {
                    state = InstallationStatus.SUCCESS

                    // onInstallError covers both outcomes: it gets a non-null Error on failure and
                    // null on success.
                    listener?.onInstallError(null)

                    updateNotification(
                        DEFAULT_VALUE,

                        applicationContext.getString(
                            R.string.push_title_update_uploading_success
                        )
                    )

                    bleCommunicationManager.removeListener(this)
                    stopSelf()
                }

                0 -> {
                    // The builder is stored on the service so that updateNotification can update
                    // this same notification later.
                    val builder = NotificationCompat.Builder(this, "com.renrovel.drive")
                    builder.setOngoing(false)
                    builder.setContentTitle(getString(R.string.push_title_update_uploading))
                    builder.setContentText("0%")
                    builder.setSilent(true)
                    builder.setSmallIcon(R.drawable.ic_system_update_alt_24px)
                    builder.priority = NotificationCompat.PRIORITY_LOW
                    notificationBuilder = builder

                    val notificationManager = NotificationManagerCompat.from(this)
                    builder.setProgress(100, 0, false)
                    // This id is also used by updateNotification and by OTAFileDownloadService, so
                    // each post replaces the notification already shown.
                    notificationManager.notify(100010, builder.build())

                    listener?.onInstallStarted()
                }

                4 -> {
                    // Progress is forwarded only while state is still PROGRESS. msg.obj must be a
                    // boxed Int percent; for example, 42 shows "42%" with a bar at 42 of 100.
                    if (
                        state == InstallationStatus.PROGRESS
                    ) {
                        state = InstallationStatus.PROGRESS

                        updateNotification(
                            msg.obj as Int,

                            null,
                        )

                        listener?.onUploadProgress(
                            msg.obj as Int
                        )
                    }
                }

                // An abort only informs the listener and leaves the notification, state and
                // service as they are.
                9 -> listener?.onUploadAborted()

                else -> {
                    // Any other code marks the notification as failed but leaves state unchanged
                    // and keeps the service running.
                    updateNotification(
                        DEFAULT_VALUE,

                        applicationContext.getString(
                            R.string.push_title_update_uploading_failed
                        )
                    )
                }
            }
        }
    }
}
