/*
 * Adapts TelephonyCallback call-state changes to CallMusicMonitor.handleCallState, always passing
 * a null phone number.
 */
package app.hud.integration

import android.telephony.TelephonyCallback

/**
 * Call-state callback that forwards state changes to [CallMusicMonitor].
 */
class CallStateCallback(
    private val owner: CallMusicMonitor,
) : TelephonyCallback(),
    TelephonyCallback.CallStateListener {
    override fun onCallStateChanged(state: Int) {
        owner.handleCallState(state, null)
    }
}
