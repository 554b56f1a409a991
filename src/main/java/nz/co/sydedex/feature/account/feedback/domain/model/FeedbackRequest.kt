/*
 * Carries the chosen feedback type id, contact type id and message text.
 */
package nz.co.sydedex.feature.account.feedback.domain.model

import androidx.annotation.Keep

@Keep
data class FeedbackRequest(
    val feedbackTypeId: String,
    val contactTypeId: String,
    val message: String
)
