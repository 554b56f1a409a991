/*
 * Declares the usage-alert HTTP calls as a Retrofit interface: reading the inbox usage tracker for
 * an account, location and date, snoozing alerts, setting sensitivity, deleting settings and
 * posting feedback. Retrofit builds the implementation from these annotations, and each call
 * returns an RxJava Single or Completable that runs when subscribed.
 */
package nz.co.sydedex.network.usagealert.api

import androidx.annotation.Keep
import io.reactivex.Completable
import io.reactivex.Single
import nz.co.sydedex.energyforecast.domain.model.InboxUsageTracker
import nz.co.sydedex.usagealert.model.UsageAlertSettings
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

@Keep
interface UsageAlertApi {

    @GET("usagealert/usagetracker")
    fun getInboxUsageAlert(
            @Query("billingAccountNumber") billingAccountNumber: String,
            @Query("locationId") locationId: String,
            @Query("date") date: String
    ): Single<InboxUsageTracker>

    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("usageAlert/snooze")
    fun postUsageAlertSnoozeReset(
    ): Single<UsageAlertSettings.Confirmation>

    @FormUrlEncoded
    @POST("usageAlert/snooze")
    fun postUsageAlertSnooze(
            @Field("duration")
            duration: String
    ): Single<UsageAlertSettings.Confirmation>

    /**
     * Sends each map entry as its own form field.
     */
    @FormUrlEncoded
    @POST("usageAlert/snooze")
    fun postUsageAlertSnooze(
            @FieldMap
            params: Map<String, String>
    ): Single<UsageAlertSettings.Confirmation>

    /**
     * The Boolean is written as true or false in the form.
     */
    @FormUrlEncoded
    @POST("usageAlert/sensitivity")
    fun postUsageAlertSensitivity(
            @Field("sensitivity")
            sensitivity: String,
            @Field("notificationsEnabled")
            notificationsEnabled: Boolean
    ): Single<UsageAlertSettings.Confirmation>

    @DELETE("usageAlert/settings")
    fun deleteUsageAlert(): Single<UsageAlertSettings.Confirmation>

    @POST("energyiq/feedback")
    fun postSendFeedback(
        @Body feedback: Marker
    ): Completable

    // Request body for the feedback endpoint; carries no fields.
    class Marker
}
