/*
 * Adapts the feedback3 submit agent to FeedbackSubmitSource by passing each request straight to
 * the agent and returning its Observable.
 */
package feedback.impl

import app.feedback2.FeedbackSubmitSource
import app.ui.util.ModelResult
import feedback3.FeedbackSubmitter as FeedbackSubmitAgent
import io.reactivex.Observable
import nz.co.sydedex.feature.account.feedback.domain.model.FeedbackConfirmation
import nz.co.sydedex.feature.account.feedback.domain.model.FeedbackRequest

class FeedbackSubmitter(
    private val agent: FeedbackSubmitAgent
) : FeedbackSubmitSource {
    override fun submitFeedback(feedbackRequest: FeedbackRequest): Observable<ModelResult<FeedbackConfirmation>> {
        // No mapping or threading is added here, so the agent's result and any error reach the
        // caller unchanged.
        return agent.submitFeedback(feedbackRequest)
    }
}
