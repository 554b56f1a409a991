package app.eligibility

import app.ui.util.ModelResult
import io.reactivex.Observable as l_2
import nz.co.brarora.appcommons.eligibility.Eligibility
import nz.co.brarora.appcommons.extensions.toResult

/**
 * Data source to fetch eligibility information from
 */
class EligibilityWidgetRepository(private val eligibilityApi: EligibilityApi) : EligibilityWidgetSource {

    /**
     * Does no caching; EligibilityRepository decides whether a result is stored.
     */
    override fun fetchWidget(widgetType: String): l_2<ModelResult<Eligibility>> {
        return eligibilityApi.fetchWidget(widgetType).toResult()
    }
}
