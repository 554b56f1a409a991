/*
 * Sends one FeedbackRequest and reports the outcome as an Observable of ModelResult holding the
 * FeedbackConfirmation.
 */
package app.feedback2

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.sydedex.feature.account.feedback.domain.model.FeedbackConfirmation
import nz.co.sydedex.feature.account.feedback.domain.model.FeedbackRequest

interface FeedbackSubmitSource {
    fun submitFeedback(feedbackRequest: FeedbackRequest):
            Observable<ModelResult<FeedbackConfirmation>>
}
