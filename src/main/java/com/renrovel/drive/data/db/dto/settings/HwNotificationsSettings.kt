/*
 * Stores per-source notification switches as a Realm object, with one Boolean column for each
 * messaging or mail source and two broader toggles. Realm builds and updates managed instances
 * through these mutable properties, so the class is open and every field has a default. Each
 * switch starts as true, so a newly created record has every source enabled.
 */
package com.renrovel.drive.data.db.dto.settings

import io.realm.RealmObject

/**
 * Per-source notification switches; every source is enabled by default
 */
open class HwNotificationsSettings : RealmObject() {
    /**
     * Stored as its own column; nothing in this class ties its value to the per-source flags
     * below.
     */
    var all: Boolean = true

    var music_only: Boolean = true

    // Calls, SMS and Calendar
    var calls: Boolean = true
    var sms: Boolean = true
    var calendar: Boolean = true

    // Telegram
    var telegram: Boolean = true
    /**
     * Separate column from telegram, so the two can be switched independently.
     */
    var telegramx: Boolean = true

    // KakaoTalk
    var kakaotalk: Boolean = true

    // Facebook
    var facebook: Boolean = true

    // Whatsapp
    var whatsapp: Boolean = true

    // WeChat
    var wechat: Boolean = true

    // Line
    var line: Boolean = true

    // Skype
    var skype: Boolean = true

    // Viber
    var viber: Boolean = true

    // Tango
    var tango: Boolean = true

    // Nimbuzz
    var nimbuzz: Boolean = true

    // Kik
    var kik: Boolean = true

    // Gmail
    var gmail: Boolean = true

    // Email
    var email: Boolean = true

    // Twitter
    var twitter: Boolean = true

    // ICQ
    var icq: Boolean = true

    // Slack
    var slack: Boolean = true

    // Instagramm
    var instagramm: Boolean = true
}
