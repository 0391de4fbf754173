/*
 * Runs a demo scenario on the main looper. The broadcast receiver reacts to start and stop
 * actions: it sets or clears the shared flags in DemoScenarioState and posts or removes three
 * DemoScenarioTask runnables on one Handler. The plain start action posts one task at once, one
 * after twice the notification time and one after 60000 ms, while stop cancels all three. At
 * construction, the name, message and song arrays are loaded from resources, choosing the RU
 * arrays when the locale's country is RU and the English ones otherwise.
 */
package app.background

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.renrovel.drive.R
import app.hud.integration.HudSettingsSync
import app.prefs.SettingsStore
import java.util.Locale

/**
 * Контроллер демо-сценария
 */
internal class DemoScenarioController(private val context: Context, private val settingsStore: HudSettingsSync) {

    /**
     * Массив строк с именами
     */
    private val names: Array<String>


    /**
     * Массив строк с сообщениями
     */
    private val messages: Array<String>
    private val songList: Array<String>

    /**
     * Every task posted here runs on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Each task gets this controller and an integer code that selects its behaviour. The three
     * instances are kept as fields so that removeCallbacks cancels exactly these objects.
     */
    private val startRunnable: Runnable = DemoScenarioTask(this, 2)
    private val scenarioRunnable: Runnable = DemoScenarioTask(this, 0)
    private val timeoutRunnable: Runnable = DemoScenarioTask(this, 1)
    private val demoReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent == null) return
            if (intent.action == "START_DEMO_SCENARIO") {
                DemoScenarioState.demoEnabled = true
                DemoScenarioState.demoRunning = true
                // Время показа уведомления * 1000 мс * 2
                mainHandler.postDelayed(scenarioRunnable, (SettingsStore(this@DemoScenarioController.context).getNotificationTime() * 1000 * 2).toLong())
                mainHandler.postDelayed(timeoutRunnable, 60000L)
                mainHandler.post(startRunnable)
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
                mainHandler.removeCallbacks(scenarioRunnable)
                mainHandler.removeCallbacks(timeoutRunnable)
                mainHandler.removeCallbacks(startRunnable)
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
        names = if (getCurrentLocale(context)?.country == "RU") context.resources.getStringArray(R.array.names) else context.resources.getStringArray(R.array.names_en)
        messages = if (getCurrentLocale(context)?.country == "RU") context.resources.getStringArray(R.array.messages) else context.resources.getStringArray(R.array.messages_en)
        songList = if (getCurrentLocale(context)?.country == "RU") context.resources.getStringArray(R.array.song_list) else context.resources.getStringArray(R.array.song_list_en)
    }
}
