/*
 * Maps each saved-card issuer to its drawable icon resource, so the card's network logo can be
 * shown.
 */
package nz.co.sydedex.feature.bills.domain.model

import ck.R.drawable as IconRes
fun SavedCard.CardIssuer.toIconRes() = when (this) {
    SavedCard.CardIssuer.VISA -> IconRes.visa
    SavedCard.CardIssuer.MASTERCARD -> IconRes.mastercard
    SavedCard.CardIssuer.AMEX -> IconRes.amex
    SavedCard.CardIssuer.DISCOVER -> IconRes.discover
    SavedCard.CardIssuer.DINERS -> IconRes.diners
    // UNKNOWN gives null, so callers must handle a card with no icon.
    SavedCard.CardIssuer.UNKNOWN -> null
}
