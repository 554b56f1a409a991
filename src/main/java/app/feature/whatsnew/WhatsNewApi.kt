/*
 * Two Retrofit calls on the base URL: a GET decoded into WhatsNewList, and a body-less POST that
 * just completes or fails.
 */
package app.feature.whatsnew

import io.reactivex.Completable
import io.reactivex.Single
import nz.co.brarora.newfeatures.whatsnew.domain.model.WhatsNewList
import retrofit2.http.GET
import retrofit2.http.POST

interface WhatsNewApi {
    @GET(value = "notifications/newFeatures")
    fun fetchNewFeatures(): Single<WhatsNewList>

    @POST(value = "profile/newFeaturesSeen")
    fun markNewFeaturesSeen(): Completable
}
