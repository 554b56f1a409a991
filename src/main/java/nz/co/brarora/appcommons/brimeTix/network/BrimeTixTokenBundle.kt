/*
 * Holds the access token, its type and its expiry, read from a JSON token response using the keys
 * given.
 */
package nz.co.brarora.appcommons.brimeTix.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as JsonKey

@Keep
data class BrimeTixTokenBundle(

    @JsonKey("access_token")
    val token: String,

    @JsonKey("token_type")
    val type: String,

    @JsonKey("expires_in")
    val expires: Long
)
