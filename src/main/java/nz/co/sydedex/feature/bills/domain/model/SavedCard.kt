/*
 * Describes a saved payment card, keeping its expiry both as a year-month value and as separate
 * year and month strings.
 */
package nz.co.sydedex.feature.bills.domain.model

import androidx.annotation.Keep
import org.threeten.bp.YearMonth as CardExpiry

@Keep
data class SavedCard(
    val number: String,
    val numberSegments: List<String>,
    val holderName: String,
    val issuerType: CardIssuer,
    val expiry: CardExpiry,
    val expiryYear: String,
    val expiryMonth: String,
) {
    /**
     * UNKNOWN is the only issuer that toIconRes maps to no icon.
     */
    enum class CardIssuer {
        VISA,
        MASTERCARD,
        AMEX,
        DISCOVER,
        DINERS,
        UNKNOWN
    }
}
