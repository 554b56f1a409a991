package nz.co.sydedex.genesis.feature.login.session.domain.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c_2

@Keep
data class Session(
    @c_2("id") val sessionUuid: String,
    @c_2("outage") val serverOutage: Boolean,
    @c_2("mandatoryUpdate") val mandatoryUpdate: String,
) {

    // A blank value or "none" means no mandatory update is pending
    fun isUpdateRequired(): Boolean {
        // The comparison is case-sensitive, so "None" or "NONE" counts as a required update.
        return !mandatoryUpdate.isBlank() && mandatoryUpdate != "none"
    }

}
