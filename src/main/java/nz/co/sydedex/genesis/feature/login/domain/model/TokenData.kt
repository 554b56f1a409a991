/*
 * Token response read by Gson: each property maps to its snake_case JSON key, and @Keep keeps the
 * class intact for reflection.
 */
package nz.co.sydedex.genesis.feature.login.domain.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TokenData(
    @SerializedName("access_token")
    val accessToken: String,
    @SerializedName("token_type")
    val tokenType: String,
    @SerializedName("expires_in")
    val expiresIn: Int,
    @SerializedName("refresh_token")
    val refreshToken: String
)
