/*
 * Retrofit callback for an audio download. On a successful response with a body, it reads the
 * whole body into bytes and hands them to onAudio. Failures deliver nothing.
 */
package app.voice

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AudioDownloadCallback(
    private val onAudio: (ByteArray) -> Unit
) : Callback<ResponseBody> {
    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        t.localizedMessage
    }

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        if (response.isSuccessful) {
            response.body()?.let { onAudio(it.bytes()) }
        }
    }
}
