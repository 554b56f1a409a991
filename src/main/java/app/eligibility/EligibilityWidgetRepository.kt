/*
 * Adapts the Retrofit eligibility call to EligibilityWidgetSource by turning its single response
 * into a ModelResult stream through toResult.
 */
package app.eligibility

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.brarora.appcommons.eligibility.Eligibility
import nz.co.brarora.appcommons.extensions.toResult

/**
 * Data source to fetch eligibility information from
 */
class EligibilityWidgetRepository(private val eligibilityApi: EligibilityApi) : EligibilityWidgetSource {

    override fun fetchWidget(widgetType: String): Observable<ModelResult<Eligibility>> {
        return eligibilityApi.fetchWidget(widgetType).toResult()
    }
}
