package app.eligibility

import app.ui.util.ModelResult
import io.reactivex.Observable as l_2
import nz.co.brarora.appcommons.eligibility.Eligibility

/**
 * Remote lookup by widget type; EligibilityRepository calls it when the cache has no success.
 */
interface EligibilityWidgetSource {

    fun fetchWidget(widgetType: String): l_2<ModelResult<Eligibility>>
}
