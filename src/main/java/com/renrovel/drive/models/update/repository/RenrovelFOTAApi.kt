/*
 * Declares a Retrofit GET for update information, adding branch and datakey as query parameters
 * next to the fixed ones in the path and returning a Call for the parsed manifest.
 */
package com.renrovel.drive.models.update.repository

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface RenrovelFOTAApi {

    @GET("api?action=dataCheck&accesstoken=ACCESS_TOKEN_PLACEHOLDER")
    fun getUpdateInfo(@Query("branch") branch: String, @Query("datakey") datakey: String): Call<FOTAMainifestSchema>
}
