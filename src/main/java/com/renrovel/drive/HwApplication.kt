/*
 * The application: holds the singleton component and the app-wide objects it injects, binds the
 * HUD link service at start, tracks the resumed activity, and drives the screen-mirroring (cast)
 * service through its Messenger. The companion gives the settings row of the database, the
 * onboarding flags and the coroutine contexts the database code runs on.
 */
package com.renrovel.drive

import analytics.TrackingDispatcher
import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import app.background.DemoScenarioController
import app.background.InitialDataTransaction
import app.base.AppComponent
import app.base.AppComponentImpl
import app.history.NavigationHistoryRecorder
import app.hud.HudConnection
import app.hud.integration.CallMusicMonitor
import app.prefs.SettingsStore
import app.update.ota.OtaUpdateManager
import androidx.core.content.ContextCompat
import com.renrovel.drive.core.HwCoreActivity
import com.renrovel.drive.data.db.dto.settings.HwAppSettings
import com.sample.cydevia.hud.SampleCydeviaCastService
import dagger.hilt.android.internal.managers.ApplicationComponentManager
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.hilt.internal.GeneratedComponentManagerHolder
import io.realm.Realm
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import location.LocationServiceClient
import map.MapContentEngine
import java.util.concurrent.Executors
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

open class HwApplication : Application(), GeneratedComponentManagerHolder {

    @Inject
    lateinit var analyticsManager: TrackingDispatcher

    @Inject
    lateinit var locationManager: LocationServiceClient

    @Inject
    lateinit var settingsProvider: SettingsStore

    @Inject
    lateinit var bleCommunicationManager: HudConnection

    @Inject
    lateinit var updateManager: OtaUpdateManager

    @Inject
    lateinit var mapContentEngine: MapContentEngine

    @Inject
    lateinit var bleCommunicationProxy: CallMusicMonitor

    @Inject
    lateinit var historyManager: NavigationHistoryRecorder

    @Inject
    lateinit var tripStorage: DemoScenarioController

    @Inject
    lateinit var realm: Realm

    /**
     * True once the phone has joined the HUD's Wi-Fi; the HUD link clears it when keep-alive stops.
     */
    @JvmField
    var n: Boolean = false

    /**
     * The update dialog is offered at most once per run of the app.
     */
    var isUpdateDialogShown: Boolean = false

    /**
     * The activity in the foreground, or null while none is resumed.
     */
    var activity: Activity? = null

    /**
     * The bound cast service and the Messenger that commands it; both null while it is not bound.
     */
    var casterService: SampleCydeviaCastService? = null
        private set
    private var castMessenger: Messenger? = null
    private var castBound = false

    /**
     * The screen-capture consent of the last successful request; mirroring restarts with it.
     */
    private var projectionResultCode = 0
    private var projectionResultData: Intent? = null

    val demoScenarioManager: DemoScenarioController
        get() = tripStorage

    private val componentManager = ApplicationComponentManager {
        AppComponentImpl(ApplicationContextModule(this))
    }

    private val castConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            val binder = service as SampleCydeviaCastService.LocalBinder
            setCastService(binder.service, Messenger(binder.binder))
            binder.service.targetSsid = settingsProvider.getWifiHotspotName()
        }

        override fun onServiceDisconnected(className: ComponentName) {
            setCastService(null, null)
        }
    }

    /**
     * The cast notification's button: Stop ends mirroring and tells the HUD as the Off choice does,
     * Start starts it again.
     */
    private val castActionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "START_SCREEN_RECORDING_ACTION") return startMirroring()
            settingsProvider.modeType = 0
            settingsProvider.prefs.edit().putInt("MODE_TYPE", 0).apply()
            bleCommunicationProxy.owner.applyHotspotMode(0, false)
            resetServices(false)
        }
    }

    private val activityTracker = object : ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
            this@HwApplication.activity = activity
        }

        override fun onActivityPaused(activity: Activity) {
            if (this@HwApplication.activity === activity) this@HwApplication.activity = null
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    override fun componentManager(): ApplicationComponentManager = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override fun onCreate() {
        instance = this
        registerActivityLifecycleCallbacks(activityTracker)
        (generatedComponent() as AppComponent).injectHwApplication(this)
        super.onCreate()
        // Nothing else binds the HUD link service, so the link starts here.
        bleCommunicationManager.bindService()
        ContextCompat.registerReceiver(this, castActionReceiver, IntentFilter("STOP_SCREEN_RECORDING_ACTION").apply {
            addAction("START_SCREEN_RECORDING_ACTION") }, ContextCompat.RECEIVER_NOT_EXPORTED)
        analyticsManager.onAppStarted()
    }

    fun scanManager(): HudConnection = bleCommunicationManager

    fun setCastService(service: SampleCydeviaCastService?, messenger: Messenger?) {
        casterService = service
        castMessenger = messenger
    }

    /**
     * Starts and binds the cast service, then asks the resumed activity for screen-capture
     * consent; the answer comes back through the activity's result code 3 to handleActivityResult.
     */
    fun restartCastService() {
        val intent = Intent(this, SampleCydeviaCastService::class.java)
        startService(intent)
        castBound = bindService(intent, castConnection, Context.BIND_AUTO_CREATE)
        val projectionManager = getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        activity?.startActivityForResult(projectionManager.createScreenCaptureIntent(), 3)
    }

    /**
     * Stops the stream and the cast service; with restart true it is started again at once.
     */
    fun resetServices(restart: Boolean) {
        sendCastMessage(2, Bundle())
        if (castBound) {
            castBound = false
            unbindService(castConnection)
        }
        stopService(Intent(this, SampleCydeviaCastService::class.java))
        setCastService(null, null)
        if (restart) restartCastService()
    }

    fun handleActivityResult(granted: Boolean, resultCode: Int, data: Intent?) {
        if (!granted || data == null) return
        projectionResultCode = resultCode
        projectionResultData = data
        startMirroring()
    }

    fun applyMirroringWidthCorrection(value: Float) {
        val data = Bundle()
        data.putFloat("portraitScale", value)
        sendCastMessage(3, data)
    }

    /**
     * The phone has joined the HUD's Wi-Fi: mirroring starts.
     */
    fun l() {
        n = true
        startMirroring()
    }

    fun onHotspotModeApplied() {
        startMirroring()
    }

    /**
     * Ends the session before the app quits: mirroring, location tracking, the HUD link and the
     * demo scenario stop.
     */
    fun clearSession() {
        resetServices(false)
        locationManager.stopTracking()
        bleCommunicationManager.disconnect(false)
        sendBroadcast(Intent("STOP_DEMO_SCENARIO"))
    }

    fun getNavigationStateWidgetKey(navigationInOBD: Boolean): String? =
        getAppSettings().getNavigationStateWidgetKey(navigationInOBD)

    /**
     * With no cast service bound (hotspot mode stops it), the service is bound and consent is asked
     * again; the answer starts the stream through handleActivityResult.
     */
    private fun startMirroring() {
        if (!castBound) return restartCastService()
        val data = projectionResultData ?: return
        val bundle = Bundle()
        bundle.putInt("resultCode", projectionResultCode)
        bundle.putParcelable("resultData", data)
        bundle.putParcelable("notificationHandlingIntent", Intent(this, HwCoreActivity::class.java))
        bundle.putString("notificationContentsTitle", getString(R.string.app_name))
        bundle.putInt("notificationIcon", R.drawable.ic_notification_foreground_mini)
        bundle.putFloat("portraitScale", settingsProvider.getMirroringWidthCorrection())
        sendCastMessage(1, bundle)
    }

    private fun sendCastMessage(what: Int, data: Bundle) {
        val messenger = castMessenger ?: return
        val message = Message.obtain(null, what)
        message.data = data
        try {
            messenger.send(message)
        } catch (e: RemoteException) {
            setCastService(null, null)
        }
    }

    /**
     * The onboarding flags, kept in the settings row.
     */
    class Preferences(private val settings: HwAppSettings) {
        var isPermissionScreenShown: Boolean
            get() = settings.isPermissionScreenShown()
            set(value) = settings.setPermissionScreenShown(value)

        var guideScreenShown: Boolean
            get() = settings.isGuideScreenShown()
            set(value) = settings.setGuideScreenShown(value)
    }

    companion object {
        private lateinit var instance: HwApplication

        /**
         * Database work runs in order on one background thread.
         */
        private val dbThread: CoroutineDispatcher = Executors.newSingleThreadExecutor { runnable ->
            Thread(runnable, "db").apply { isDaemon = true }
        }.asCoroutineDispatcher()

        @JvmStatic
        val dispatcherIO: CoroutineContext = Dispatchers.IO

        /**
         * Work on the main-thread Realm instance runs on the main thread.
         */
        @JvmStatic
        val realmDispatcher: CoroutineDispatcher = Dispatchers.Main

        @JvmStatic
        val appCoroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main

        @JvmStatic
        val dbDispatcher: CoroutineContext = dbThread

        @JvmStatic
        val dbContext: CoroutineContext = dbThread

        @JvmStatic
        val dispatcher: CoroutineContext = dbThread

        @JvmStatic
        fun getInstance(): HwApplication = instance

        /**
         * The settings row of the default database; the first call creates it together with the
         * default dashboards.
         */
        @JvmStatic
        fun getAppSettings(): HwAppSettings {
            val realm = Realm.getDefaultInstance()
            realm.where(HwAppSettings::class.java).findFirst()?.let { return it }
            val settings = Ref.ObjectRef<HwAppSettings?>()
            realm.executeTransaction(InitialDataTransaction(realm, settings, 0))
            // The transaction hands back the object it copied in; the stored (managed) row is the one to use.
            return realm.where(HwAppSettings::class.java).findFirst()!!
        }

        @JvmStatic
        fun preferences(): Preferences = Preferences(getAppSettings())
    }
}
