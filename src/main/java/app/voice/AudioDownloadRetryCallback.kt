/*
 * Retrofit callback for an audio download. A successful response with a body is read fully into
 * bytes and passed to onAudio. Failures pass nothing on.
 */
package app.voice

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AudioDownloadRetryCallback(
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
