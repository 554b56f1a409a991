/*
 * Serves the bill summary through the inherited cached API lookup and hands widget requests
 * straight to a separate remote reader. The summary is fetched by its path with a fixed cache
 * lifetime, while the widget call never goes through that cache.
 */
package bills.data

import io.reactivex.Single
import io.reactivex.Observable
import app.ui.util.ModelResult
import bills.data.BillWidgetReader as BillWidgetDataSource
import apicache.ApiDataResult
import apicache.CachedApiRepository
import app.apicache.ApiCache
import app.core.network.ApiService
import bill.BillWidgetState
import nz.co.sydedex.feature.bills.summary.dashboardredesign.domain.DRDBillSummaryModel

class BillSummaryRepositoryImpl(
        private val remoteDataSource: BillWidgetDataSource,
        api: ApiService,
        apiMultiItemCache: ApiCache
) : CachedApiRepository(api, apiMultiItemCache),
        BillSummarySource {

    override fun getBillSummary(forceUpdate: Boolean): Observable<ApiDataResult<DRDBillSummaryModel>> {
        return getData(forceUpdate, DRDBillSummaryModel::class.java, PATH)
    }

    /**
     * The url is ignored, so every path this repository caches gets the same 10000 value.
     */
    override fun getCacheDuration(url: String): Int {
        return CACHE_DURATION
    }

    override fun getBillWidget(): Single<ModelResult<BillWidgetState>> {
        return remoteDataSource.getBillWidget()
    }

    companion object {
        const val PATH = "drd/widget/billSummary"
        private const val CACHE_DURATION = 10 * 1000  // 10 seconds
    }
}
