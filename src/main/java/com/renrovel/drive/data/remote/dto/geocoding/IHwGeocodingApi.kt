/*
 * Retrofit calls for forward and reverse geocoding; each Call runs only once executed or enqueued
 * and yields the same response shape.
 */
package com.renrovel.drive.data.remote.dto.geocoding

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface IHwGeocodingApi {

    @GET("v2/geocoding?")
    fun search(
        @Query("search") search: String,
        @Query("position") position: String,
        @Query("lang") lang: String,
        @Query("appid") appid: String,
        @Query("radius") radius: Int
    ): Call<HwGeocodingServerResponse>

    /**
     * Overload of the forward search; leaving out the search text selects this reverse lookup.
     */
    @GET("v2/reverse-geocoding?")
    fun search(
        @Query("position") position: String,
        @Query("lang") lang: String,
        @Query("appid") appid: String,
        @Query("radius") radius: Int
    ): Call<HwGeocodingServerResponse>
}
