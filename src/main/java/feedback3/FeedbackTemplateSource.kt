/*
 * Contract for loading feedback templates as an Observable of ModelResult values.
 */
package feedback3

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.sydedex.feature.account.feedback.domain.model.FeedbackTemplate

interface FeedbackTemplateSource {
    fun fetchFeedbackTemplates(): Observable<ModelResult<FeedbackTemplate>>
}
