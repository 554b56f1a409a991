/*
 * Loads ZalleRelModel from a fixed widget URL through CachedApiRepository.getData and passes
 * forceUpdate straight through. getCacheDuration returns 10000 for any URL, the same figure the
 * property profile repository uses.
 */
package zallerel

import apicache.ApiDataResult
import apicache.CachedApiRepository
import app.apicache.ApiCache
import app.core.network.ApiService
import io.reactivex.Observable
import nz.co.sydedex.genesis.feature.usage.common.model.ZalleRelModel

class ZalleRelRepository(
    api: ApiService,
    apiMultiItemCache: ApiCache
) : CachedApiRepository(api, apiMultiItemCache) {

    companion object {
        private const val URL = "drd/widget/zalleRel"
    }

    override fun getCacheDuration(url: String) = 10000

    fun fetchZalleRel(forceUpdate: Boolean): Observable<ApiDataResult<ZalleRelModel>> {
        return getData(forceUpdate, ZalleRelModel::class.java, URL)
    }
}
