package nz.co.sydedex.genesis.feature.login.session.domain.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Session(
    @SerializedName("id") val sessionUuid: String,
    @SerializedName("outage") val serverOutage: Boolean,
    @SerializedName("mandatoryUpdate") val mandatoryUpdate: String,
) {

    // A blank value or "none" means no mandatory update is pending
    fun isUpdateRequired(): Boolean {
        // The comparison is case-sensitive, so "None" or "NONE" counts as a required update.
        return !mandatoryUpdate.isBlank() && mandatoryUpdate != "none"
    }

}
