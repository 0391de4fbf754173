/*
 * Receives the result of the brightness seek bar, stores it in SettingsStore and sends it to the
 * HUD. A null right position means the single manual slider, and two positions mean a night and
 * day pair.
 */
package app.notify.settings

import app.settings.cell.SeekerTwoSidedCell

class BrightnessChangeListener(private val presenter: DeviceDashboardPresenter) :
    SeekerTwoSidedCell.SeekRangeListener {
    override fun onRangeSelected(leftPosition: Float, nullableRightPosition: Float?) {
        if (nullableRightPosition == null) {
            // Scales a 0..100 slider value onto minBrightness..255: a left value of 40.7 truncates
            // to 40, 40/100*205 gives 82, and adding 50 gives 132, while 0 gives 50 and 100 gives
            // 255.
            val brightness =
                (leftPosition.toInt() / 100.0f * (255 - presenter.minBrightness)).toInt() + presenter.minBrightness
            presenter.preferences.let {
                it.manBrightnessValue = brightness
                it.prefs.edit().putInt("MAN_BRIGHTNESS_VALUE", it.manBrightnessValue).apply()
            }
            presenter.settingsController.sendManualBrightness(brightness)
            // The tracking dispatcher also receives the scaled value, not the raw slider position.
            presenter.brightnessHandler.onIntervalChanged(brightness)
        } else {
            presenter.settingsController.let {
                // Night and day values are sent as raw slider positions with no scaling, the left
                // position being night and the right position day.
                it.sendNightDayBrightness(
                    leftPosition.toInt(),
                    nullableRightPosition.toInt()
                )
                // Each value is written to its field first and then persisted under its own
                // preference key.
                presenter.preferences.dayBrightnessValue = nullableRightPosition.toInt()
                presenter.preferences.prefs.edit()
                    .putInt("DAY_BRIGHTNESS_VALUE", presenter.preferences.dayBrightnessValue).apply()
                presenter.preferences.nightBrightnessValue = leftPosition.toInt()
                presenter.preferences.prefs.edit()
                    .putInt("NIGHT_BRIGHTNESS_VALUE", presenter.preferences.nightBrightnessValue).apply()
            }
        }
    }
}
