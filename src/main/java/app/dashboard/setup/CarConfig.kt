/*
 * The car the user drives, as brand and model; the settings store keeps it under CAR_BRAND and
 * CAR_MODEL.
 */
package app.dashboard.setup

import android.content.Context

data class CarConfig(val brand: String, val model: String) {
    companion object {
        @JvmStatic
        fun create(brand: String, model: String, context: Context): CarConfig = CarConfig(brand, model)
    }
}
