/*
 * Pairs a title with confirmation text; @Keep preserves it when code is shrunk.
 */
package nz.co.sydedex.feature.account.feedback.domain.model

import androidx.annotation.Keep

@Keep
data class FeedbackConfirmation(
    val title: String,
    val confirmation: String
)
