/*
 * A repository that passes usage requests straight through to the remote data source.
 */
package app.priroro

import app.ui.util.ModelResult
import app.usage.billing.NaturalPriroRo
import io.reactivex.Observable

class PriroRoRepositoryImpl(
    private val remoteDataSource: PriroRoRemoteDataSource
) : PriroRoRepository {

    override fun fetchUsage(year: String): Observable<ModelResult<NaturalPriroRo>> {
        // There is no caching or transformation; the remote Observable is returned unchanged.
        return remoteDataSource.fetchUsage(year)
    }
}
