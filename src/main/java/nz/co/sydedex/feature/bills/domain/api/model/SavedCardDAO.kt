/*
 * Turns a saved card record into the domain SavedCard by mapping the issuer text to an enum and
 * parsing the expiry text into a YearMonth.
 */
package nz.co.sydedex.feature.bills.domain.api.model

import androidx.annotation.Keep
import org.threeten.bp.YearMonth
import nz.co.sydedex.feature.bills.domain.model.SavedCard

@Keep
data class SavedCardDAO(
    val number: String,
    val numberSegments: List<String>,
    val holderName: String,
    val issuerType: String,
    val expiry: String,
    val expiryYear: String,
    val expiryMonth: String
) {
    /**
     * Matching ignores case, so "VISA" and "Visa" both give VISA, and any other text, including
     * empty, falls back to UNKNOWN.
     */
    private fun issuerTypeFromDataModel(issuerType: String): SavedCard.CardIssuer {
        return when (issuerType.lowercase()) {
            "visa" -> SavedCard.CardIssuer.VISA
            "mastercard" -> SavedCard.CardIssuer.MASTERCARD
            "amex" -> SavedCard.CardIssuer.AMEX
            "discover" -> SavedCard.CardIssuer.DISCOVER
            "diners" -> SavedCard.CardIssuer.DINERS
            else -> SavedCard.CardIssuer.UNKNOWN
        }
    }

    /**
     * YearMonth.parse expects the yyyy-MM form, such as "2027-03", and throws on other text, while
     * expiryYear and expiryMonth are copied unchecked.
     */
    fun toDomainModel(): SavedCard {
        return SavedCard(
            number = number,
            numberSegments = numberSegments,
            holderName = holderName,
            issuerType = issuerTypeFromDataModel(issuerType),
            expiry = YearMonth.parse(expiry),
            expiryYear = expiryYear,
            expiryMonth = expiryMonth
        )
    }
}
