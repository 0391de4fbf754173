/*
 * Gson fills this fuel price record from JSON, reading convertedPrice into cost and originalPrice
 * into originalCost; the other keys match the property names.
 */
package com.renrovel.drive.core.dashboard.menu.settings.list.cells.setUpValue

import com.google.gson.annotations.SerializedName

data class FuelCostSchema (
    @SerializedName("currency")
    val currency: String,
    @SerializedName("units")
    val units: String,
    @SerializedName("convertedPrice")
    val cost: Double,
    @SerializedName("originalPrice")
    val originalCost: Double,
    @SerializedName("conversion")
    val conversion: Double
)
