/*
 * Contract that checks a deep link and emits a ModelResult wrapping Eligibility through an
 * Observable.
 */
package deeplink

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.brarora.appcommons.eligibility.Eligibility

interface EligibilityProvider {

    fun checkEligibility(deepLink: DeepLink) : Observable<ModelResult<Eligibility>>
}
