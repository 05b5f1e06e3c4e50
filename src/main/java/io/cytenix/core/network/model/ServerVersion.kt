/*
 * Holds the value Gson reads from the JSON version field.
 */
package io.cytenix.core.network.model

import com.google.gson.annotations.SerializedName

data class ServerVersion(
    @SerializedName("version")
    val version: String
)
