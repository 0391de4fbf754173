/*
 * Wraps the Data object found under the top-level "data" key of the update response.
 */
package com.renrovel.drive.models.update.repository

import com.google.gson.annotations.SerializedName

data class FOTAMainifestSchema (
    @SerializedName("data")
    val data: Data
)
