/*
 * Resends the incoming call through the monitor's owner with the looked-up contact name, or the
 * original number when the lookup returns null.
 */
package app.hud.integration

import app.contacts.ContactNameLookupTask

/**
 * Forwards the looked-up caller name, or the number if none was found, to the HUD.
 */
class ContactNameCallback(
    private val owner: CallMusicMonitor,
    private val phoneNumber: String,
) : ContactNameLookupTask.ResultCallback {
    override fun onResult(contactName: String?) {
        owner.owner.sendIncomingCall(contactName ?: phoneNumber, "com.cydevia.call")
    }
}
