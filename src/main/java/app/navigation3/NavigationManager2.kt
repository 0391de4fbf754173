/*
 * Base for route guidance engines: subclasses supply routes, start a route and choose the audio
 * stream, while this class manages audio focus for spoken guidance. requestFocus builds a
 * transient, duck-allowing focus request, keeps it in focusRequest and records the outcome in
 * focusHeld. abandonFocus releases that same request, so it only affects the system after
 * requestFocus has run. Focus changes are delivered on the main thread through
 * focusChangeListener.
 */
package app.navigation3

import android.content.Context
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import androidx.media.AudioAttributesCompat
import androidx.media.AudioFocusRequestCompat
import androidx.media.AudioManagerCompat
import location.LocationServiceClient
import model.Track
import java.util.ArrayList

abstract class NavigationManager2(
    val context: Context,
    val listener: NavigationListener
) :
    LocationServiceClient.LocationListener2 {
    @JvmField var trafficListener: PacketListener? = null
    var isMuted = false
    var isFocusGranted = false
    var audioManager: AudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    var focusRequest: AudioFocusRequestCompat? = null
    var focusLost = false
    var focusHeld = false
    var isStarted = false
    /**
     * Created during construction with this instance, so it is in place before any focus request
     * is made.
     */
    val focusChangeListener: AudioManager.OnAudioFocusChangeListener = AudioFocusChangeListener(this)

    abstract fun getRoutes(): ArrayList<RouteSummary>?
    abstract fun startRoute(t: Track, next: Boolean): kotlin.Unit
    abstract fun getRoute(): Track?
    abstract fun getStreamType(): Int
    abstract fun setPaused(b: Boolean)

    fun setTrafficListener(listener: PacketListener?) {
        trafficListener = listener
    }

    /**
     * Clears focusHeld even when no request was ever made.
     */
    fun abandonFocus() {
        val r = focusRequest
        if (r != null) {
            AudioManagerCompat.abandonAudioFocusRequest(audioManager, r)
        }
        focusHeld = false
    }

    fun requestFocus() {
        val a = AudioAttributesCompat.Builder().apply {
            setUsage(AudioAttributesCompat.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE)
            setContentType(AudioAttributesCompat.CONTENT_TYPE_SPEECH)
            // getStreamType is abstract and is called here, so subclasses must be able to answer
            // it whenever focus is requested.
            setLegacyStreamType(getStreamType())
        }.build()
        // Transient gain with ducking lets other apps keep playing at lower volume while guidance
        // speaks; setWillPauseWhenDucked(false) tells the system this app will not pause itself
        // when it is ducked.
        val r = AudioFocusRequestCompat.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
            .setOnAudioFocusChangeListener(focusChangeListener, Handler(Looper.getMainLooper()))
            .setAudioAttributes(a)
            .setWillPauseWhenDucked(false)
            .build()
        // Stored before the request is made, so abandonFocus can later release this exact request
        // object.
        focusRequest = r

        val result = AudioManagerCompat.requestAudioFocus(audioManager, r)
        focusHeld = when (result) {
            AudioManager.AUDIOFOCUS_REQUEST_GRANTED -> true
            AudioManager.AUDIOFOCUS_REQUEST_FAILED -> false
            // A delayed grant leaves focusHeld false but sets focusLost, marking that focus is
            // still pending.
            AudioManager.AUDIOFOCUS_REQUEST_DELAYED -> {
                // focus will only be granted later
                focusLost = true
                false
            }

            else -> false // Handle other possible values
        }

    }


}
