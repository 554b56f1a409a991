package nz.co.sydedex.feature.bills.domain.api.model

import androidx.annotation.Keep
import nz.co.sydedex.feature.bills.domain.model.SavedCardSetup

@Keep
data class SavedCardSetupResponseDAO(
    val billingAccount: BillingAccountDAO,
    val agreement: String,
    val description: String,
    val tocTitle: String,
    val tocUrl: String,
    val paymentUrl: String,
    val paymentReferenceId: String
) {


    fun toDomainModel(): SavedCardSetup {
        // Arguments are positional, so their order must match the SavedCardSetup constructor.
        return SavedCardSetup(
            agreement, description, tocTitle, tocUrl, paymentUrl, paymentReferenceId
        )
    }
}
