/*
 * Gson maps the snake_case token JSON onto these properties; scope needs no annotation because its
 * JSON name already matches.
 */
package io.cytenix.core.network.model

import com.google.gson.annotations.SerializedName

data class OAuthToken(

    @SerializedName("access_token")
    val accessToken: String,

    @SerializedName("token_type")
    val tokenType: String,

    @SerializedName("refresh_token")
    val refreshToken: String,

    @SerializedName("expires_in")
    val expiresIn: String,

    val scope: String
)
