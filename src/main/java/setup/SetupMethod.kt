/*
 * How a set-up value (fuel economy, fuel cost) is obtained: entered by hand (Manual) or computed
 * by the app (Auto). The stored FUEL_*_METHOD flags are true for Manual. Each method names its
 * label and how the value inputs look: editable and shown for Manual, locked and dimmed for Auto.
 */
package setup

import android.content.Context
import android.view.View
import androidx.annotation.StringRes
import com.renrovel.drive.R

sealed class SetupMethod(@StringRes val titleRes: Int, val style: Style) {

    class Style(val clickable: Boolean, val enabled: Boolean, val alpha: Float, val visibility: Int)

    class Manual : SetupMethod(R.string.settings_calculate_manually, Style(true, true, 1f, View.VISIBLE))

    class Auto : SetupMethod(R.string.settings_calculate_automatically, Style(false, false, 0.5f, View.GONE)) {

        companion object {
            /**
             * Typical consumption for the car type (array_car_fuel_consumtion, same order as
             * array_car_type_name; an unknown name takes the first entry), scaled by how the
             * engine burns fuel compared with gasoline.
             */
            @JvmStatic
            fun estimate(engineName: String, carName: String, context: Context): Float {
                val res = context.resources
                val table = res.getIntArray(R.array.array_car_fuel_consumtion)
                val index = res.getStringArray(R.array.array_car_type_name).indexOf(carName).coerceAtLeast(0)
                val factor = when (engineName) {
                    context.getString(R.string.settings_engine_type_diesel) -> 0.85f
                    context.getString(R.string.settings_engine_type_gas) -> 1.2f
                    context.getString(R.string.settings_engine_type_hybrid) -> 0.6f
                    else -> 1f
                }
                return table[index] * factor
            }
        }
    }
}
