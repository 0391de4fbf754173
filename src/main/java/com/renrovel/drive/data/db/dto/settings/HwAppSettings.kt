/*
 * Stores app-wide settings as one Realm record: per-source notification toggles, widget keys for
 * the navigation and no-route states in OBD and non-OBD mode, and flags for the onboarding
 * screens. Reads return this object's own fields directly. Writes take three paths. The
 * screen-flag setters open a transaction and re-query the stored record by id. Notification
 * toggles change this object's embedded settings inside a transaction. The widget-key setters
 * write fields with no transaction of their own, so on a managed object the caller must already be
 * inside one.
 */
package com.renrovel.drive.data.db.dto.settings

import com.renrovel.drive.models.notifications.NotificationType
import io.realm.Realm
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.UUID

@Suppress("PropertyName") open class HwAppSettings: RealmObject() {
    
    /**
     * Each new instance gets a fresh random UUID, and the screen-flag setters use it to find the
     * stored copy, so it must match the record that is already saved.
     */
    @PrimaryKey var id: String = UUID.randomUUID().toString()
    var notificationsSettings: HwNotificationsSettings = HwNotificationsSettings()
        /**
         * The private setter stops callers from replacing the whole settings object, so single
         * toggles change only through setNotificationState.
         */
        private set
    /**
     * Widget keys come in pairs, one for normal mode and one for OBD, and they stay null until a
     * setter stores a value.
     */
    private var navigationStateWidgetKey: String? = null
    private var noRouteStateWidgetKey: String? = null
    private var naviOBDWidgetKey: String? = null
    private var freeRideOBDWidgetKey: String? = null
    private var lastSunriseSunsetCheck: Long? = null
    
    private var guideScreenShown: Boolean = false
    
    private var permissionScreensShown: Boolean = false
    
    fun isGuideScreenShown(): Boolean = guideScreenShown
    
    // Writes the flag to the stored settings object with the same id
    fun setGuideScreenShown(value: Boolean) {
        realm.executeTransaction { realm ->
            val settings = realm.where(HwAppSettings::class.java).equalTo("id", this.id).findFirst()
            settings?.guideScreenShown = value
        }
    }
    
    fun isPermissionScreenShown(): Boolean = permissionScreensShown
    
    // Writes the flag to the stored settings object with the same id
    fun setPermissionScreenShown(value: Boolean) {
        realm.executeTransaction { realm ->
            val settings = realm.where(HwAppSettings::class.java).equalTo("id", this.id).findFirst()
            settings?.permissionScreensShown = value
        }
    }
    
    /**
     * The when is an exhaustive expression over the enum, so a new NotificationType constant fails
     * to compile until a branch here maps it to a field.
     */
    fun getValueForNotification(type: NotificationType): Boolean {
        
        return when (type) {
            NotificationType.All -> notificationsSettings.all
            NotificationType.MusicOnly -> notificationsSettings.music_only
            NotificationType.Calls -> notificationsSettings.calls
            NotificationType.Sms -> notificationsSettings.sms
            NotificationType.Calendar -> notificationsSettings.calendar
            NotificationType.Telegram -> notificationsSettings.telegram
            NotificationType.TelegramX -> notificationsSettings.telegramx
            NotificationType.Kakaotalk -> notificationsSettings.kakaotalk
            NotificationType.Facebook -> notificationsSettings.facebook
            NotificationType.Whatsapp -> notificationsSettings.whatsapp
            NotificationType.Wechat -> notificationsSettings.wechat
            NotificationType.Line -> notificationsSettings.line
            NotificationType.Skype -> notificationsSettings.skype
            NotificationType.Viber -> notificationsSettings.viber
            NotificationType.Kik -> notificationsSettings.kik
            NotificationType.Gmail -> notificationsSettings.gmail
            NotificationType.Email -> notificationsSettings.email
            NotificationType.Twitter -> notificationsSettings.twitter
            NotificationType.Icq -> notificationsSettings.icq
            NotificationType.Slack -> notificationsSettings.slack
            NotificationType.Instagramm -> notificationsSettings.instagramm
            
        }
    }
    
    fun setNotificationState(type: NotificationType, value: Boolean) {
        
        // The embedded settings are changed in place inside a transaction on the Realm holding
        // this object, as Realm requires for writes to managed objects.
        realm.executeTransaction {
            when (type) {
                NotificationType.All -> notificationsSettings.all = value
                NotificationType.MusicOnly -> notificationsSettings.music_only = value
                NotificationType.Calls -> notificationsSettings.calls = value
                NotificationType.Sms -> notificationsSettings.sms = value
                NotificationType.Calendar -> notificationsSettings.calendar = value
                NotificationType.Telegram -> notificationsSettings.telegram = value
                NotificationType.TelegramX -> notificationsSettings.telegramx = value
                NotificationType.Kakaotalk -> notificationsSettings.kakaotalk = value
                NotificationType.Facebook -> notificationsSettings.facebook = value
                NotificationType.Whatsapp -> notificationsSettings.whatsapp = value
                NotificationType.Wechat -> notificationsSettings.wechat = value
                NotificationType.Line -> notificationsSettings.line = value
                NotificationType.Skype -> notificationsSettings.skype = value
                NotificationType.Viber -> notificationsSettings.viber = value
                NotificationType.Kik -> notificationsSettings.kik = value
                NotificationType.Gmail -> notificationsSettings.gmail = value
                NotificationType.Email -> notificationsSettings.email = value
                NotificationType.Twitter -> notificationsSettings.twitter = value
                NotificationType.Icq -> notificationsSettings.icq = value
                NotificationType.Slack -> notificationsSettings.slack = value
                NotificationType.Instagramm -> notificationsSettings.instagramm = value
            }
        }
        
    }
    
    fun getNavigationStateWidgetKey(navigationInOBD: Boolean): String? {
        
        // Returns null whenever a default Realm instance reports itself closed, before any field
        // is read.
        if(Realm.getDefaultInstance().use { it.isClosed }) { return null }
        
        // For example, navigationInOBD = true returns naviOBDWidgetKey and false returns
        // navigationStateWidgetKey.
        return if (!navigationInOBD) this.navigationStateWidgetKey else this.naviOBDWidgetKey
        
    }
    
    fun setNavigationStateWidgetKey(value: String,
                                    isNavigationInOBD: Boolean = false) {
        // With the default false, a call stores into navigationStateWidgetKey, and because no
        // transaction is opened here, a managed object needs the caller to wrap the call in a
        // write transaction.
        if (!isNavigationInOBD) this.navigationStateWidgetKey = value else this.naviOBDWidgetKey = value
    }
    
    fun getNoRouteStateWidgetKey(isInOBD: Boolean): String? {
        
        if(Realm.getDefaultInstance().use { it.isClosed }) { return null }
        
        // This makes the same choice as for navigation keys, so isInOBD = true selects
        // freeRideOBDWidgetKey.
        return if (!isInOBD) this.noRouteStateWidgetKey else this.freeRideOBDWidgetKey
        
    }
    
    fun setNoRouteStateWidgetKey(value: String,
                                 isInOBD: Boolean = false) {
        
        // Like setNavigationStateWidgetKey, this writes the field directly and leaves transaction
        // handling to the caller.
        if(!isInOBD) { this.noRouteStateWidgetKey = value }
        else { this.freeRideOBDWidgetKey = value }
        
    }

    /**
     * Setters for a transaction already running on realm (SettingsTransaction): each writes the
     * flag to the stored settings object with the same id.
     */
    companion object {
        @JvmStatic
        fun applyPermissionScreenShown(settings: HwAppSettings, shown: Boolean, realm: Realm) {
            realm.where(HwAppSettings::class.java).equalTo("id", settings.id).findFirst()?.permissionScreensShown = shown
        }

        @JvmStatic
        fun applyGuideScreenShown(settings: HwAppSettings, shown: Boolean, realm: Realm) {
            realm.where(HwAppSettings::class.java).equalTo("id", settings.id).findFirst()?.guideScreenShown = shown
        }
    }
    
}
