/*
 * Serves feedback templates by calling FeedbackApi directly, with no caching or mapping of its
 * own.
 */
package app.feedback2

import app.ui.util.ModelResult
import feedback2.FeedbackApi
import io.reactivex.Observable
import nz.co.brarora.appcommons.extensions.toResult
import nz.co.sydedex.feature.account.feedback.domain.model.FeedbackTemplate

/**
 * Implementation of [feedback3.FeedbackTemplateSource] api
 */
internal class FeedbackTemplateRepositoryImpl(
    private val feedbackApi: FeedbackApi
) : feedback3.FeedbackTemplateSource {

    override fun fetchFeedbackTemplates():
            Observable<ModelResult<FeedbackTemplate>> {
        // toResult turns the API stream into the ModelResult form that this method returns.
        return feedbackApi.getFeedbackTemplate().toResult()
    }
}
