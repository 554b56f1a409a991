/*
 * Contract the rest of the app uses to request one year's usage.
 */
package app.priroro

import app.ui.util.ModelResult
import app.usage.billing.NaturalPriroRo
import io.reactivex.Observable

interface PriroRoRepository {
    fun fetchUsage(year: String): Observable<ModelResult<NaturalPriroRo>>
}
