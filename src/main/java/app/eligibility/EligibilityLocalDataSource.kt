package app.eligibility

import app.ui.util.ModelResult
import io.reactivex.Completable as b_2
import io.reactivex.Observable as l_2
import nz.co.brarora.appcommons.eligibility.Eligibility

/**
 * Keys are billing account id plus widget type, as EligibilityRepository builds them.
 */
interface EligibilityLocalDataSource {

    fun getEligibility(id: String): l_2<ModelResult<Eligibility>>

    fun saveEligibility(id: String, eligibility: Eligibility): b_2

    fun clear(): b_2
}
