/*
 * Plays the given speech bytes through the shared player, after turning on auto-play and recording
 * the token as the player's last text.
 */
package app.voice

import android.content.Context
import com.renrovel.drive.models.map.navigation.yandex.voice.SpeechPlayer

class AudioPlayRetryLambda(
    private val session: SpeechPlayer,
    private val token: String,
    private val context: Context
) : (ByteArray) -> Unit {
    override fun invoke(bytes: ByteArray) {
        session.autoPlay = true
        session.lastText = token
        session.playAudio(bytes, context)
    }
}
