/*
 * Lists the notification categories: all, music only, calls, SMS, calendar, and individual
 * messaging and mail apps.
 */
package com.renrovel.drive.models.notifications

enum class NotificationType {
    All,
    MusicOnly,
    Calls,
    Sms,
    Calendar,
    Telegram,
    TelegramX,
    Kakaotalk,
    Facebook,
    Whatsapp,
    Wechat,
    Line,
    Skype,
    Viber,
    Kik,
    Gmail,
    Email,
    Twitter,
    Icq,
    Slack,
    Instagramm
}
