/*
 * Runs a demo scenario on the main looper. The broadcast receiver reacts to start and stop
 * actions: it sets or clears the shared flags in DemoScenarioState and posts or removes three
 * PeriodicTask runnables on one Handler. The plain start action posts one task at once, one
 * after twice the notification time and one after 60000 ms, while stop cancels all three. At
 * construction, the name, message and song arrays are loaded from resources, choosing the RU
 * arrays when the locale's country is RU and the English ones otherwise.
 */
package app.background

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import com.renrovel.drive.R
import app.hud.integration.HudSettingsSync
import app.prefs.SettingsStore
import java.util.Locale

/**
 * Контроллер демо-сценария
 */
class DemoScenarioController(@JvmField val context: Context, @JvmField val hud: HudSettingsSync) {

    /**
     * Массив строк с именами
     */
    @JvmField
    val namesArray: Array<String>


    /**
     * Массив строк с сообщениями
     */
    @JvmField
    val messages: Array<String>
    @JvmField
    val songs: Array<String>

    /**
     * Every task posted here runs on the main thread.
     */
    @JvmField
    val handler = Handler(Looper.getMainLooper())

    /**
     * Each task gets this controller and an integer code that selects its behaviour. The three
     * instances are kept as fields so that removeCallbacks cancels exactly these objects.
     */
    @JvmField
    val speedRunnable: Runnable = PeriodicTask(this, 2)
    @JvmField
    val notificationRunnable: Runnable = PeriodicTask(this, 0)
    @JvmField
    val miniUiRunnable: Runnable = PeriodicTask(this, 1)
    private val demoReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent == null) return
            if (intent.action == "START_DEMO_SCENARIO") {
                DemoScenarioState.demoEnabled = true
                DemoScenarioState.demoRunning = true
                // Время показа уведомления * 1000 мс * 2
                handler.postDelayed(notificationRunnable, (SettingsStore(this@DemoScenarioController.context).getNotificationTime() * 1000 * 2).toLong())
                handler.postDelayed(miniUiRunnable, 60000L)
                handler.post(speedRunnable)
            } else if (intent.action == "START_DEMO_SCENARIO_FACELOCATION") {
                 // This action and the cycled one only raise the flags and schedule nothing.
                 DemoScenarioState.demoEnabled = true
                 DemoScenarioState.demoRunning = true
            } else if (intent.action == "START_DEMO_SCENARIO_CYCLED") {
                 DemoScenarioState.demoEnabled = true
                 DemoScenarioState.demoRunning = true
            } else if (intent.action == "STOP_DEMO_SCENARIO") {
                 DemoScenarioState.demoEnabled = false
                 DemoScenarioState.demoRunning = false
                 // Останавливаем цикл
                handler.removeCallbacks(notificationRunnable)
                handler.removeCallbacks(miniUiRunnable)
                handler.removeCallbacks(speedRunnable)
            }
        }
    }

    /**
     * From API 24 (N) the configuration holds a locale list, so its first entry is taken; older
     * versions read the single locale field.
     */
    private fun getCurrentLocale(context: Context): Locale? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.resources.configuration.locales[0]
        } else {
            context.resources.configuration.locale
        }
    }

    init {
        namesArray = if (getCurrentLocale(context)?.country == "RU") context.resources.getStringArray(R.array.names) else context.resources.getStringArray(R.array.names_en)
        messages = if (getCurrentLocale(context)?.country == "RU") context.resources.getStringArray(R.array.messages) else context.resources.getStringArray(R.array.messages_en)
        songs = if (getCurrentLocale(context)?.country == "RU") context.resources.getStringArray(R.array.song_list) else context.resources.getStringArray(R.array.song_list_en)
        // The settings screen sends the demo actions as app broadcasts; they reach the receiver
        // for the life of the process.
        val filter = IntentFilter()
        filter.addAction("START_DEMO_SCENARIO")
        filter.addAction("START_DEMO_SCENARIO_FACELOCATION")
        filter.addAction("START_DEMO_SCENARIO_CYCLED")
        filter.addAction("STOP_DEMO_SCENARIO")
        ContextCompat.registerReceiver(context, demoReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }
}
