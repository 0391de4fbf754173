/*
 * Turns each posted status bar notification into a NotificationInfo (package, app key, text,
 * title) and forwards new ones through deviceCommunicationProxy, then logs an analytics event.
 * Media-style notifications become music entries; any other notification is kept only if it is not
 * ongoing, has a non-empty title after the per-app swapping, and comes from the default SMS
 * package or a key in AppNotificationSettings.settingsMap. cachedMessages, keyed by the
 * NotificationInfo hashCode, stops a repeat from being sent within an hour.
 * deviceCommunicationProxy and analyticsManager are lateinit, so both must be assigned before the
 * first notification arrives.
 */
package com.renrovel.drive.models.notifications

import analytics.TrackingDispatcher
import android.app.Notification
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.provider.Telephony
import android.service.notification.StatusBarNotification
import android.text.SpannableString
import android.util.Log
import app.hud.integration.HudSettingsSync
import app.notify.apps.AppNotificationSettings
import app.notify.apps.AppNotificationSettings.NotificationInfo
import notifications.NotificationListenerBase
import java.util.Date
import java.util.Locale
import kotlin.math.min

class HwNotificationService : NotificationListenerBase() {

    /**
     * Maps the NotificationInfo hashCode to a pair of send time in milliseconds and that hash as
     * text; only the time is read, for expiry.
     */
    val cachedMessages = HashMap<Int, Pair<Long, String>>()

    lateinit var deviceCommunicationProxy: HudSettingsSync
    lateinit var analyticsManager: TrackingDispatcher

    /**
     * Resolves the SMS app from the secure setting through its launch intent; a null setting, a
     * missing launch intent or an unresolved activity throws, and the caller catches that.
     */
    fun findDefaultSmsPackage(context: Context): String {
        val snvm: String = Settings.Secure.getString(context.contentResolver, "sms_default_application");
        val mPackageManager = context.applicationContext.packageManager
        val packageNameIntent : Intent = mPackageManager.getLaunchIntentForPackage(snvm)!!
        val resolveInfo = mPackageManager.resolveActivity(packageNameIntent, 0)!!
        return resolveInfo.activityInfo.packageName
    }

    override fun onNotificationPosted(notification: StatusBarNotification?) {
        super.onNotificationPosted(notification)

        if (notification != null) {

            // Expired keys are collected first and removed afterwards, because removing from a
            // HashMap inside its forEach throws ConcurrentModificationException.
            val expired = arrayListOf<Int>()

            cachedMessages.forEach { (key, value) ->
                if (Date().time - value.first > 3600000) { // 1 hour
                    expired.add(key)
                }
            }

            expired.forEach {
                cachedMessages.remove(it)
            }

            // If both lookups below throw, this stays empty and no notification passes the SMS
            // check.
            var smsDefPackage = ""

            try
            {
                smsDefPackage = Telephony.Sms.getDefaultSmsPackage(applicationContext)
            }
            catch (ex: Exception)
            {
                try
                {
                    smsDefPackage = findDefaultSmsPackage(applicationContext)
                }
                catch (ex2: Exception)
                {

                }
            }

            var text = ""
            var title = ""
            val packageName = notification.packageName
            val template = notification.notification.extras.getString(Notification.EXTRA_TEMPLATE)

            text = if (notification.notification.extras.getCharSequence(Notification.EXTRA_TEXT) is SpannableString) {
                (notification.notification.extras.getCharSequence(Notification.EXTRA_TEXT) as SpannableString).toString() ?: "" // NOTIFICATION TEXT
            } else {
                // Bundle.getString returns null for a non-String CharSequence, which leaves text
                // empty here; the check below recovers such values.
                notification.notification.extras.getString(Notification.EXTRA_TEXT) ?: "" // NOTIFICATION TEXT
            }

            if (text.isEmpty()) {
                if (notification.notification.extras.getCharSequence(Notification.EXTRA_TEXT, "").isNotEmpty()) {
                    text = notification.notification.extras.getCharSequence(Notification.EXTRA_TEXT, "").toString()
                }
            }

            title = if (notification.notification.extras.getCharSequence(Notification.EXTRA_TITLE) is SpannableString) {
                (notification.notification.extras.getCharSequence(Notification.EXTRA_TITLE) as SpannableString).toString() ?: "" // NOTIFICATION TITLE
            } else {
                notification.notification.extras.getString(Notification.EXTRA_TITLE) ?: "" // NOTIFICATION TITLE
            }

            val contextNotificationData: NotificationInfo =
                    if (template.isNullOrEmpty().not() && template == "android.app.Notification\$MediaStyle") { // MUSIC
                        if (title.isEmpty()) {
                            for (key in notification.notification.extras.keySet()) {
                                val value = notification.notification.extras.get(key)
                                Log.d("", "")
                            }
                        }
                        NotificationInfo(packageName, "com.cydevia.music", text, title)
                    } else {
                        // For line-based notifications the last line replaces text, so lines
                        // ["a","b","c"] give "c".
                        val textLines = notification.notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)
                        if (!textLines.isNullOrEmpty() && textLines[textLines.size - 1] != null) {
                            text = textLines[textLines.size - 1].toString()
                        }

                        when (packageName) {

                            "org.telegram.messenger", "org.thunderdog.challegram" -> {
                                // The title is cut at the first "(" only when it is not at index
                                // 0, so "Group (3)" becomes "Group " with its trailing space; then
                                // title and text are swapped.
                                val startIndex = title.indexOf("(", 0, false)
                                title = if (startIndex > 0) {
                                    title.substring(0, startIndex)
                                } else title
                                // Reverse title with text
                                val t = title
                                title = text
                                text = t
                            }
                            "com.tencent.mm"    // WECHAT
                            -> {
                                    // When text contains the title, the message starts one
                                    // character past it, clamped to text length: title "Ann" and
                                    // text "Ann:hello" give start 4 and message "hello". If text
                                    // equals the title, the message is empty and the empty-title
                                    // check below rejects it.
                                    val startIndex = text.indexOf(title, 0, false)
                                    if (startIndex >= 0) {
                                        val message = text.substring(min(startIndex + title.length + 1, text.length), text.length)
                                        text = title
                                        title = message
                                    } else {
                                        // Reverse title with text
                                        val t = title
                                        title = text
                                        text = t
                                    }
                                }
                            "com.google.android.calendar"    // CALENDAR
                            -> {
                            }
                            else -> {
                                // Reverse title with text
                                val t = title
                                // After the swap, title holds the body and text holds the original
                                // title, so an empty body fails the empty-title check.
                                title = text
                                text = t
                            }
                        }

                        // GENERIC NOTIFICATION

                        var appValidate = false
                        var appKey = "" // Validate by main key

                        // The default SMS package is accepted by package name even when it is
                        // absent from settingsMap.
                        if (packageName == smsDefPackage)
                        {
                            appKey = packageName // Validate by package name
                            appValidate = true
                        }
                        else
                        {
                            // This is a key lookup, so appKey always ends up equal to packageName.
                            AppNotificationSettings.settingsMap.entries.firstOrNull { it.key == packageName }?.let { i ->
                                appKey = i.key
                                appValidate = true
                            }
                        }

                        // A rejected notification yields the all-empty NotificationInfo that the
                        // check below returns on.
                        if (notification.isOngoing.not() && appValidate && title.isNotEmpty())
                        {
                            NotificationInfo(packageName, appKey, text, title)
                        }
                        else
                        {
                            // EMPTY DATA
                            NotificationInfo("", "", "", "")
                        }
                    }

            // Music entries always carry a non-empty app key, so only the rejected case ends here.
            if (contextNotificationData.packageName.isEmpty()
                    && contextNotificationData.appKey.isEmpty()
                    && contextNotificationData.text.isEmpty()
                    && contextNotificationData.title.isEmpty()) {
                return
            }

            // Cached message key

            if (cachedMessages[contextNotificationData.hashCode()] == null) {
                // Caching happens only in this branch, so a notification dropped while this is not
                // true can still be sent later within the hour.
                if (deviceCommunicationProxy.connectedData.value == true) {
                    cachedMessages[contextNotificationData.hashCode()] = Pair(Date().time, contextNotificationData.hashCode().toString())

                    var category = ""
                    var action = ""

                    if (contextNotificationData.appKey == "com.cydevia.music") {
                        deviceCommunicationProxy.sendMusicNotification(contextNotificationData.text, contextNotificationData.title, contextNotificationData.appKey)
                        deviceCommunicationProxy.sendKeepAlive()
                        category = "music"
                        action = "music"
                    } else {
                        var appKey = contextNotificationData.appKey
                        // The SMS app is sent under a fixed SMS key instead of its package name.
                        if (contextNotificationData.appKey == smsDefPackage) {
                            appKey = "com.cydevia.sms"
                        }
                        deviceCommunicationProxy.sendSocialNotification(contextNotificationData.text, contextNotificationData.title, appKey)
                        deviceCommunicationProxy.sendKeepAlive()
                        category = "messanger"
                        // The action is the first element of the settingsMap pair for the key, or
                        // "SMS" for the SMS package that is not in the map.
                        action = AppNotificationSettings.settingsMap[contextNotificationData.appKey]?.first ?: "SMS"
                    }
                    analyticsManager.onEventLogged(category, action.lowercase(Locale.getDefault()), true)
                }
            }
        }
    }
}
