/*
 * Keeps a guidance engine's focus state in step with the system: gaining focus marks it held,
 * losing it (for good or for a while) marks it lost and no longer held; a loss that only asks to
 * duck keeps it held, since guidance speaks on at a lower volume.
 */
package app.navigation3

import android.media.AudioManager

class AudioFocusChangeListener(private val manager: NavigationManager2) : AudioManager.OnAudioFocusChangeListener {

    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT,
            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK -> {
                manager.focusHeld = true
                manager.focusLost = false
            }
            AudioManager.AUDIOFOCUS_LOSS, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                manager.focusHeld = false
                manager.focusLost = true
            }
        }
    }
}
