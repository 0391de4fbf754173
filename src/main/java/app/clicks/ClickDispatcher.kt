/*
 * Routes clicks from many screens through one View.OnClickListener. Each public constructor pairs
 * one target type with a fixed kind code, and onClick switches on that code, casts target back and
 * runs that screen's action. The actions range from closing activities and popping fragments to
 * the permission wizard's request flow for each page. Since the primary constructor is private,
 * kind and target type always stay in step. The listener keeps a reference to its target for as
 * long as the view holds the listener.
 */
package app.clicks

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.content.ContentFragment
import app.functions.ThunkFunction
import app.geocoding.GeocodingAddressesFragment
import app.guides.GuidesPageFragment
import app.guides.pages.PermissionPagerAdapter
import app.matcher.MatcherHolder
import app.permission.PermissionUtils
import app.prefs.SettingsStore
import app.ui.DeviceSettingsFragment
import cells.DebugScriptsHolder
import com.renrovel.drive.R
import com.renrovel.drive.core.dashboard.menu.settings.HwSettingActivity
import com.renrovel.drive.core.guides.wizardNotifications.HwWizardNotificationsActivity
import com.renrovel.drive.core.tripHistory.tripRoute.TripRouteActivity
import dashboard.widgeteditor.DashboardWidgetEditorFragment
import dashboard.widgeteditor.DashboardWidgetEditorView

// One click listener shared by several screens: kind selects the action, target is the screen or listener it acts on.
class ClickDispatcher private constructor(val kind: Int, val target: Any?) : View.OnClickListener {

    /**
     * Each public constructor fixes the kind for one target type, so each cast in onClick matches
     * the object that was passed in, whatever order the constructors are declared in.
     */
    constructor(target: HwSettingActivity) : this(0, target)

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val self = target as HwSettingActivity
                // overridePendingTransition comes right after finishing, so the closing uses
                // fade_scale_enter and exit_anim instead of the default animation.
                self.finishAndRemoveTask()
                self.overridePendingTransition(R.anim.fade_scale_enter, R.anim.exit_anim)
            }
            1 -> {
                val self = target as DeviceSettingsFragment
                self.popSelf()
            }
            2 -> {
                val self = target as ContentFragment
                val fm = self.fragmentManager
                // A fragment with no fragment manager is left as it is, and the click then does
                // nothing.
                if (fm != null) {
                    val tx = fm.beginTransaction()
                    tx.remove(self)
                    tx.commit()
                }
            }
            3 -> {
                val self = target as DashboardWidgetEditorFragment
                // When the presenter has no view, the safe call skips onBackRequested.
                val editor = self.presenter.view
                editor?.onBackRequested()
            }
            4 -> {
                val self = target as GuidesPageFragment
                val intent = Intent(Intent.ACTION_VIEW)
                // The guide address comes from string resources, so it can differ by locale. If no
                // activity handles ACTION_VIEW, a short toast reports that no browser is set.
                intent.data = Uri.parse(view.context.resources.getString(R.string.common_url_guide_installation_android))
                try {
                    view.context.startActivity(intent)
                } catch (_: ActivityNotFoundException) {
                    Toast.makeText(self.context, R.string.error_android_browser_not_set, Toast.LENGTH_SHORT).show()
                }
            }
            5 -> {
                val self = target as HwWizardNotificationsActivity
                val adapter = self.viewPager.adapter
                val pa = adapter as PermissionPagerAdapter
                // Page fragments are looked up by the key "f" plus the indicator's selection, so
                // selection 2 gives "f2". A missing entry falls to the advance branch below.
                val current = pa.fragments[("f" + self.piv.selection)]
                // When the page reports its permission missing, the click marks it dismissed and
                // runs the request flow for its pageNumber, without changing page. Pages numbered
                // outside 1 to 6 are only marked dismissed.
                if (current != null && current.isPermissionMissing()) {
                    current.dismissed = true
                    when (current.pageNumber) {
                        1 -> {
                            val bm = current.requireActivity().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
                            val enabled = bm.adapter?.isEnabled ?: false
                            val ctx = current.requireActivity()
                            // On Android 12 and later without BLUETOOTH_SCAN, a stored BLE_DENIED
                            // flag sends the user to the app's system details screen; otherwise
                            // the Bluetooth permission set is requested with code 6. Once
                            // permission is in place, an adapter that is off or missing triggers
                            // the system enable prompt, whose result returns to the activity with
                            // code 1.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                                ContextCompat.checkSelfPermission(ctx, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED
                            ) {
                                val ctx2 = current.requireActivity()
                                if (SettingsStore(ctx2).prefs.getBoolean("BLE_DENIED", false)) {
                                    val settings = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                    val uri = Uri.fromParts("package", current.requireActivity().applicationContext.packageName, null)
                                    settings.data = uri
                                    current.startActivity(settings)
                                } else {
                                    val pctx = current.requireActivity()
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                        ActivityCompat.requestPermissions(pctx, PermissionUtils.bluetoothPermissions, 6)
                                    }
                                }
                            } else if (!enabled) {
                                val adapter2 = (current.requireActivity().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
                                adapter2?.isEnabled
                                val intent2 = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                                current.requireActivity().startActivityForResult(intent2, 1)
                            }
                        }
                        2 -> {
                            // Android 8 and later get the list that includes phone-number
                            // permissions. The request goes through activityContext, which must be
                            // an Activity or the cast throws.
                            val perms = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                PermissionUtils.callPermissionsWithPhoneNumbers
                            } else {
                                PermissionUtils.callPermissions
                            }
                            ActivityCompat.requestPermissions(current.activityContext as Activity, perms, 4)
                        }
                        3 -> {
                            // If the device has no screen for the notification access intent, the
                            // click is silently ignored. A result arrives with code 1000.
                            try {
                                current.requireActivity().startActivityForResult(current.createNotificationAccessIntent(), 1000)
                            } catch (_: ActivityNotFoundException) {
                            }
                        }
                        4 -> {
                            val loc = current.requireActivity()
                            // Both location lists share request code 400, so one result handler
                            // covers both API levels.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                ActivityCompat.requestPermissions(loc, PermissionUtils.locationPermissions, 400)
                            } else {
                                ActivityCompat.requestPermissions(loc, PermissionUtils.locationPermissionsLegacy, 400)
                            }
                        }
                        5 -> {
                            // Before Android 6, a click on this page only marks it dismissed. A
                            // missing battery optimization screen is ignored.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                val api = Intent()
                                api.action = Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS
                                try {
                                    current.startActivity(api)
                                } catch (_: ActivityNotFoundException) {
                                }
                            }
                        }
                        6 -> {
                            val act = current.activity as Activity
                            // The background location flow runs only on Android 11 and later, and
                            // only while the system says a rationale should be shown. Otherwise
                            // the click just marks the page dismissed.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                                ActivityCompat.shouldShowRequestPermissionRationale(act, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                            ) {
                                val act2 = current.activity as Activity
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                                        ActivityCompat.shouldShowRequestPermissionRationale(act2, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                                    ) {
                                        // The system request uses code 401 and the settings-screen
                                        // branch uses 922. Both branches record
                                        // backgroundLocationPresented after launching.
                                        ActivityCompat.requestPermissions(act2, PermissionUtils.backgroundLocationPermission, 401)
                                        SettingsStore(act2).backgroundLocationPresented = true
                                    } else {
                                        val details = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                        val uri2 = Uri.fromParts("package", act2.packageName, null)
                                        details.data = uri2
                                        act2.startActivityForResult(details, 922)
                                        SettingsStore(act2).backgroundLocationPresented = true
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Without a page to act on, the click moves forward. On the last page
                    // (selection equals itemCount minus 1, so selection 4 of 5 items),
                    // pageAdvancer takes over; otherwise the pager goes to the next page. The !!
                    // requires the adapter to be set.
                    if (self.piv.selection == self.viewPager.adapter!!.itemCount - 1) {
                        self.pageAdvancer.navigateNext()
                    } else {
                        self.goToNextPage()
                    }
                }
            }
            6 -> {
                val self = target as GeocodingAddressesFragment
                // With no listener attached, nothing happens.
                self.listener?.setBusy(false)
            }
            7 -> {
                val self = target as MatcherHolder
                // A holder without a matcher ignores the click.
                self.matcher?.onClick()
            }
            8 -> {
                val self = target as TripRouteActivity
                // backCallback is switched off before finish, so it is no longer enabled while the
                // activity closes.
                self.backCallback.isEnabled = false
                self.finish()
            }
            9 -> {
                val self = target as DebugScriptsHolder
                // A dialog that is already showing is dismissed and then shown again. With no
                // dialog, the click does nothing.
                if (self.terminalDialog != null && self.terminalDialog!!.isShowing) {
                    self.terminalDialog?.dismiss()
                }
                self.terminalDialog?.show()
            }
            10 -> {
                val self = target as View.OnClickListener
                // The wrapped listener receives the same view that was clicked.
                self.onClick(view)
            }
            else -> {
                // Kind 11 from the ThunkFunction constructor lands here. A null thunk makes the
                // click a no-op.
                val thunk = target as ThunkFunction<*>?
                if (thunk != null) thunk.invoke()
            }
        }
    }

    constructor(target: DeviceSettingsFragment) : this(1, target)

    constructor(target: ContentFragment) : this(2, target)

    constructor(target: DashboardWidgetEditorFragment) : this(3, target)

    constructor(target: GuidesPageFragment) : this(4, target)

    constructor(target: HwWizardNotificationsActivity) : this(5, target)

    constructor(target: GeocodingAddressesFragment) : this(6, target)

    constructor(target: MatcherHolder) : this(7, target)

    constructor(target: TripRouteActivity) : this(8, target)

    constructor(target: DebugScriptsHolder) : this(9, target)

    constructor(target: View.OnClickListener) : this(10, target)

    constructor(target: ThunkFunction<*>?) : this(11, target)
}
