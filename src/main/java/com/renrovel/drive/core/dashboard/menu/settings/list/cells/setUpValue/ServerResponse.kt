/*
 * Gson envelope for a fuel price reply: a success flag plus one FuelCostSchema under data.
 */
package com.renrovel.drive.core.dashboard.menu.settings.list.cells.setUpValue

import com.google.gson.annotations.SerializedName

data class ServerResponse (
    @SerializedName("success")
    val success: Boolean,
    @SerializedName("data")
    val data: FuelCostSchema
)
