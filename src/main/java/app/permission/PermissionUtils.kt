/*
 * Groups Android runtime permission helpers: shared permission arrays, grant checks built on
 * ContextCompat.checkSelfPermission, a location request, rationale checks and an explanatory
 * dialog. Each check compares against 0, which is PackageManager.PERMISSION_GRANTED, and newer
 * permissions are gated on Build.VERSION.SDK_INT. The dialog's buttons hand control to listener
 * classes, and PermissionClickListener receives a numeric action code for each permission and
 * choice. Nothing is cached; every call queries the system or the preferences afresh.
 */
package app.permission

import android.app.Activity
import android.content.Context
import android.os.Build
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.map.DialogDismissListener
import app.prefs.SettingsStore
import app.settings.navigation.DialogClickListener
import com.renrovel.drive.R

class PermissionUtils {
    companion object {
        /**
         * The same helpers under the name some callers use.
         */
        val checker: Companion
            get() = this

        @JvmField
        val locationPermissions = arrayOf(
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"
        )

        /**
         * Kept apart from the foreground pair; requestLocationPermission never includes it.
         */
        @JvmField
        val backgroundLocationPermission = arrayOf("android.permission.ACCESS_BACKGROUND_LOCATION")

        /**
         * Has the same contents as locationPermissions, so requestLocationPermission sends the
         * same request on every API level.
         */
        @JvmField
        val locationPermissionsLegacy = arrayOf(
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"
        )

        @JvmField
        val bluetoothPermissions = arrayOf(
            "android.permission.BLUETOOTH_CONNECT",
            "android.permission.BLUETOOTH_SCAN"
        )

        @JvmField
        val BLUETOOTH_PERMISSIONS = bluetoothPermissions

        @JvmField
        val callPermissions = arrayOf(
            "android.permission.READ_CALL_LOG",
            "android.permission.READ_CONTACTS",
            "android.permission.READ_PHONE_STATE"
        )

        /**
         * Adds READ_PHONE_NUMBERS to the three call permissions, matching the check that
         * hasCallPermissions makes from API 26.
         */
        @JvmField
        val callPermissionsWithPhoneNumbers = arrayOf(
            "android.permission.READ_CALL_LOG",
            "android.permission.READ_CONTACTS",
            "android.permission.READ_PHONE_STATE",
            "android.permission.READ_PHONE_NUMBERS"
        )

        fun hasBluetoothScan(context: Context): Boolean {
            // BLUETOOTH_SCAN is a runtime permission only from API 31; older devices count as
            // granted.
            if (Build.VERSION.SDK_INT >= 31) {
                return ContextCompat.checkSelfPermission(context, "android.permission.BLUETOOTH_SCAN") == 0
            }
            return true
        }

        fun hasCallPermissions(context: Context): Boolean {
            // READ_PHONE_NUMBERS exists from API 26, so it is required there; below that the
            // remaining three grants suffice. Every listed permission must be granted.
            return if (Build.VERSION.SDK_INT >= 26) {
                ContextCompat.checkSelfPermission(context, "android.permission.READ_CONTACTS") == 0 &&
                        ContextCompat.checkSelfPermission(context, "android.permission.READ_CALL_LOG") == 0 &&
                        ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") == 0 &&
                        ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_NUMBERS") == 0
            } else {
                ContextCompat.checkSelfPermission(context, "android.permission.READ_CONTACTS") == 0 &&
                        ContextCompat.checkSelfPermission(context, "android.permission.READ_CALL_LOG") == 0 &&
                        ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") == 0
            }
        }

        fun hasLocationPermission(activity: Activity): Boolean {
            // Either precision counts: a coarse-only grant returns true.
            return ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_COARSE_LOCATION") == 0 ||
                    ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") == 0
        }

        fun hasStoragePermission(context: Context): Boolean {
            return ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == 0
        }

        fun isLocationDenied(context: Context): Boolean {
            // Reads a flag from the preferences, which is false when it was never written; a new
            // SettingsStore is built on each call.
            return SettingsStore(context).prefs.getBoolean("LOCATION_DENIED", false)
        }

        fun requestLocationPermission(activity: Activity) {
            if (Build.VERSION.SDK_INT >= 29) {
                // Code 400 identifies this result in the activity's onRequestPermissionsResult.
                ActivityCompat.requestPermissions(activity, locationPermissions, 400)
            } else {
                ActivityCompat.requestPermissions(activity, locationPermissionsLegacy, 400)
            }
        }

        fun shouldShowCallLogRationale(context: Activity): Boolean {
            // True when the user denied the permission before without blocking further prompts;
            // false otherwise, including before the first request.
            return ActivityCompat.shouldShowRequestPermissionRationale(context, "android.permission.READ_CALL_LOG")
        }

        fun shouldShowStorageRationale(context: Activity): Boolean {
            return ActivityCompat.shouldShowRequestPermissionRationale(context, "android.permission.WRITE_EXTERNAL_STORAGE")
        }

        /**
         * For call log, location and storage, showSettings swaps the retry button for the
         * go-to-settings one, and each choice passes its own code to PermissionClickListener. A
         * null or unlisted permission falls to the empty branch, so the dialog shows only the
         * title.
         */
        fun showPermissionRationale(permission: String?, showSettings: Boolean, context: Activity) {
            val dialog = AlertDialog.Builder(context)

            when (permission) {
                "android.permission.READ_CALL_LOG" -> {
                    dialog.setMessage(R.string.permission_calllog_desc)
                    dialog.setNegativeButton(context.getString(R.string.common_button_no), NoOpClickListener.instance)
                    if (!showSettings) {
                        // Codes pair up per permission: 2/3 here, 6/7 for location, 4/5 for
                        // storage and 0/1 for background location.
                        dialog.setPositiveButton(context.getString(R.string.common_button_retry), PermissionClickListener(context, 2))
                    } else {
                        dialog.setPositiveButton(context.getString(R.string.common_button_go_to_settings), PermissionClickListener(context, 3))
                    }
                }
                "android.permission.ACCESS_FINE_LOCATION" -> {
                    dialog.setMessage(R.string.error_access_location_disabled_desc_android)
                    dialog.setNegativeButton(context.getString(R.string.common_button_no), NoOpClickListener.instance)
                    if (!showSettings) {
                        dialog.setPositiveButton(context.getString(R.string.common_button_retry), PermissionClickListener(context, 6))
                    } else {
                        dialog.setPositiveButton(context.getString(R.string.common_button_go_to_settings), PermissionClickListener(context, 7))
                    }
                }
                "android.permission.READ_PHONE_STATE" -> {
                    dialog.setMessage(R.string.permission_call_desc)
                    dialog.setNegativeButton(context.getString(R.string.common_button_no), NoOpClickListener.instance)
                    // Phone state ignores showSettings and always offers retry through
                    // DialogClickListener with the permission string.
                    dialog.setPositiveButton(context.getString(R.string.common_button_retry), DialogClickListener(context, permission))
                }
                "android.permission.WRITE_EXTERNAL_STORAGE" -> {
                    dialog.setMessage(R.string.update_permission_write_android)
                    dialog.setNegativeButton(context.getString(R.string.common_button_no), DialogDismissListener.NO_OP_ALT)
                    if (!showSettings) {
                        dialog.setPositiveButton(context.getString(R.string.common_button_retry), PermissionClickListener(context, 4))
                    } else {
                        dialog.setPositiveButton(context.getString(R.string.common_button_go_to_settings), PermissionClickListener(context, 5))
                    }
                }
                "android.permission.ACCESS_BACKGROUND_LOCATION" -> {
                    dialog.setMessage(R.string.guides_wizard_location_bg_desc_android)
                    // Here the negative button also goes through PermissionClickListener, and no
                    // retry is offered.
                    dialog.setNegativeButton(context.getString(R.string.common_button_no), PermissionClickListener(context, 0))
                    dialog.setPositiveButton(context.getString(R.string.common_button_go_to_settings), PermissionClickListener(context, 1))
                }
                else -> {
                }
            }

            // Every case except background location, including null and unknown permissions, gets
            // the denied title.
            if (permission != "android.permission.ACCESS_BACKGROUND_LOCATION") {
                val title = context.getString(R.string.permission_denied_alert_title)
                dialog.setTitle(title)
            }

            // Shown at once; the caller keeps no reference to the dialog.
            dialog.create().show()
        }
    }
}
