/*
 * Carries seven plain strings with no defaults, so every title must be supplied at construction.
 */
package nz.co.sydedex.homemovev2.domain.model

import androidx.annotation.Keep

@Keep
data class ReviewAndSubmitTitles(
    val title: String,
    val subTitle: String,
    val movingFrom: String,
    val movingTo: String,
    val term: String,
    val contact: String,
    val newRates: String
)
