package nz.co.sydedex.feature.bills.domain.model

import androidx.annotation.Keep

//----------------------------------------------------------------------------------------------------------------------
// RequestPrompt Model Objects
//----------------------------------------------------------------------------------------------------------------------

@Keep
data class RequestPrompt(
    val promptTitle: String,
    val contentTitle: String,
    val description: String
)
