/*
 * Shows one step of the permission wizard and reports whether that step's requirement is still
 * outstanding. The page index arrives in the arguments and is read in onCreateView, which picks
 * the layout. onViewCreated then finds the description text and the hint container, and onResume
 * fills them with page-specific text and a holder built on the container. isPermissionMissing
 * queries the system live for the same index, so its answer changes as soon as the user grants or
 * enables something. createNotificationAccessIntent builds the settings intent for the
 * notification listener step. The order matters: onCreateView and onViewCreated must set
 * pageNumber and the views before onResume relies on them.
 */
package app.guides.pages

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Switch
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.ui.base.BaseFragment
import cells.BleCallsScreenshotHolder
import cells.BlurPermissionHolder
import cells.LocationScreenshotHolder
import cells.NotificationsScreenshotHolder
import cells.ScreenshotHolder
import com.renrovel.drive.R
import com.renrovel.drive.core.guides.wizardNotifications.HwWizardNotificationsActivity
import com.renrovel.drive.models.notifications.HwNotificationService
import java.util.Date

class PermissionPageFragment : BaseFragment() {

    /**
     * Assigned in onViewCreated; onResume reads it, which relies on onViewCreated having already
     * run.
     */
    private lateinit var permissionDescription: TextView
    /**
     * Nullable because findViewById yields null when the inflated layout has no such view;
     * onResume then adds no holder.
     */
    private var hintContainer: FrameLayout? = null
    /**
     * When true, pages 2, 3, 5 and 6 treat their requirement as met whatever the permission state;
     * pages 1 and 4 never read it.
     */
    var dismissed = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val buttonTextNext = getString(R.string.common_button_next)
        val buttonTextGoToSettings = getString(R.string.common_button_go_to_settings)
        val buttonTextStart = getString(R.string.guides_wizard_intro_button) // R.string.guides_wizard_intro_button
        (requireActivity() as HwWizardNotificationsActivity).setButtonTexts(buttonTextNext, buttonTextGoToSettings, buttonTextStart)
    }

    /**
     * Stays -1 until onCreateView reads the arguments, so an earlier call to isPermissionMissing
     * falls to the else branch and returns false.
     */
    var pageNumber: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Date().time
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val extras = arguments
        // Falls back to 0 when there are no arguments, and Bundle.getInt also gives 0 for a
        // missing key, so either case shows the intro page.
        pageNumber = extras?.getInt("PAGE_NUMBER") ?: 0
        return inflater.inflate(
            when {
                // Index 0 gets the intro layout; every other index shares one layout and differs
                // only in what onResume binds into it.
                pageNumber == 0 -> {
                    R.layout.hw_fragment_permission_page_0
                }
                else -> R.layout.hw_fragment_permission_page_1
            }, container, false
        )?.apply {
            // The preview switch, where the layout has one, starts unchecked each time the view is
            // created.
            findViewById<Switch>(R.id.sw_guide_preview)?.apply {
                isChecked = false
            }
        } ?: let { super.onCreateView(inflater, container, savedInstanceState) }
    }

    override fun onDestroy() {
        super.onDestroy()
        Date().time
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the cached views together with the view hierarchy so none of them outlive it.
        cachedViews.clear()
    }

    override fun onResume() {
        super.onResume()
        hintContainer?.removeAllViews()
        // Each branch sets the description and, when a hint container was found, adds a holder
        // built on that container with a description text and a button label.
        when (pageNumber) {
            0 -> {
                permissionDescription.text = resources.getString(R.string.guides_wizard_intro_desc)
            }
            1 -> {
                permissionDescription.text =
                    resources.getString(R.string.guides_wizard_bluetooth_desc_android)
                hintContainer?.apply {
                    var settingsHolder: ScreenshotHolder? = null
                    settingsHolder = BleCallsScreenshotHolder(this)


                    settingsHolder?.bindTexts(
                        requireContext().getString(R.string.guides_wizard_bluetooth_alert_desc_android),
                        requireContext().getString(R.string.common_button_allow)
                    )
                    addView(settingsHolder)
                }
            }
            2 -> {
                permissionDescription.text =
                    resources.getString(R.string.guides_wizard_calls_contacts_desc_android)
                hintContainer?.apply {
                    var settingsHolder: ScreenshotHolder? = null
                    settingsHolder = BleCallsScreenshotHolder(this)

                    settingsHolder?.bindTexts(
                        requireContext().getString(R.string.guides_wizard_calls_contacts_alert_desc_android),
                        requireContext().getString(R.string.common_button_allow)
                    )
                    addView(settingsHolder)
                }
            }
            3 -> {
                // Reserves at least three lines of height for this page's description.
                permissionDescription.minLines = 3
                permissionDescription.text =
                    resources.getString(R.string.guides_wizard_notifications_desc_android)
                hintContainer?.apply {
                    var settingsHolder: ScreenshotHolder? = null
                    settingsHolder = NotificationsScreenshotHolder(this)


                    settingsHolder?.bindTexts(
                        requireContext().getString(R.string.guides_wizard_notifications_alert_desc_android),
                        requireContext().getString(R.string.common_button_allow)
                    )
                    addView(settingsHolder)
                }
            }
            4 -> {
                permissionDescription.text =
                    resources.getString(R.string.guides_wizard_location_desc_android)
                hintContainer?.apply {
                    var settingsHolder: ScreenshotHolder? = null
                    // The button label here is the when-in-use choice rather than the plain allow
                    // label used by the other pages.
                    settingsHolder = LocationScreenshotHolder(this)


                    settingsHolder?.bindTexts(
                        requireContext().getString(R.string.guides_wizard_location_alert_desc_android),
                        requireContext().getString(R.string.guides_wizard_location_alert_button_when_in_use)
                    )
                    addView(settingsHolder)
                }
            }
            // Battery optimization
            5 -> {
                permissionDescription.text =
                    resources.getString(R.string.guides_wizard_disable_battery_optimization_desc_android)
                hintContainer?.apply {
                    var settingsHolder: ScreenshotHolder? = null

                    // Pages 5 and 6 use the blurred holder instead of a screenshot holder.
                    settingsHolder = BlurPermissionHolder(this)

                    val top =
                        getString(R.string
                            .guides_wizard_disable_battery_optimization_alert_button_android)
                    val bottom =
                        getString(R.string
                            .guides_wizard_disable_battery_optimization_alert_desc_android)

                    // bindTexts takes the description first and the button label second, as on the
                    // other pages, so bottom is passed before top.
                    settingsHolder?.bindTexts(bottom, top)
                    addView(settingsHolder)
                }
            }
            // location background
            6 -> {
                permissionDescription.text =
                    resources.getString(R.string.guides_wizard_location_bg_desc_android)
                hintContainer?.apply {
                    var settingsHolder: ScreenshotHolder? = null

                    settingsHolder = BlurPermissionHolder(this)

                    val top =
                        getString(R.string.guides_wizard_location_alert_button_allow_always_ios)
                    val bottom =
                        getString(R.string.guides_wizard_location_denied_button)

                    settingsHolder?.bindTexts(bottom, top)
                    addView(settingsHolder)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Looked up here, right after inflation, so both fields are set before the first onResume.
        permissionDescription = view.findViewById(R.id.tv_permission_description)
        hintContainer = view.findViewById(R.id.iv_settings_screenshot_hint)
    }

    fun createNotificationAccessIntent(): Intent {
        // Opens the system list of notification listener services.
        val intent = Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
        // Component in "<package>/<fully qualified class name>" form, naming the app's
        // notification listener service.
        val cn = requireContext().packageName + "/" + HwNotificationService::class.java.name
        intent.putExtra(":settings:fragment_args_key", cn)
        // The same key and value also go into a nested bundle stored under a second key, so the
        // intent carries both forms.
        val bundle = Bundle()
        bundle.putString(":settings:fragment_args_key", cn)
        intent.putExtra(":settings:show_fragment_args", bundle)
        return intent
    }

    // True while the current page's requirement is still unmet and the user has to act on it.
    fun isPermissionMissing(): Boolean {
        // Branches that use return leave the function directly; the others yield their value
        // through missing.
        val missing =
            when (pageNumber) {
                // Met only when a Bluetooth adapter exists and is on and, from API 31 onward,
                // BLUETOOTH_SCAN is granted; a device with no adapter always reports this step as
                // outstanding.
                1 -> {
                    val bm =
                        requireActivity().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
                    val adapter = bm.adapter
                    if (adapter?.isEnabled == true) {
                        val context = activityContext
                        // Before API 31 there is no runtime scan permission, so an enabled adapter
                        // is enough.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
                            ContextCompat.checkSelfPermission(
                                context,
                                Manifest.permission.BLUETOOTH_SCAN
                            ) == PackageManager.PERMISSION_GRANTED
                        ) {
                            return false
                        }
                    }
                    return true
                }
                // From API 26 READ_PHONE_NUMBERS is required alongside contacts, call log and
                // phone state; older versions check only those three.
                2 -> {
                    val c =
                        requireContext().let {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                ContextCompat.checkSelfPermission(
                                    it,
                                    Manifest.permission.READ_CONTACTS
                                ) == PackageManager.PERMISSION_GRANTED &&
                                        ContextCompat.checkSelfPermission(
                                            it,
                                            Manifest.permission.READ_CALL_LOG
                                        ) == PackageManager.PERMISSION_GRANTED &&
                                        ContextCompat.checkSelfPermission(
                                            it,
                                            Manifest.permission.READ_PHONE_STATE
                                        ) == PackageManager.PERMISSION_GRANTED &&
                                        ContextCompat.checkSelfPermission(
                                            it,
                                            Manifest.permission.READ_PHONE_NUMBERS
                                        ) == PackageManager.PERMISSION_GRANTED
                            } else {
                                ContextCompat.checkSelfPermission(
                                    it,
                                    Manifest.permission.READ_CONTACTS
                                ) == PackageManager.PERMISSION_GRANTED &&
                                        ContextCompat.checkSelfPermission(
                                            it,
                                            Manifest.permission.READ_CALL_LOG
                                        ) == PackageManager.PERMISSION_GRANTED &&
                                        ContextCompat.checkSelfPermission(
                                            it,
                                            Manifest.permission.READ_PHONE_STATE
                                        ) == PackageManager.PERMISSION_GRANTED
                            }
                        }

                    // With all permissions granted, c is true and the result is false; with one
                    // missing and dismissed false, the result is true.
                    return !(c || dismissed)
                }
                3 -> {
                    val enabledListenerPackages =
                        NotificationManagerCompat.getEnabledListenerPackages(requireContext())

                    // Met when the app's own package appears among the packages with notification
                    // listener access enabled.
                    !(enabledListenerPackages.any { it == requireContext().applicationContext.packageName } || dismissed)
                }
                4 -> {
                    // Location
                    val b =
                        requireActivity().let {
                            val coarseLocationPermission =
                                Manifest.permission.ACCESS_COARSE_LOCATION
                            ContextCompat.checkSelfPermission(it, coarseLocationPermission)
                        } == PackageManager.PERMISSION_GRANTED
                                ||
                                requireActivity().let {
                                    val fineLocationPermission = Manifest.permission.ACCESS_FINE_LOCATION
                                    ContextCompat.checkSelfPermission(it, fineLocationPermission)
                                } == PackageManager
                            .PERMISSION_GRANTED
                    return !b
                }
                5 -> {
                    val powerManager =
                        requireContext().getSystemService(Context.POWER_SERVICE) as PowerManager
                    // Below API 23 battery optimisation exemptions don't exist, so the step counts
                    // as met; from API 23 on it stays outstanding until the app is exempted or the
                    // page is dismissed.
                    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !powerManager.isIgnoringBatteryOptimizations(
                        requireContext().packageName
                    ) && !dismissed
                }
                6 -> {
                    // Background location has its own runtime permission; this page exists only on
                    // API 30 and above, where the adapter adds the seventh page.
                    !(requireActivity().let {
                        ContextCompat.checkSelfPermission(
                            it,
                            Manifest.permission.ACCESS_BACKGROUND_LOCATION
                        )
                    } == PackageManager.PERMISSION_GRANTED || dismissed)
                }
                else -> false
            }
        return missing
    }

    /**
     * Initialised at construction like any property, so it exists before onDestroyView or
     * clearViews empty it, even though it is declared below them.
     */
    private val cachedViews: MutableMap<Int, View> = mutableMapOf()


    /**
     * Empties the cache without touching the view hierarchy itself.
     */
    override fun clearViews() {
        cachedViews.clear()
    }

}
