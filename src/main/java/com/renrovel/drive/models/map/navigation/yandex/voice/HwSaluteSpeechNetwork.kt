/*
 * Builds Retrofit clients for a speech synthesis server: one call exchanges an authorization
 * header and a scope for an access token, the other posts text and returns the audio bytes. The
 * trust manager is read from the platform default factory at construction and then feeds the SSL
 * socket factory, so those two fields must stay in this order. createApi wraps both in an
 * OkHttpClient with a lenient Gson converter for whatever base URL it is given.
 */
package com.renrovel.drive.models.map.navigation.yandex.voice

import okhttp3.RequestBody
import okhttp3.ResponseBody

import com.google.gson.GsonBuilder

import java.security.KeyStore
import java.security.SecureRandom

import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import okhttp3.OkHttpClient

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

class HwSaluteSpeechNetwork {
    /**
     * Null until a caller assigns a token.
     */
    var accessToken : String? = null
    /**
     * The speech server; the SPEECH_URL setting names it (see YandexRouteGuidance).
     */
    var baseUrl = "https://smartspeech.sber.ru/"
    /**
     * Declared before sslSocketFactory because property initializers run in order and
     * createSslSocketFactory reads this field.
     */
    private val trustManager = defaultTrustManager()
    private val sslSocketFactory = createSslSocketFactory()

    interface SaluteSpeechApi {
        // Form-encoded POST; the reply JSON is parsed into TokenScheme.
        @FormUrlEncoded
        @POST("api/v2/oauth")
        fun requestToken(
            @Header("authorization") authorization: String,
            @Header("RqUID") rqUid: String,
            @Field("scope") scope: String
        ) : Call<TokenScheme>

        // The output format is fixed in the path, and the raw audio comes back unparsed in
        // ResponseBody.
        @POST("rest/v1/text:synthesize?format=wav16")
        fun request(
            @Header("Authorization") authorization: String,
            @Body body: RequestBody,
            @Header("Content-Type") contentType: String,
            @Query("voice") voice: String
        ): Call<ResponseBody>
    }

    /**
     * Each call builds a new Retrofit and OkHttpClient sharing one socket factory; Retrofit
     * rejects a baseUrl that does not end in a slash.
     */
    fun createApi(baseUrl: String): SaluteSpeechApi {
        createSslSocketFactory()

        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(OkHttpClient.Builder().sslSocketFactory(sslSocketFactory, trustManager).build())
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setLenient().create()))
            .build()

        return retrofit.create(SaluteSpeechApi::class.java)
    }

    private fun createSslSocketFactory(): SSLSocketFactory {
        val sslContext = SSLContext.getInstance("SSL")

        sslContext.init(null, arrayOf(trustManager), SecureRandom())

        return sslContext.socketFactory
    }

    private fun defaultTrustManager(): X509TrustManager {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // A null KeyStore makes the factory use the system CA certificates; first() throws
        // NoSuchElementException if no X509 manager is returned.
        factory.init(null as KeyStore?)
        return factory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }

    /**
     * Property names match the JSON keys because Gson maps fields by name.
     */
    data class TokenScheme(val access_token: String, val expires_at: Double)
}
