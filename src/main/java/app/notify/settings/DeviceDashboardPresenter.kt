/*
 * Builds the sections of a device settings dashboard from an inflated menu resource and turns
 * notification toggles into packets for the connected HUD. The init block walks the menu items in
 * order. It starts a new SectionModel whenever the group id changes and tags each item as a
 * header, content or footer cell, and the view then reads cells by flat position through
 * getCellAt. Each notification cell is resolved from its title text to a NotificationType, checked
 * against stored settings and runtime permissions, and sent through the settings controller's
 * connection. onStart and onStop register and clear this presenter as the controller's status
 * listener, so callbacks reach the view only between them.
 */
package app.notify.settings

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.view.MenuInflater
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.menu.MenuBuilder
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.renrovel.drive.HwApplication
import com.renrovel.drive.R
import com.renrovel.drive.data.db.dto.settings.HwAppSettings
import com.renrovel.drive.models.notifications.NotificationType
import com.cydevia.network.HudNetworkService
import com.cydevia.network.packet.command.DisplayNotificationCommandPacket
import com.cydevia.network.packet.command.DisplayNotificationSettingCommandPacket
import mvp.BaseController
import app.hud.integration.HudSettingsSync
import app.menu.AlternativeMenuSelector
import app.menu.sections.SectionCell
import app.menu.sections.SectionCell.CellType
import app.menu.sections.SectionModel
import app.notify.apps.AppNotificationSettings
import app.permission.PermissionUtils
import app.prefs.SettingsStore
import app.update.ota.OtaUpdateManager
import analytics.TrackingDispatcher
import io.realm.Realm

/**
 * Context must be an Activity for the permission paths, because onMenuItemSelected, and
 * isNotificationEnabled for calls, cast it directly and would throw a ClassCastException
 * otherwise.
 */
class DeviceDashboardPresenter(
    val context: Context,
    val settingsController: HudSettingsSync,
    val repository: OtaUpdateManager,
    val preferences: SettingsStore,
    val brightnessHandler: TrackingDispatcher,
    val realm: Realm
) : BaseController<SettingsView?>(2), AlternativeMenuSelector.MenuSelectionListener,
    HudSettingsSync.StatusListener {
    /**
     * Read once at construction, and isNotificationEnabled reads the stored per-type values from
     * this instance.
     */
    val appSettings: HwAppSettings = HwApplication.getAppSettings()
    /**
     * Holds the items inflated in init, and each section cell keeps a reference to one of these
     * items as its payload.
     */
    val menu = MenuBuilder(context)
    val sections = ArrayList<SectionModel>()
    /**
     * Holds installed packages that appear in the supported-apps map, each pair carrying the menu
     * item id that decides which per-app rows appear in the notification group.
     */
    val notificationApps = ArrayList<Pair<String, Int>>()
    /**
     * Lowest brightness sent in manual mode, and BrightnessChangeListener maps slider values
     * 0..100 onto minBrightness..255 with it.
     */
    val minBrightness = 50
    /**
     * Guards showPermissionDialog so that only one dialog opens while this flag stays true.
     */
    var permissionDialogShown = false


    init {
        MenuInflater(context).inflate(R.menu.device_dashboard_menu, menu)

        // Only apps that are both installed and listed in AppNotificationSettings.supportedApps
        // get a row later, so an uninstalled supported app never shows a toggle.
        for (app in context.packageManager.getInstalledApplications(PackageManager.GET_META_DATA)) {
            val notificationSetting =
                AppNotificationSettings.settingsMap[app.packageName]
            notificationSetting?.let { notificationApps.add(notificationSetting) }
        }

        // Starting at 0 means the first item with a non-zero group opens the first section, while
        // items in group 0 before that have no section and are skipped by the let below.
        var currentGroupId = 0
        var currentSection: SectionModel? = null
        var currentIndex = -1
        val size: Int = this.menu.size()
        if (size > 0) {
            for (index in 0 until size) {
                val menuItem = this.menu.getItem(index)
                // Sections follow runs of equal group ids, so a group that reappears after another
                // group becomes a second, separate section.
                if (menuItem.groupId != currentGroupId) {
                    currentGroupId = menuItem.groupId
                    SectionModel().apply {
                        currentSection = this
                        ++currentIndex
                        // selectedIndex records the section's own position in the sections list,
                        // so the third group met gets 2.
                        selectedIndex = currentIndex
                        sections.add(this)
                    }
                }

                currentSection?.let { section ->
                    if (menuItem.groupId == R.id.s_3) {
                        when (menuItem.itemId) {
                            R.id.widgets_header_notifacation_section,
                            R.id.widgets_notifacation_section_all,
                            R.id.widgets_notifacation_section_sms,
                            R.id.widgets_notifacation_section_calls,
                            R.id.widgets_notifacation_section_music_only,
                            R.id.widgets_device_notification_line_count, -> {
                                section.addCell(SectionCell().apply {
                                    // position is the index inside this section, taken before the
                                    // cell is added, so cells are numbered 0, 1, 2 in menu order.
                                    position = section.size()
                                    setPayload(menuItem)
                                    cellType = CellType.HwRecyclerViewSectionCellTypeContent
                                })
                            }
                            R.id.widgets_header_notifications_section -> {
                                section.addCell(SectionCell().apply {
                                    position = section.size()
                                    setPayload(menuItem)
                                    cellType = CellType.HwRecyclerViewSectionCellTypeHeader
                                })
                            }
                            else -> {
                                // A linear search over the installed supported apps, and break
                                // stops at the first match so a duplicate id adds the row only
                                // once.
                                for ((_, second) in this.notificationApps) {
                                    if (menuItem.itemId == second) {
                                        section.addCell(SectionCell().apply {
                                            position = section.size()
                                            setPayload(menuItem)
                                            cellType = CellType.HwRecyclerViewSectionCellTypeContent
                                        })
                                        break
                                    }
                                }
                            }
                        }
                    } else {
                        section.addCell(SectionCell().apply {
                            position = section.size()
                            setPayload(menuItem)
                            // For the other groups the cell type is encoded in the title of the
                            // first item of each item's submenu, compared with localized strings.
                            val cellSubMenu = menuItem.subMenu
                            cellType = (
                                when {
                                    cellSubMenu.getItem(0).title == context.getString(R.string.dashboard_cell_type_section_header) -> {
                                        CellType.HwRecyclerViewSectionCellTypeHeader
                                    }
                                    cellSubMenu.getItem(0).title == context.getString(R.string.dashboard_cell_type_section_header_info) -> {
                                        CellType.HwRecyclerViewSectionCellTypeHeader
                                    }
                                    cellSubMenu.getItem(0).title == context.getString(R.string.dashboard_cell_type_section_device_status) -> {
                                        CellType.HwRecyclerViewSectionCellTypeHeader
                                    }
                                    // Header titles are tested first, so an item in group s_5
                                    // whose first submenu title is a header string still becomes a
                                    // header, and every other s_5 item becomes a footer whatever
                                    // its title.
                                    currentGroupId == R.id.s_5 -> {
                                        CellType.HwRecyclerViewSectionCellTypeFooter
                                    }
                                    cellSubMenu.getItem(0).title == context.getString(R.string.dashboard_cell_type_section_footer) -> {
                                        CellType.HwRecyclerViewSectionCellTypeFooter
                                    }
                                    else -> {
                                        CellType.HwRecyclerViewSectionCellTypeContent
                                    }
                                }
                            )
                        })
                    }
                }
            }
        }
    }


    override fun onStart() {
        // Registering here and clearing in onStop limits status callbacks to the started period.
        settingsController.listener = this
    }

    override fun onStop() {
        settingsController.listener = null
        // Dropping the view as well turns the callbacks below into no-ops through their safe calls
        // if anything fires after stop.
        view = null
    }

    override fun onLevelChanged(brightnessLevel: Int) {
        view?.refreshAll()
    }

    override fun onStatusChanged(isConnected: Boolean) {
        view?.resetScroll()
    }

    override fun onHotspotChanged() {
        view?.resetScroll()
    }

    /**
     * Maps a flat list position across sections by subtracting each section's size until the index
     * falls inside one. With sizes 3 and 4, position 5 leaves 2 after the first section and
     * returns cell 2 of the second, while position 7 or more runs past every section and returns
     * null.
     */
    fun getCellAt(position: Int): SectionCell? {
        var positionCounter = 0
        var index = position

        for (section in sections) {
            if (index < section.size()) {
                positionCounter = index
                return section.getCell(positionCounter)
            }

            index -= section.size()
        }

        return null
    }

    override fun onMenuItemSelected(groupId: Int, itemId: Int) {
        // Only the rationale confirmation item is handled and every other selection is ignored,
        // and on API 26 and above the requested permission set also covers phone numbers.
        when (itemId) {
            R.id.device_setting_menu_title_notification_rationale_yes -> ActivityCompat.requestPermissions(
                context as Activity,
                if (Build.VERSION.SDK_INT >= 26) PermissionUtils.callPermissionsWithPhoneNumbers else PermissionUtils.callPermissions, 4
            )
        }
    }

    fun isNotificationListenerEnabled(): Boolean {
        // Returns true only when this app's own package is among the enabled notification listener
        // packages.
        for (packageName in NotificationManagerCompat.getEnabledListenerPackages(context)) {
            if (packageName == context.applicationContext.packageName) {
                return true
            }
        }

        return false
    }

    /**
     * Combines the stored per-type switch with the permission that type depends on. For every
     * type both must hold.
     */
    fun isNotificationEnabled(valueType: String): Boolean {
        val notificationType = toNotificationType(valueType)
        // Calls need the phone permissions, every other type needs notification listener access
        val isPermitted = if (notificationType == NotificationType.Calls) {
            val activity = context as Activity
            // The extra phone-number permission is part of the check only on API 26 and above.
            if (Build.VERSION.SDK_INT >= 26) {
                ContextCompat.checkSelfPermission(activity, "android.permission.READ_CONTACTS") == 0 &&
                    ContextCompat.checkSelfPermission(activity, "android.permission.READ_CALL_LOG") == 0 &&
                    ContextCompat.checkSelfPermission(activity, "android.permission.READ_PHONE_STATE") == 0 &&
                    ContextCompat.checkSelfPermission(activity, "android.permission.READ_PHONE_NUMBERS") == 0
            } else {
                ContextCompat.checkSelfPermission(activity, "android.permission.READ_CONTACTS") == 0 &&
                    ContextCompat.checkSelfPermission(activity, "android.permission.READ_CALL_LOG") == 0 &&
                    ContextCompat.checkSelfPermission(activity, "android.permission.READ_PHONE_STATE") == 0
            }
        } else {
            isNotificationListenerEnabled()
        }
        val valueForNotification = appSettings.getValueForNotification(toNotificationType(valueType))
        return if (notificationType != NotificationType.All && notificationType != NotificationType.Calls) {
            isPermitted && valueForNotification
        } else {
            isPermitted && valueForNotification
        }
    }

    fun toNotificationType(valueType: String): NotificationType {
        // Matches the cell title against localized strings, so the result depends on the current
        // locale, and any title that matches none, including one in another language, falls back
        // to All.
        return when (valueType) {
                context.getString(R.string.settings_notifications_cell_all) -> NotificationType.All
                context.getString(R.string.settings_notifications_cell_music) -> NotificationType.MusicOnly
                context.getString(R.string.settings_notifications_cell_calls) -> NotificationType.Calls
                context.getString(R.string.settings_notifications_cell_sms) -> NotificationType.Sms
                context.getString(R.string.settings_notifications_cell_calendar) -> NotificationType.Calendar
                context.getString(R.string.settings_notifications_cell_telegram) -> NotificationType.Telegram
                context.getString(R.string.settings_notifications_cell_telegram_x) -> NotificationType.TelegramX
                context.getString(R.string.settings_notifications_cell_kakaotalk) -> NotificationType.Kakaotalk
                context.getString(R.string.settings_notifications_cell_facebook) -> NotificationType.Facebook
                context.getString(R.string.settings_notifications_cell_whatsapp) -> NotificationType.Whatsapp
                context.getString(R.string.settings_notifications_cell_wechat) -> NotificationType.Wechat
                context.getString(R.string.settings_notifications_cell_line) -> NotificationType.Line
                context.getString(R.string.settings_notifications_cell_skype) -> NotificationType.Skype
                context.getString(R.string.settings_notifications_cell_viber) -> NotificationType.Viber
                context.getString(R.string.settings_notifications_cell_kik) -> NotificationType.Kik
                context.getString(R.string.settings_notifications_cell_gmail) -> NotificationType.Gmail
                context.getString(R.string.settings_notifications_cell_email) -> NotificationType.Email
                context.getString(R.string.settings_notifications_cell_twitter) -> NotificationType.Twitter
                context.getString(R.string.settings_notifications_cell_icq) -> NotificationType.Icq
                context.getString(R.string.settings_notifications_cell_slack) -> NotificationType.Slack
                context.getString(R.string.settings_notifications_cell_instagram) -> NotificationType.Instagramm
                else -> NotificationType.All
            }
    }

    fun showPermissionDialog() {
        // The flag is set before the dialog is built, so a second call while it is true returns
        // without showing anything.
        if (!permissionDialogShown) {
            permissionDialogShown = true
            // Each button gets its own NotifyAccessDialogListener with a distinct code, and
            // dismissal is reported through a separate listener.
            AlertDialog.Builder(context).setMessage(R.string.permission_push_desc)
                .setTitle(context.resources.getString(R.string.permission_push_title))
                .setPositiveButton(
                    context.resources.getString(R.string.common_button_go_to_settings),
                    NotifyAccessDialogListener(this, 0)
                ).setNegativeButton(
                    context.resources.getString(R.string.common_button_cancel),
                    NotifyAccessDialogListener(this, 1)
                ).setOnDismissListener(
                    NotifyDismissListener(this)
                ).create().show()
        }
    }

    fun applyNotificationSetting(notificationType: NotificationType, isEnabled: Boolean) {
        // The All switch uses its own command packet, while every other type sends a setting
        // packet for that type, built either from defaults or from a package name.
        if (notificationType == NotificationType.All) {
            val packet = DisplayNotificationCommandPacket()
            packet.setEnable(isEnabled)
            // If the connection has no service, the packet is dropped without any error.
            val service: HudNetworkService? = settingsController.connection.service
            service?.sendPacket(packet)
        } else {
            when (notificationType) {
                NotificationType.Calls -> DisplayNotificationSettingCommandPacket.getDefaultCallSettingPacket()
                NotificationType.MusicOnly -> DisplayNotificationSettingCommandPacket.getDefaultMusicSettingPacket()
                NotificationType.Calendar -> NotificationPacketFactory.createPacket("com.google.android.calendar")
                NotificationType.Sms -> DisplayNotificationSettingCommandPacket.getDefaultSmsSettingPacket()
                NotificationType.Telegram -> NotificationPacketFactory.createPacket("org.telegram.messenger")
                NotificationType.TelegramX -> NotificationPacketFactory.createPacket("org.thunderdog.challegram")
                NotificationType.Whatsapp -> NotificationPacketFactory.createPacket("com.whatsapp")
                NotificationType.Kakaotalk -> NotificationPacketFactory.createPacket("com.kakao.talk")
                NotificationType.Wechat -> NotificationPacketFactory.createPacket("com.tencent.mm")
                NotificationType.Gmail -> NotificationPacketFactory.createPacket("com.google.android.gm")
                NotificationType.Email -> NotificationPacketFactory.createPacket("com.android.email")
                NotificationType.Viber -> NotificationPacketFactory.createPacket("com.viber.voip")
                NotificationType.Facebook -> NotificationPacketFactory.createPacket("com.facebook.orca")
                NotificationType.Slack -> NotificationPacketFactory.createPacket("com.Slack")
                NotificationType.Twitter -> NotificationPacketFactory.createPacket("com.twitter.android")
                NotificationType.Line -> NotificationPacketFactory.createPacket("jp.naver.line.android")
                NotificationType.Kik -> NotificationPacketFactory.createPacket("kik.android")
                NotificationType.Icq -> NotificationPacketFactory.createPacket("com.icq.mobile.client")
                NotificationType.Instagramm -> NotificationPacketFactory.createPacket("com.instagram.android")
                NotificationType.Skype -> NotificationPacketFactory.createPacket("com.skype.raider")
                // All never reaches this branch because it is handled above, so this case only
                // keeps every type covered, and its null result skips the send.
                NotificationType.All -> null
            }?.let { packet ->
                packet.setEnable(isEnabled)
                val service: HudNetworkService? = settingsController.connection.service
                service?.sendPacket(packet)
            }
        }
    }
}
