/*
 * The messenger and mail apps whose notifications can be forwarded to the HUD. settingsMap maps
 * each app's package name to its display name and to the id of its switch row in the dashboard
 * menu (device_dashboard_menu), so the dashboard shows a row only for supported apps that are
 * installed, and the notification listener accepts notifications only from these packages.
 */
package app.notify.apps

import com.renrovel.drive.R

object AppNotificationSettings {

    val settingsMap: Map<String, Pair<String, Int>> = mapOf(
        "com.google.android.calendar" to Pair("Calendar", R.id.widgets_notifacation_section_calendar),
        "org.telegram.messenger" to Pair("Telegram", R.id.widgets_notifacation_section_telegram),
        "org.thunderdog.challegram" to Pair("Telegram X", R.id.widgets_notifacation_section_telegram_x),
        "com.whatsapp" to Pair("WhatsApp", R.id.widgets_notifacation_section_whatsapp),
        "com.kakao.talk" to Pair("KakaoTalk", R.id.widgets_notifacation_section_kakaotalk),
        "com.tencent.mm" to Pair("WeChat", R.id.widgets_notifacation_section_wechat),
        "com.google.android.gm" to Pair("Gmail", R.id.widgets_notifacation_section_gmail),
        "com.android.email" to Pair("Email", R.id.widgets_notifacation_section_email),
        "com.viber.voip" to Pair("Viber", R.id.widgets_notifacation_section_viber),
        "com.facebook.orca" to Pair("Facebook", R.id.widgets_notifacation_section_facebook),
        "com.Slack" to Pair("Slack", R.id.widgets_notifacation_section_slack),
        "com.twitter.android" to Pair("Twitter", R.id.widgets_notifacation_section_twitter),
        "jp.naver.line.android" to Pair("Line", R.id.widgets_notifacation_section_line),
        "kik.android" to Pair("Kik", R.id.widgets_notifacation_section_kik),
        "com.icq.mobile.client" to Pair("ICQ", R.id.widgets_notifacation_section_icq),
        "com.instagram.android" to Pair("Instagram", R.id.widgets_notifacation_section_instagram),
        "com.skype.raider" to Pair("Skype", R.id.widgets_notifacation_section_skype)
    )

    /**
     * One forwarded notification: the posting package, the key it is accepted under, its text and
     * its title. Equal contents give equal hash codes, which the listener uses to drop repeats.
     */
    data class NotificationInfo(
        val packageName: String,
        val appKey: String,
        val text: String,
        val title: String
    )
}
