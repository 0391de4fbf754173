/*
 * Holds what the value setup screen needs to compute an automatic value (the settings store and
 * the map engine for the last known location) and the screen it reports to.
 */
package setup

import android.content.Context
import app.dashboard.setup.SetupView
import app.prefs.SettingsStore
import map.MapContentEngine

class SetupPresenter(val context: Context, val settings: SettingsStore, val mapContentEngine: MapContentEngine) {

    var view: SetupView? = null

    fun attach(view: SetupView) {
        this.view = view
    }
}
