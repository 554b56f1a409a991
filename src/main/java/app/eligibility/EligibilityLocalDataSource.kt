/*
 * Declares local eligibility storage: read a result stream by id, save one eligibility per id, and
 * clear everything.
 */
package app.eligibility

import app.ui.util.ModelResult
import io.reactivex.Completable
import io.reactivex.Observable
import nz.co.brarora.appcommons.eligibility.Eligibility

interface EligibilityLocalDataSource {

    fun getEligibility(id: String): Observable<ModelResult<Eligibility>>

    fun saveEligibility(id: String, eligibility: Eligibility): Completable

    fun clear(): Completable
}
