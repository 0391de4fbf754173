package com.renrovel.drive.data.remote.dto.geocoding

import com.google.gson.annotations.SerializedName

/**
 * Address entry returned by the geocoding server
 */
data class HwGeocodingServerAddress(
    @field:SerializedName("position") var position: List<String>?,
    @field:SerializedName("houseNumber") var houseNumber: String?,
    @field:SerializedName("street") var street: String?,
    @field:SerializedName("fullAddress") var fullAddress: String?,
    @field:SerializedName("distance") var distance: String?,
    @field:SerializedName("country") var country: String?,
    @field:SerializedName("state") var state: String?,
    @field:SerializedName("county") var county: String?,
    @field:SerializedName("city") var city: String?,
    @field:SerializedName("district") var district: String?,
    @field:SerializedName("postalCode") var postalCode: String?,
    @field:SerializedName("title") var title: String?,
    @field:SerializedName("type") var type: String?
)
