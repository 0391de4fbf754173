/*
 * Turns packets from a connected device into bug-report actions: crash-log chunks become a zip
 * file that is attached to an email chooser, and remaining-log flags reveal the matching attach
 * rows on the fragment. The fragment owns all shared state (the received chunk list, the
 * remaining-log list and its views), and this handler only reads and changes it. Chunks must
 * arrive after the fragment's download setup has cleared the chunk list, because completeness is
 * judged by comparing the list size with the chunk count each packet carries.
 */
package app.bugreport

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.FileProvider
import app.settings.callback.ContextCallback
import com.renrovel.drive.R
import com.renrovel.drive.views.override.HwTextView
import com.cydevia.network.packet.diagnostic.CrushLogDiagnosticEventPacket
import com.cydevia.network.packet.diagnostic.RemainDiagnosticLogEventPacket
import app.prefs.SettingsStore
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * The type value picks the branch: 0 handles crash-log chunk packets, and any other value handles
 * remaining-log packets; the fragment creates one handler for each, using 0 and 1.
 */
class BugReportEventHandler (val fragment: BugReportLogsFragment, val type: Int) : ContextCallback<Any?> {
    override fun accept(value: Any?, context: Context?) {
        when (type) {
            0 -> {
                val pk = value as CrushLogDiagnosticEventPacket?
                if (pk != null) {
                    // Chunks are appended in arrival order, and that order is the byte order of
                    // the zip written below.
                    fragment.receivedPackets.add(pk)
                }
                // The progress label is 1-based: a packet with currentZipChunkIndex 2 and
                // allZipChunkCount 5 shows "3/5".
                fragment.view?.findViewById<HwTextView>(R.id.hwtv_download_progress_context)?.text = "${(pk as CrushLogDiagnosticEventPacket).currentZipChunkIndex+1}/${pk.allZipChunkCount}"
                // The packet carrying the last index (count - 1) triggers assembly, but only when
                // every chunk is already in the list; with a count of 5, exactly 5 stored packets
                // are needed.
                if (pk.currentZipChunkIndex ==
                    pk.allZipChunkCount - 1
                ) {
                    if (fragment.receivedPackets.size == pk.allZipChunkCount) {
                        // Обращение к внедрённым зависимостям
                        fragment.realm
                        fragment.mapEngine
                        SettingsStore(fragment.requireActivity())
                        // The zip goes to a "Logs" folder in the app's external files directory,
                        // which is created on first use.
                        val logsDir = File(context!!.getExternalFilesDir(null)?.absolutePath, "Logs")
                        if (!logsDir.exists()) {
                            logsDir.mkdir()
                        }
                        // Any earlier device_logs.zip is removed, so each report attaches only the
                        // latest download.
                        val logFile = File(logsDir, "device_logs.zip")
                        if (logFile.exists()) {
                            logFile.delete()
                        }
                        try {
                            val outputStream = FileOutputStream(logFile)
                            outputStream.use {
                                // Chunk payloads are concatenated without separators, rebuilding the zip
                                // byte for byte.
                                for (chunkPacket in fragment.receivedPackets) {
                                    outputStream.write((chunkPacket as CrushLogDiagnosticEventPacket).getData())
                                }
                                outputStream.flush()
                            }
                        } catch (e: IOException) {
                            fragment.setupButtons()
                            return
                        }

                        // SEND_MULTIPLE is used because the attachment is passed as a list under
                        // EXTRA_STREAM; the rfc822 type steers the chooser toward email clients.
                        val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
                        intent.setType("message/rfc822")
                        intent.putExtra(
                            Intent.EXTRA_EMAIL,
                            arrayOf("support@helpdesk.example")
                        )
                        intent.putExtra(
                            Intent.EXTRA_SUBJECT,
                            fragment.requireActivity().getString(
                                R.string.settings_bugreport_message_subject_android
                            )
                        )

                        val activity: Context = fragment.requireActivity()
                        // Обращение к внедрённым зависимостям
                        fragment.realm
                        fragment.mapEngine
                        SettingsStore(fragment.requireActivity())
                        // This rebuilds the same path that the zip was just written to, now
                        // resolved from the activity rather than the callback context.
                        val attachDir = File(activity.getExternalFilesDir(null)?.absolutePath, "Logs")
                        val attachPath = "$attachDir/device_logs.zip"
                        if (!attachDir.exists()) {
                            attachDir.mkdir()
                        }
                        // FileProvider.getUriForFile throws IllegalArgumentException unless the
                        // authority (package name plus ".provider") and the file location match a
                        // provider path configured for the app.
                        val uris = arrayListOf(
                            FileProvider.getUriForFile(
                                activity,
                                activity.applicationContext.packageName + ".provider",
                                File(attachPath)
                            )
                        )
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)

                        // создаем окно выбора приложений, в которые можно отправить сообщение
                        // В самом конце не забываем отрыть это активити
                        val chooserIntent = Intent.createChooser(
                            intent,
                            fragment.requireContext().getString(R.string.common_button_send_bugreport)
                        )

                        // Read and write access to the content URI is granted to every package
                        // that resolves the chooser intent with MATCH_DEFAULT_ONLY.
                        for (resolveInfo in fragment.requireActivity().packageManager.queryIntentActivities(
                            chooserIntent,
                            PackageManager.MATCH_DEFAULT_ONLY
                        )) {
                            fragment.requireActivity().grantUriPermission(
                                resolveInfo.activityInfo.packageName,
                                uris[0], Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            )
                        }
                        fragment.requireActivity().startActivity(chooserIntent)
                        // After the chooser opens, the fragment returns to its button panel, hides
                        // the log rows and asks the device again which logs remain.
                        fragment.setupButtons()
                    }
                } else if (pk.currentZipChunkIndex ==
                    pk.allZipChunkCount
                ) {
                    // An index equal to the count is one past the last chunk, so no file is built
                    // and the buttons are restored.
                    fragment.setupButtons()
                } else if (fragment.receivedPackets.size == pk.allZipChunkCount) {
                    // A full list that did not come with the last index also just restores the
                    // buttons.
                    fragment.setupButtons()
                }
            }
            else -> {
                // The list is cleared first so it reflects only the flags in this latest packet.
                fragment.remainedLogTypes.clear()
                val packet = value as RemainDiagnosticLogEventPacket
                // Each flag adds its log type and shows its row; setupButtons hid all three rows
                // beforehand, so rows for logs the device lacks stay hidden.
                if (packet.isCrushLogRemained) {
                    fragment.remainedLogTypes.add(BugReportLogsFragment.LogType.CRASH_LOGS)
                    fragment.view?.findViewById<LinearLayout>(R.id.ll_attach_crash_logs)?.visibility = View.VISIBLE
                }
                if (packet.isOBDLogRemained) {
                    fragment.remainedLogTypes.add(BugReportLogsFragment.LogType.OBD_LOGS)
                    fragment.view?.findViewById<LinearLayout>(R.id.ll_attach_obd_logs)?.visibility = View.VISIBLE
                }
                if (packet.isLightSensorLogRemained) {
                    fragment.remainedLogTypes.add(BugReportLogsFragment.LogType.LIGHT_SENSORS_LOGS)
                    fragment.view?.findViewById<LinearLayout>(R.id.ll_attach_light_logs)?.visibility = View.VISIBLE
                }
            }
        }
    }
}
