/*
 * Declares the remote source that fetches eligibility results for a widget type.
 */
package app.eligibility

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.brarora.appcommons.eligibility.Eligibility

interface EligibilityWidgetSource {

    fun fetchWidget(widgetType: String): Observable<ModelResult<Eligibility>>
}
