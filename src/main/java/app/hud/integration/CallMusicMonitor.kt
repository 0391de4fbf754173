/*
 * Turns ringing-call events and music broadcasts into HUD notifications sent through owner,
 * logging an analytics event for each. Call state arrives from the PhoneStateListener, which
 * supplies a number, or from CallStateCallback, which always passes null, and both paths end in
 * handleCallState. With contact access and a non-empty number, the raw number is sent at once and
 * a ContactNameLookupTask later resends the call through ContactNameCallback. release undoes
 * registration, ignoring any failure.
 */
package app.hud.integration

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.util.Log
import analytics.TrackingDispatcher
import app.contacts.ContactNameLookupTask
import com.renrovel.drive.HwApplication
import com.renrovel.drive.R
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import java.util.Locale

/**
 * Monitors incoming calls and media playback notifications and forwards
 * them to the HUD.
 */
class CallMusicMonitor(
    private val context: Context,
    val owner: HudSettingsSync,
    private val analytics: TrackingDispatcher,
) {
    /**
     * If this is never assigned, release still completes because the resulting exception is caught
     * there.
     */
    lateinit var telephonyManager: TelephonyManager
    private val app: HwApplication = context as HwApplication
    private val musicReceiver = MusicReceiver()
    private val telephonyCallback = lazy { CallStateCallback(this) }
    private val phoneListener =
        object : PhoneStateListener() {
            override fun onCallStateChanged(
                state: Int,
                phoneNumber: String?,
            ) {
                handleCallState(state, phoneNumber)
            }
        }

    init {
        ContextCompat.registerReceiver(context, musicReceiver, IntentFilter().apply {
            addAction("com.android.music.metachanged")
            addAction("com.android.music.playstatechanged")
        }, ContextCompat.RECEIVER_EXPORTED)
        telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE)
    }

    fun handleCallState(
        state: Int,
        phoneNumber: String?,
    ) {
        // Only the ringing state is handled; idle and off-hook states return immediately.
        if (state != TelephonyManager.CALL_STATE_RINGING) return
        Log.d("HWLOG", "calling")
        // Any result from connectedData.value other than exactly true, including null, stops here
        // before logging or sending.
        if (owner.connectedData.value != true) return

        analytics.onEventLogged("call", "call", true)
        val hasReadContacts =
            ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
        // Without contact access, the number (or fixed text when it is null) is sent and no lookup
        // is attempted.
        if (!hasReadContacts) {
            owner.sendIncomingCall(
                phoneNumber ?: "Somebody call u...",
                "com.cydevia.call",
            )
            return
        }

        // Here a null number sends the R.string.call text and an empty number sends an empty name.
        if (phoneNumber == null || phoneNumber.isEmpty()) {
            owner.sendIncomingCall(
                name = phoneNumber ?: context.resources.getString(R.string.call),
                packageName = "com.cydevia.call",
            )
            return
        }

        // The number is sent now, and the lookup result triggers a second sendIncomingCall from
        // ContactNameCallback.
        owner.sendIncomingCall(phoneNumber, "com.cydevia.call")
        val country = Locale.getDefault().country
        ContactNameLookupTask(
            context,
            phoneNumber,
            country,
            ContactNameCallback(this, phoneNumber),
        ).execute()
    }

    fun release() {
        // Each step has its own try, so a failure unregistering the receiver still lets the
        // listener be cleared.
        try {
            context.unregisterReceiver(musicReceiver)
        } catch (e: Exception) {
        }
        try {
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE)
        } catch (e: Exception) {
        }
    }

    private inner class MusicReceiver : BroadcastReceiver() {
        override fun onReceive(
            context: Context?,
            intent: Intent?,
        ) {
            if (intent == null) return

            val artist = intent.getStringExtra("artist")
            val album = intent.getStringExtra("album")
            val track = intent.getStringExtra("track")
            val displayTitle = artist ?: album
            // Requires a track and at least one of artist or album. For example, a track with both
            // artist and album null sends nothing.
            if (owner.connectedData.value != true || displayTitle == null || track == null) {
                return
            }

            // The album field carries the artist when present, otherwise the album. For example,
            // artist null and album "X" sends "X".
            owner.sendMusicNotification(
                name = artist ?: album ?: "Music",
                message = track ?: "Something playing ",
                "com.cydevia.music",
            )
            analytics.onEventLogged("music", "music", true)
        }
    }
}
