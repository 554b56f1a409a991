/*
 * Loads the property profile through CachedApiRepository.getData, with a fixed URL and
 * PropertyProfileModel as the target type. forceUpdate is passed straight through.
 * getCacheDuration returns 10000 for every URL, ignoring its argument.
 */
package propertyprofile2

import apicache.ApiDataResult
import apicache.CachedApiRepository
import app.apicache.ApiCache
import app.core.network.ApiService
import io.reactivex.Observable
import nz.co.sydedex.feature.account.propertyprofile.domain.model.PropertyProfileModel

class PropertyProfileRepositoryImpl(
    api: ApiService,
    apiMultiItemCache: ApiCache) : CachedApiRepository(api, apiMultiItemCache), PropertyProfileRepository {

    companion object {
        internal const val URL_PROPERTY_PROFILE = "drd/widget/hero/menu"
    }

    override fun getCacheDuration(url: String) = 10000

    override fun fetchPropertyProfile(forceUpdate: Boolean): Observable<ApiDataResult<PropertyProfileModel>> {
        return getData(forceUpdate, PropertyProfileModel::class.java, URL_PROPERTY_PROFILE)
    }
}
