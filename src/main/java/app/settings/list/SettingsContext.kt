/*
 * Pairs an Android Context with a SettingsStore created from it, on BaseController(2).
 */
package app.settings.list

import android.content.Context
import app.guides.listeners.BaseView
import mvp.BaseController
import app.prefs.SettingsStore

class SettingsContext(
    val context: Context
): BaseController<BaseView>(2) {
    val settingsProvider = SettingsStore(context)
}
