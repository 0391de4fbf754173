/*
 * Declares a Retrofit endpoint that asks a text-to-speech service to synthesize text, sending
 * every parameter as a URL query and returning the raw audio body unparsed.
 */
package com.renrovel.drive.models.map.navigation.yandex.voice

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface SpeechKitApi {
    @POST("speech/v1/tts:synthesize")
    fun request(
        @Header("Authorization") authorizationToken: String,
        @Query("text") text: String,
        @Query("voice") voice: String,
        @Query("format") format: String,
        @Query("folderId") folderId: String,
        @Query("lang") lang: String
    ): Call<ResponseBody>
}
