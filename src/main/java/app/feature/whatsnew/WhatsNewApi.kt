package app.feature.whatsnew

import nb.b_2
import nb.r_2
import nz.co.brarora.newfeatures.whatsnew.domain.model.WhatsNewList
import qu.f_2
import qu.o_2

internal interface WhatsNewApi {
    @f_2(value = "notifications/newFeatures")
    fun fetchNewFeatures(): r_2<WhatsNewList>

    /**
     * Takes no body or parameters, so the path alone names the action.
     */
    @o_2(value = "profile/newFeaturesSeen")
    fun markNewFeaturesSeen(): b_2
}
