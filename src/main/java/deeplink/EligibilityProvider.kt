package deeplink

import app.ui.util.ModelResult
import io.reactivex.Observable as l_2
import nz.co.brarora.appcommons.eligibility.Eligibility

interface EligibilityProvider {

    /**
     * Checks one deep link. The result arrives wrapped in ModelResult.
     */
    fun checkEligibility(deepLink: DeepLink) : l_2<ModelResult<Eligibility>>
}
