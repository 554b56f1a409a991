package feedback2

import io.reactivex.Single as r_2
import nz.co.sydedex.feature.account.feedback.domain.model.FeedbackConfirmation
import nz.co.sydedex.feature.account.feedback.domain.model.FeedbackRequest
import nz.co.sydedex.feature.account.feedback.domain.model.FeedbackTemplate
import retrofit2.http.GET
import retrofit2.http.Body as a_2
import retrofit2.http.POST as o_2

/**
 * Both calls use the same "feedback" path and differ only in their request annotation.
 */
interface FeedbackApi {
    @GET("feedback")
    fun getFeedbackTemplate(): r_2<FeedbackTemplate>

    @o_2("feedback")
    fun submitFeedback(@a_2 feedbackRequest: FeedbackRequest): r_2<FeedbackConfirmation>
}
