/*
 * Server reply holding a text success value and a nullable list of addresses.
 */
package com.renrovel.drive.data.remote.dto.geocoding

import com.google.gson.annotations.SerializedName

data class HwGeocodingServerResponse(
    @field:SerializedName("success") var success: String,
    @field:SerializedName("data") var data: MutableList<HwGeocodingServerAddress>?
)
