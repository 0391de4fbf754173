/*
 * Given a token, builds an HTTP client for the speech service and enqueues an asynchronous
 * synthesis request with a Bearer header. The resulting audio reaches onAudio through
 * AudioDownloadCallback.
 */
package app.voice

import ag.f0_2
import com.renrovel.drive.models.map.navigation.yandex.voice.HwSaluteSpeechNetwork

class SynthesisRequestLambda(
    private val network: HwSaluteSpeechNetwork,
    private val request: f0_2,
    private val onAudio: (ByteArray) -> Unit
) : (String) -> Unit {
    override fun invoke(token: String) {
        val api = network.buildHttpClient("https://smartspeech.sber.ru/")
        api.request("Bearer $token", request, "application/text", "Kin_24000")
            .enqueue(AudioDownloadCallback(onAudio))
    }
}
