/*
 * Supplies the feedback template as an Observable of ModelResult, either success or error.
 */
package app.feedback2

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.sydedex.feature.account.feedback.domain.model.FeedbackTemplate

interface FeedbackTemplateSource {
    fun getFeedbackTemplate(): Observable<ModelResult<FeedbackTemplate>>
}
