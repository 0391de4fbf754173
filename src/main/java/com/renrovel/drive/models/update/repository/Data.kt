/*
 * Holds one update entry that Gson fills from JSON: download link, version, what's-new text, size
 * and build number. The JSON names "version" and "whatsnew" map to differently named properties.
 */
package com.renrovel.drive.models.update.repository

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("link")
    val link: String = "",
    @SerializedName("version")
    val availableVersion: String = "",
    @SerializedName("whatsnew")
    val whatsNew: String = "",
    @SerializedName("size")
    val size: Long = 0L,
    @SerializedName("build")
    val build: Int = 0
)
