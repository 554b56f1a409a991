package nz.co.sydedex.homemoveredesign.brimetix.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c_2

@Keep
data class RDTokenBundle(
    @c_2(value = "access_token") val token: String,
    @c_2(value = "token_type") val type: String,
    @c_2(value = "expires_in") val expires: Long,
)
