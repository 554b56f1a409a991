package nz.co.sydedex.feature.bills.domain.model

import androidx.annotation.Keep

//----------------------------------------------------------------------------------------------------------------------
// SavedCardSetup Model Objects
//----------------------------------------------------------------------------------------------------------------------

@Keep
data class SavedCardSetup(
    val agreement: String,
    val description: String,
    val tocTitle: String,
    val tocUrl: String,
    val paymentUrl: String,
    val paymentReferenceId: String,
)
