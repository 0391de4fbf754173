/*
 * Declares a Retrofit GET on the weather path that takes coordinates, app id and units as query
 * values and returns the raw body as a String Call.
 */
package com.renrovel.glass.models.weather

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface HwWeatherApi {
    @GET("weather?")
    fun getWeather(
            @Query("lat")latitude: String,
            @Query("lon") longitude: String,
            @Query("appid") appId: String,
            @Query("units") units: String)         : Call<String>
}
