/*
 * Contract for fetching one year's usage from a remote source, wrapped in ModelResult.
 */
package app.priroro

import app.ui.util.ModelResult
import app.usage.billing.NaturalPriroRo
import io.reactivex.Observable

interface PriroRoRemoteDataSource {
    fun fetchUsage(year: String): Observable<ModelResult<NaturalPriroRo>>
}
