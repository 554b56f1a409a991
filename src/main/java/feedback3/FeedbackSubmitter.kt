/*
 * Contract for sending a FeedbackRequest, whose outcome arrives as an Observable of ModelResult
 * wrapping a FeedbackConfirmation.
 */
package feedback3

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.sydedex.feature.account.feedback.domain.model.FeedbackConfirmation
import nz.co.sydedex.feature.account.feedback.domain.model.FeedbackRequest

interface FeedbackSubmitter {
    fun submitFeedback(feedbackRequest: FeedbackRequest): Observable<ModelResult<FeedbackConfirmation>>
}
