package app.feature.whatsnew

import io.reactivex.Completable as b_2
import io.reactivex.Single as r_2
import nz.co.brarora.newfeatures.whatsnew.domain.model.WhatsNewList
import retrofit2.http.GET as f_2
import retrofit2.http.POST as o_2

interface WhatsNewApi {
    @f_2(value = "notifications/newFeatures")
    fun fetchNewFeatures(): r_2<WhatsNewList>

    /**
     * Takes no body or parameters, so the path alone names the action.
     */
    @o_2(value = "profile/newFeaturesSeen")
    fun markNewFeaturesSeen(): b_2
}
