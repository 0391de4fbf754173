/*
 * Describes settings rows that set up a value. The sealed base holds the row's title, label and
 * layout resource ids, the chosen SetupMethod and the current value. FuelCost and FuelEconomy
 * supply their own ids and extra strings. DefaultSetup passes 0 for every id and a null method.
 */
package com.renrovel.drive.core.dashboard.menu.settings.list.cells.setUpValue

import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import com.renrovel.drive.R
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import setup.SetupMethod

sealed class SetupModel(
    @StringRes
    val title: Int,
    @StringRes
    val labelId: Int,
    @LayoutRes
    val layout: Int,
    var method: SetupMethod?,
    var value: Float,
    var autoValue: Float? = null,
    var openWheelPicker: DefaultSetup.PickerAction? = null,
    var openSndWheelPicker: DefaultSetup.PickerAction? = null
) {

    /**
     * Neither subclass constructor sets autoValue or the two picker actions, so these stay null
     * until a caller assigns them.
     */
    class FuelCost(
        method: SetupMethod,
        value: Float,
        val currency: String,
        val units: String,
        val fuelType: String
    ) : SetupModel(
        R.string.settings_fuel_cost_title,
        R.string.settings_fuel_cost_picker_cell,
        R.layout.view_fuel_cost_setup,
        method,
        value
    ) {
        /**
         * Retrofit builds a GET to api/v2/fuel with the five arguments sent as query parameters,
         * and the reply body is read as a ServerResponse; nothing is sent until the returned Call
         * is executed or enqueued.
         */
        interface FuelCostApi {
            @GET("api/v2/fuel?")
            fun getFuelCost(
                @Query("location") location: String,
                @Query("currency") currency: String,
                @Query("fuel") fuel: String,
                @Query("appid") appid: String,
                @Query("appkey") appkey: String
            ): Call<ServerResponse>
        }
    }

    class FuelEconomy(method: SetupMethod,
                      value: Float,
                      val consumptionType: String) : SetupModel(R.string.settings_fuel_economy_title,
                                                                R.string.settings_fuel_economy_picker_cell,
                                                                R.layout.view_fuel_economy_setup,
                                                                method,
                                                                value)

    class DefaultSetup protected constructor() : SetupModel(0, 0, 0, null, 0F) {
        @JvmField var amount: Float = 0F
        var units: String = ""
        /**
         * A fun interface, so a Kotlin lambda can be passed wherever a PickerAction is expected.
         */
        fun interface PickerAction {
            fun run()
        }
    }
}
