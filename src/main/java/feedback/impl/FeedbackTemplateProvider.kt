/*
 * Exposes the feedback3 template agent as a FeedbackTemplateSource by delegating each call to
 * fetchFeedbackTemplates and returning its Observable unchanged.
 */
package feedback.impl

import app.feedback2.FeedbackTemplateSource
import app.ui.util.ModelResult
import feedback3.FeedbackTemplateSource as FeedbackTemplateAgent
import io.reactivex.Observable
import nz.co.sydedex.feature.account.feedback.domain.model.FeedbackTemplate

class FeedbackTemplateProvider(
    private val agent: FeedbackTemplateAgent
) : FeedbackTemplateSource {
    override fun getFeedbackTemplate(): Observable<ModelResult<FeedbackTemplate>> {
        return agent.fetchFeedbackTemplates()
    }
}
