/*
 * Holds a token response, mapping the JSON keys access_token, token_type and expires_in onto
 * shorter property names.
 */
package nz.co.sydedex.homemoveredesign.brimetix.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RDTokenBundle(
    @SerializedName(value = "access_token") val token: String,
    @SerializedName(value = "token_type") val type: String,
    @SerializedName(value = "expires_in") val expires: Long,
)
