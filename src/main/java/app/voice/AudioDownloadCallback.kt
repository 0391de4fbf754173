/*
 * Retrofit callback for an audio download. On a successful response with a body, it reads the
 * whole body into bytes and hands them to onAudio. Failures deliver nothing.
 */
package app.voice

import ag.h0_2
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AudioDownloadCallback(
    private val onAudio: (ByteArray) -> Unit
) : Callback<h0_2> {
    override fun onFailure(call: Call<h0_2>, t: Throwable) {
        t.localizedMessage
    }

    override fun onResponse(call: Call<h0_2>, response: Response<h0_2>) {
        if (response.isSuccessful) {
            response.body()?.let { onAudio(it.bytes()) }
        }
    }
}
