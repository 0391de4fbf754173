/*
 * Given a token, builds an HTTP client for the speech service and enqueues an asynchronous
 * synthesis request with a Bearer header. The resulting audio reaches onAudio through
 * AudioDownloadCallback.
 */
package app.voice

import okhttp3.RequestBody
import com.renrovel.drive.models.map.navigation.yandex.voice.HwSaluteSpeechNetwork

class SynthesisRequestLambda(
    private val network: HwSaluteSpeechNetwork,
    private val request: RequestBody,
    private val onAudio: (ByteArray) -> Unit
) : (String) -> Unit {
    override fun invoke(token: String) {
        val api = network.createApi(network.baseUrl)
        api.request("Bearer $token", request, "application/text", "Kin_24000")
            .enqueue(AudioDownloadCallback(onAudio))
    }
}
