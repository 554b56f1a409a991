/*
 * Holds a fixed set of display texts as one immutable value with no logic of its own. Most fields
 * are plain strings. Six of them (fixed plan conditions, current prices, LPG terms, offer terms,
 * privacy policy, and terms and conditions) each have a companion List<StyledString> field named
 * with a Substring suffix, which carries styled segments alongside the full text.
 */
package nz.co.sydedex.homemoveredesign.domain.model

import androidx.annotation.Keep
import nz.co.brarora.appcommons.ui.StyledString

@Keep
data class RDTitle(
    val chooseEnergyDescription: String,
    val chooseEnergyHeading: String,
    val choosePlanConditionsFixed: String,
    val choosePlanConditionsFixedSubstring: List<StyledString>,
    val choosePlanConditionsFlexible: String,
    val choosePlanDescription: String,
    val choosePlanFixedTerm: String,
    val choosePlanFlexible: String,
    val choosePlanHeading: String,
    val contactAdditional: String,
    val contactDetailsHeading: String,
    val contactEmail: String,
    val contactPhone: String,
    val currentPrices: String,
    val currentPricesSubstring: List<StyledString>,
    val dogOnsite: String,
    val lpgTermsAndConditions: String,
    val lpgTermsAndConditionsSubstring: List<StyledString>,
    val medicalSupport: String,
    val movingFromDate: String,
    val movingFromDescription: String,
    val movingFromHeading: String,
    val movingToAddress: String,
    val movingToDate: String,
    val movingToDescription: String,
    val movingToHeading: String,
    val offerIntro: String,
    val offerTerms: String,
    val offerTermsSubstring: List<StyledString>,
    val preventAccess: String,
    val privacyPolicy: String,
    val privacyPolicySubstring: List<StyledString>,
    val propertyInformationHeading: String,
    val termsAndConditions: String,
    val termsAndConditionsConsent: String,
    val termsAndConditionsSubstring: List<StyledString>,
)
