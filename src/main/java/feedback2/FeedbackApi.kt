/*
 * Retrofit interface on the feedback path: a GET returns the feedback template, and a POST sends a
 * FeedbackRequest as the request body and returns a confirmation. Each call is an RxJava Single.
 */
package feedback2

import io.reactivex.Single
import nz.co.sydedex.feature.account.feedback.domain.model.FeedbackConfirmation
import nz.co.sydedex.feature.account.feedback.domain.model.FeedbackRequest
import nz.co.sydedex.feature.account.feedback.domain.model.FeedbackTemplate
import retrofit2.http.GET
import retrofit2.http.Body
import retrofit2.http.POST

interface FeedbackApi {
    @GET("feedback")
    fun getFeedbackTemplate(): Single<FeedbackTemplate>

    @POST("feedback")
    fun submitFeedback(@Body feedbackRequest: FeedbackRequest): Single<FeedbackConfirmation>
}
