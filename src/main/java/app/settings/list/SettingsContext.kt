/*
 * Pairs an Android Context with a SettingsStore created from it, on BaseController(2).
 */
package app.settings.list

import android.content.Context
import app.controller.BaseController
import app.prefs.SettingsStore

class SettingsContext(
    val context: Context
): BaseController(2) {
    val settingsProvider = SettingsStore(context)
}
