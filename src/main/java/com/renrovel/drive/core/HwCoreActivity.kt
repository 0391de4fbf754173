/*
 * Hosts the app's main screen, where three fragments (map, dashboard and trip history) share one
 * container and are switched by hiding two and showing one. CoreScreenPresenter records which
 * fragment is visible in screenState. onCreate builds the presenter and starts background work.
 * onResume finds the navigation bar, themes it, creates or recovers the fragments, and only then
 * asks the presenter to restore the last screen, so the fragments exist before restoreScreenState
 * runs. Permission and activity results start scanning or location updates, or record denials in
 * SettingsStore.
 */
package com.renrovel.drive.core

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Messenger
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction
import app.base.AppConstants
import app.core.BaseCoreActivity
import callback.ResultCallback
import app.core.BottomNavListener
import app.core.CoreScreenView
import app.core.CoreTask
import app.dashboard.DashboardFragment
import app.map.MapFragment
import app.permission.PermissionUtils
import app.prefs.SettingsStore
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.renrovel.drive.HwApplication
import com.renrovel.drive.R
import com.renrovel.drive.core.CoreScreenPresenter.ScreenState
import com.renrovel.drive.core.guides.HwGuidesActivity
import com.renrovel.drive.core.tripHistory.TripHistoryFragment
import com.renrovel.drive.views.LockScreenPanel
import com.renrovel.drive.views.override.HwColorTable
import com.sample.cydevia.hud.SampleCydeviaCastService
import com.yandex.mapkit.MapKitFactory
import com.yandex.mapkit.directions.DirectionsFactory
import java.util.concurrent.Executors

class HwCoreActivity : BaseCoreActivity(), CoreScreenView {

    /**
     * Created or recovered by tag in onResume rather than onCreate, so reading it before the first
     * onResume throws because it is lateinit.
     */
    lateinit var mapFragment: MapFragment
    lateinit var dashboardResolver: DashboardFragment
    lateinit var historyFragment: TripHistoryFragment
    /**
     * Built in onCreate, and every show*Screen method writes its screenState, so those methods
     * must not run before onCreate.
     */
    lateinit var presenter: CoreScreenPresenter
    /**
     * Looked up again on every onResume, so setNavigationLocked and the select*Item methods need
     * onResume to have run first.
     */
    lateinit var bottomNavigationView: BottomNavigationView
    /**
     * Mirrors the last setNavigationLocked call, and onResume always resets it to false.
     */
    @JvmField
    var navigationLocked: Boolean = false
    /**
     * Receives item selections from bottomNavigationView once onResume attaches it.
     */
    val navigationItemListener = BottomNavListener(this)
    /**
     * Set before the MapKit calls, so a setup that fails is not retried by this instance.
     */
    var mapKitInitialized = false
    /**
     * The main screen's own lock container (the dashboard menu holds another under the same id),
     * and the location panel shown in it while location is refused.
     */
    lateinit var lockViewContainer: ViewGroup
    var locationPanel: LockScreenPanel? = null

    /**
     * Only sets the selected id and runs no fragment transaction itself.
     */
    override fun selectWidgetsItem() {
        bottomNavigationView.selectedItemId = R.id.bottom_navigation_item_widgets
    }

    /**
     * Hides map and history and shows the dashboard in one transaction, so only one fragment is
     * visible. commit is asynchronous, so screenState changes before the fragments actually swap.
     */
    override fun showWidgetsScreen() {
        val manager = supportFragmentManager
        val transaction: FragmentTransaction = manager.beginTransaction()
        transaction.hide(mapFragment)
        transaction.hide(historyFragment)
        transaction.show(dashboardResolver)
        transaction.commit()
        presenter.screenState = ScreenState.HwCoreViewScreenStateWidget
    }

    override fun selectMapItem() {
        bottomNavigationView.selectedItemId = R.id.bottom_navigation_item_map
    }

    /**
     * Same pattern as showWidgetsScreen, with the map shown and the Map state recorded.
     */
    override fun showMapScreen() {
        val manager = supportFragmentManager
        val transaction: FragmentTransaction = manager.beginTransaction()

        transaction.hide(dashboardResolver)
        transaction.hide(historyFragment)
        transaction.show(mapFragment)
        transaction.commit()
        presenter.screenState = ScreenState.HwCoreViewScreenStateMap
    }

    override fun selectSettingsItem() {
        bottomNavigationView.selectedItemId = R.id.bottom_navigation_item_settings
    }

    /**
     * Same pattern with history shown. restoreScreenState maps the recorded History state back to
     * selectSettingsItem.
     */
    override fun showHistoryScreen() {
        val fm = supportFragmentManager
        val transaction: FragmentTransaction = fm.beginTransaction()
        transaction.hide(mapFragment)
        transaction.hide(dashboardResolver)
        transaction.show(historyFragment)
        transaction.commit()
        presenter.screenState = ScreenState.HwCoreViewScreenStateHistory
    }

    /**
     * Hands the bound service and a Messenger built on its binder to the application, and clears
     * both on disconnect. onDestroy unbinds it.
     */
    val castServiceConnection = object : ServiceConnection {

        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // The cast only holds when the binder is this process's LocalBinder; any other binder
            // throws ClassCastException.
            val binder = service as SampleCydeviaCastService.LocalBinder
            hwApplication.setCastService(binder.service, Messenger(binder.binder))
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            hwApplication.setCastService(null, null)
        }
    }

    /**
     * The layout is set first, before anything looks up views. The presenter is created here, so
     * it persists across later onResume calls of this instance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hw_activity_core)
        lockViewContainer = findViewById(R.id.fl_lock_view_container)

        // MapKit is set up only when a device is already present and this instance has not tried
        // before.
        if (deviceCommunicationProxy.currentDevice() != null && !mapKitInitialized) {
            mapKitInitialized = true
            // An AssertionError from the MapKit setup is swallowed, and mapKitInitialized stays
            // true.
            try {
                MapKitFactory.setApiKey("YOUR_MAPKIT_API_KEY");
                DirectionsFactory.initialize(this);
                MapKitFactory.initialize(this);
            } catch (e: java.lang.AssertionError) {
            }
        } else {
            AppConstants.DEVICE_TYPE
        }

        // The activity is passed as owner, so this subscription is bound to the activity's
        // lifecycle.
        deviceCommunicationProxy.deviceState.observe(this, ResultCallback(this))

        // CoreTask with 1 is queued on the main thread and runs after onCreate returns, not
        // inline.
        Handler(this.mainLooper!!).post(CoreTask(this, 1))

        presenter = CoreScreenPresenter(this)
        getPreferences(Context.MODE_PRIVATE).getBoolean("utm_source_preference", false)

        // CoreTask with 2 runs on a new single background thread, concurrently with the rest of
        // startup.
        val coreExecutor = Executors.newSingleThreadExecutor()
        coreExecutor.execute(CoreTask(this, 2))
        coreExecutor.shutdown()

        // Until the guides have been gone through once, they open instead of the main screen;
        // their last page returns here.
        if (!HwApplication.preferences().guideScreenShown) {
            startActivity(Intent(this, HwGuidesActivity::class.java))
            finish()
        }

    }

    /**
     * Each request code is handled separately. Codes not listed get only the superclass call.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Restarts a scan only when no device is connected. On Android 12 and later,
            // BLUETOOTH_SCAN must also be granted, or the method returns without scanning.
            6 -> {
                if (communicationManager.connectedDevice == null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        if (ActivityCompat.checkSelfPermission(
                                    this,
                                    Manifest.permission.BLUETOOTH_SCAN
                                ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            return
                        }
                    }

                    communicationManager.startScan()
                }
            }

            400 -> {
                // Walks the results in order and stops at the first location permission that was
                // granted or permanently denied. A denial that can still show a rationale lets the
                // loop continue. Example: with [COARSE denied with rationale, FINE granted], the
                // first entry is skipped and updates start on the second.
                for (i in permissions.indices) {
                    val permission = permissions[i]

                    if (permission == android.Manifest.permission.ACCESS_COARSE_LOCATION || permission == android.Manifest.permission.ACCESS_FINE_LOCATION) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            // With foreground location granted, updates start. On Android 11 and
                            // later the background-location rationale follows, since that
                            // permission is requested separately there.
                            locationManager.startTracking()
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                PermissionUtils.showPermissionRationale(
                                    android.Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                                    false,
                                    this
                                )
                            }

                            break
                        }
                        // No rationale after a denial means the user opted out of further prompts.
                        // The check always uses FINE, even when the current entry is COARSE.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                            val store = SettingsStore(this)
                            //Update locationDenied
                            store.locationDenied = true
                            // The flag is set on the store property and also written directly to
                            // its prefs under LOCATION_DENIED.
                            store.prefs.edit().putBoolean("LOCATION_DENIED", store.locationDenied).apply()
                            break
                        }
                    }
                }
                updateLocationPanel()
            }

            401 -> {
                // Only the first result is read. Empty arrays, which come from an interrupted
                // request, are skipped.
                if (permissions.isNotEmpty() && grantResults.isNotEmpty()) {
                    val permission = permissions[0]
                    if (permission == android.Manifest.permission.ACCESS_BACKGROUND_LOCATION) {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            locationManager.startTracking()
                        } else {
                            // When the permission is denied, updates still start if the device is
                            // below Android 10 or no rationale can be shown, provided
                            // settingsProvider reports the background prompt as already presented.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || !ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                                if (settingsProvider.isBackgroundLocationPresented()) {
                                    locationManager.startTracking()
                                }
                            }
                        }
                    }
                }
            }

            4 -> {
                // A denied first result with no rationale available is recorded as CALL_LOG_DENIED
                // in SettingsStore.
                if (grantResults.isNotEmpty()) {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CALL_LOG)) {
                            val prefs = SettingsStore(this)
                            prefs.callLogDenied = true
                            prefs.prefs.edit().putBoolean("CALL_LOG_DENIED", prefs.callLogDenied).apply()
                        }
                    }
                }
            }
        }
    }

    /**
     * Enabled dispatcher callbacks get the back press. Otherwise the task moves to the background
     * only when this activity is the task root, and the activity is not finished.
     */
    override fun onBackPressed() {
        when (true) {
            onBackPressedDispatcher.hasEnabledCallbacks() -> {
                onBackPressedDispatcher.onBackPressed()
            }

            else -> {
                moveTaskToBack(false)
            }
        }
    }

    /**
     * Runs on every return to the foreground, so its steps are repeatable. The listener and theme
     * are re-applied, fragments are created only while their lateinit fields are unset, and the
     * add transaction runs only when no tagged dashboard exists.
     */
    override fun onResume() {
        super.onResume()
        bottomNavigationView = findViewById(R.id.bnv_navigation_panel)

        bottomNavigationView.setOnItemSelectedListener(navigationItemListener)
        applyNavigationTheme()

        // Scanning starts on every resume, provided scan permission is granted and no device is
        // connected.
        if (PermissionUtils.hasBluetoothScan(this) && communicationManager.connectedDevice == null) {
            hwApplication.scanManager().startScan()
        }


        // With location granted on Android 11 and later, updates start only if background location
        // is also granted. Otherwise the background rationale is shown unless it was presented
        // before, and nothing starts. Without location permission, it is requested unless a denial
        // was recorded.
        if (PermissionUtils.hasLocationPermission(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val permissionCheckAccessBackground = ContextCompat.checkSelfPermission(
                    this,
                    android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
                )
                if (permissionCheckAccessBackground != PackageManager.PERMISSION_GRANTED) {
                    if (settingsProvider.isBackgroundLocationPresented()) {
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            // show dialog
                            PermissionUtils.showPermissionRationale(android.Manifest.permission.ACCESS_BACKGROUND_LOCATION, false, this)
                        }
                    }
                } else {
                    locationManager.startTracking()
                }
            } else {
                locationManager.startTracking()
            }
        } else {
            if (!PermissionUtils.isLocationDenied(this)) {
                PermissionUtils.requestLocationPermission(this)
            }
        }
        // With a panel shown or a final refusal recorded, the panel follows the permission as it is.
        if (locationPanel != null || PermissionUtils.isLocationDenied(this)) updateLocationPanel()

        hwApplication.demoScenarioManager

        val deviceType = AppConstants.DEVICE_TYPE

        // After a configuration change the fragment manager recreates fragments under their tags,
        // so the existing instance is reused instead of a duplicate being made.
        if (!this::mapFragment.isInitialized) {
            mapFragment = if (supportFragmentManager.findFragmentByTag(MapFragment::class.java.getName()) != null) {
                supportFragmentManager.findFragmentByTag(MapFragment::class.java.getName()) as MapFragment
            } else {
                MapFragment()
            }
        }


        // DASHBOARD
        if (!this::dashboardResolver.isInitialized) {
            // The map tag is taken as the sign that all three fragments were added, because the
            // add transaction below adds them together.
            dashboardResolver = if (supportFragmentManager.findFragmentByTag(MapFragment::class.java.getName()) != null) {
                supportFragmentManager.findFragmentByTag(DashboardFragment::class.java.getName()) as DashboardFragment
            } else {
                DashboardFragment()
            }
        }

        if (!this::historyFragment.isInitialized) {
            historyFragment = if (supportFragmentManager.findFragmentByTag(MapFragment::class.java.getName()) != null) {
                supportFragmentManager.findFragmentByTag(TripHistoryFragment::class.java.getName()) as TripHistoryFragment
            } else {
                TripHistoryFragment()
            }
        }


        // Adds all three fragments in one transaction, tagged with their class names; the lookups
        // above depend on these tags.
        if (supportFragmentManager.findFragmentByTag(DashboardFragment::class.java.getName()) == null) {
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, mapFragment, MapFragment::class.java.getName()).add(R.id.fragment_container, dashboardResolver, DashboardFragment::class.java.getName()).add(R.id.fragment_container, historyFragment, TripHistoryFragment::class.java.getName()).commit()
        }

        // The view is attached first so that restoreScreenState can reach it. A None state
        // defaults to the widgets tab.
        this.presenter.attachView(this)
        this.presenter.restoreScreenState()
        // Always unlocks on resume, so a lock does not carry over from before the pause.
        this.setNavigationLocked(false)
    }

    /**
     * Drops the presenter's view first. Then it clears the keep-screen-on and lock-screen flags,
     * using the newer API on Android 8.1 and later, before unbinding and stopping the cast
     * service.
     */
    override fun onDestroy() {
        presenter.view = null
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setTurnScreenOn(false)
            setShowWhenLocked(false)
        } else {
            window.clearFlags(
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
            )
        }
        try {
            // unbindService throws IllegalArgumentException when the connection is not bound, and
            // that is ignored here.
            unbindService(castServiceConnection)
        } catch (e: Exception) {
        }
        stopService(Intent(applicationContext, SampleCydeviaCastService::class.java))
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Code 3 forwards only successful results to the application. Code 7 schedules CoreTask
        // with 0 on the main thread after 100 ms. Other codes reach only the superclass.
        if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                (application as HwApplication).handleActivityResult(true, resultCode, data)
            }
        } else if (requestCode == 7) {
            Handler(Looper.getMainLooper()).postDelayed(
                CoreTask(this, 0),
                100
            )
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    fun applyNavigationTheme() {
        // The first matching state wins: checked items get the theme colour and all other items
        // get white.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_checked),
            intArrayOf(-android.R.attr.state_checked)
        )

        // The same colour name from settings gives the tint value here and picks the icon style in
        // setNavigationIcons.
        val currentColor = settingsProvider.getCurrentColor()
        val applyColor = HwColorTable.getColorValue(currentColor)
        val colors = intArrayOf(applyColor, Color.WHITE)

        bottomNavigationView.itemIconTintList = ColorStateList(states, colors)

        val menu: Menu = bottomNavigationView.getMenu()
        setNavigationIcons(menu, currentColor)
    }

    /**
     * Picks each item's icon by comparing its title with the localized tab strings. It then loads
     * that icon under a style chosen from the colour name, falling back to WidgetRed for unknown
     * names.
     */
    private fun setNavigationIcons(menu: Menu, currentColor: String) {
        // This guard matters because a do-while body always runs once, so an empty menu would make
        // getItem(0) throw.
        if (menu.size() > 0) {
            var i = 0
            val size = menu.size()
            do {
                // index is i+1, and the loop stops once index reaches size. Example: with size 3,
                // items 0, 1 and 2 are handled, and the loop ends when index becomes 3.
                val index = i + 1
                val item = menu.getItem(i)
                val itemName = item.title
                val iconResourceID: Int = when (itemName) {
                    this.getString(R.string.common_tabbar_item_navigation) -> {
                        R.drawable.ic_navigation_bottom_states
                    }

                    this.getString(R.string.common_tabbar_item_dashboard) -> {
                        R.drawable.ic_dashboard_bottom
                    }

                    this.getString(R.string.common_tabbar_item_triphistory) -> {
                        R.drawable.ic_bottom_trip_history
                    }

                    else -> -1
                }

                val styleIndex: Int = when (currentColor) {
                    "Red" -> R.style.WidgetRed
                    "Grey" -> R.style.WidgetGrey
                    "Yellow" -> R.style.WidgetYellow
                    "Magenta" -> R.style.WidgetMagenta
                    "Ivory" -> R.style.WidgetIvory
                    "Cyan" -> R.style.WidgetCyan
                    "Black" -> R.style.WidgetBlack
                    "Blue" -> R.style.WidgetBlue
                    "Green" -> R.style.WidgetGreen
                    "Maroon" -> R.style.WidgetMaroon
                    else -> R.style.WidgetRed
                }

                // ContextWrapper.setTheme applies the style to the wrapped activity
                val cw = ContextWrapper(this)
                cw.setTheme(styleIndex)
                val theme = cw.theme
                // The drawable is resolved against the wrapper's theme, so theme attributes inside
                // the icon take the chosen style's values.
                val currentIcon = this.getResources().getDrawable(iconResourceID, theme)
                item.icon = currentIcon

                i = index

            } while (index < size)
        }
    }

    /**
     * Takes the location panel away and, while location is refused, shows the one for the system's
     * answer: retry while the system still asks, the settings page once it no longer does.
     */
    fun updateLocationPanel() {
        lockViewContainer.removeView(locationPanel)
        locationPanel = null
        if (!PermissionUtils.hasLocationPermission(this)) {
            val asks = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)
            locationPanel = LockScreenPanel(this, if (asks) LockScreenPanel.PanelType.DECLINED else LockScreenPanel.PanelType.TOTALLY_DENIED)
            lockViewContainer.addView(locationPanel, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        }
    }

    /**
     * Locking disables the bar and hides it with GONE, which removes it from layout. Unlocking
     * restores all four properties.
     */
    fun setNavigationLocked(locked: Boolean) {
        this.navigationLocked = locked
        if (!locked) {
            bottomNavigationView.isClickable = true
            bottomNavigationView.isEnabled = true
            bottomNavigationView.isFocusable = true
            bottomNavigationView.visibility = View.VISIBLE
        } else {
            bottomNavigationView.isClickable = false
            bottomNavigationView.isEnabled = false
            bottomNavigationView.isFocusable = false
            bottomNavigationView.visibility = View.GONE
        }
    }

}
