/*
 * Turns result codes delivered on the main looper into calls on the owning
 * OTAFileDownloadService's listener. Every recognised code ends with stopSelf, so the service
 * keeps running only after a code that matches no branch. The version, size and whats values are
 * read from the message bundle by key and passed on as nullable strings, and every
 * update-available call also carries the service's lastProgress.
 */
package com.renrovel.drive.models.update.tasks

import android.os.Handler
import android.os.Looper
import android.os.Message

/**
 * The handler is bound to the main looper, so listener calls and stopSelf run on the UI thread
 * whichever thread sent the message.
 */
class DownloadHandler(

    val service: OTAFileDownloadService
) : Handler(Looper.getMainLooper()) {

    override fun handleMessage(
        msg: Message
    ) {
        service.apply {
            // Codes 4 and 5 both forward the bundle values and differ only in the premium flag:
            // code 4 passes true and code 5 passes false.
            when (msg.what) {
                2 -> {
                    listener?.onDownloadFailed()
                    stopSelf()
                }

                5 -> {
                    listener?.onUpdateAvailable(
                        msg.data.getString(
                            "version"
                        ),

                        msg.data.getString(
                            "size"
                        ),

                        msg.data.getString(
                            "whats"
                        ),

                        false,

                        lastProgress
                    )

                    stopSelf()
                }

                // Here the listener gets premium true with version, size and whats all null.
                1 -> {
                    listener?.onUpdateAvailable(
                        null,
                        null,
                        null,
                        true,

                        lastProgress
                    )

                    stopSelf()
                }

                3 -> {
                    listener?.onNoUpdate()
                    stopSelf()
                }

                4 -> {
                    listener?.onUpdateAvailable(
                        msg.data.getString(
                            "version"
                        ),

                        msg.data.getString(
                            "size"
                        ),

                        msg.data.getString(
                            "whats"
                        ),

                        true,

                        lastProgress
                    )

                    stopSelf()
                }
            }
        }
    }
}
