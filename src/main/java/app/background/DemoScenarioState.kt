/*
 * Holds process-wide demo flags, which DemoScenarioController's receiver sets and clears. Also
 * holds a helper that queries a caller-supplied Realm for a Dashboard whose id field equals
 * dashId, returning the first match or null.
 */
package app.background

import com.renrovel.drive.models.dashboard.Dashboard
import com.renrovel.drive.models.map.navigation.yandex.voice.SpeechPlayer.VoiceProvider
import io.realm.Realm

object DemoScenarioState {

    private val voiceProviderType: VoiceProvider? = VoiceProvider.SALUTE

    /**
     * Флаг: включен ли демо-режим
     */
    @JvmField
    var demoEnabled = false

    /**
     * Флаг: включена ли демо-сессия
     */
    var demoRunning = false

    /**Поиск дашборда по id в переданном экземпляре базы*/
    object DashboardFinder {
        fun findDashboardById(dashId: String, realm: Realm): Dashboard? {
            return realm.where(Dashboard::class.java).equalTo("id", dashId).findFirst()
        }

    }
}
