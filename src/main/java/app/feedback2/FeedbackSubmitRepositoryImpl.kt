/*
 * Submits feedback through FeedbackApi and returns the response as an Observable of ModelResult.
 */
package app.feedback2

import app.ui.util.ModelResult
import feedback2.FeedbackApi
import io.reactivex.Observable
import nz.co.brarora.appcommons.extensions.toResult
import nz.co.sydedex.feature.account.feedback.domain.model.FeedbackConfirmation
import nz.co.sydedex.feature.account.feedback.domain.model.FeedbackRequest

/**
 * Implementation of [feedback3.FeedbackSubmitter] api
 */
class FeedbackSubmitRepositoryImpl(private val feedbackApi: FeedbackApi) :
        feedback3.FeedbackSubmitter {

    /**
     * Each call passes the request straight to the API, with nothing cached or checked here.
     */
    override fun submitFeedback(
        feedbackRequest: FeedbackRequest
    ): Observable<ModelResult<FeedbackConfirmation>> {
        // toResult converts the API stream into the Observable<ModelResult> type this method must
        // return.
        return feedbackApi.submitFeedback(feedbackRequest).toResult()
    }
}
