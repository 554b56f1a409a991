/*
 * Screen operations the feedback presenter calls to show the template, the confirmation, the
 * submit loading state and submit errors.
 */
package feedback

import app.presenter.PresenterView
import nz.co.sydedex.feature.account.feedback.domain.model.FeedbackConfirmation
import nz.co.sydedex.feature.account.feedback.domain.model.FeedbackTemplate

interface FeedbackView : PresenterView {
    fun showTemplate(data: FeedbackTemplate)
    fun showConfirmation(data: FeedbackConfirmation)
    fun setLoading(isLoading: Boolean)
    fun showSubmitError()
}
