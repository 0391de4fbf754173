/*
 * Retrofit callback for an audio download. A successful response with a body is read fully into
 * bytes and passed to onAudio. Failures pass nothing on.
 */
package app.voice

import ag.h0_2
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AudioDownloadRetryCallback(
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
