package app.property.data

import apicache.ApiDataResult
import apicache.CachedApiRepository
import app.apicache.ApiCache
import app.core.network.ApiService
import app.property.PropertyListRepository
import io.reactivex.Observable
import nz.co.sydedex.dashboardredesign.list.domain.impl.DRDPropertyListModel

/**
 * The property list widget's data, served like the other dashboard widgets from
 * drd/widget/{widget type} through the API cache.
 */
class PropertyListRepositoryImpl(
    api: ApiService,
    apiMultiItemCache: ApiCache
) : CachedApiRepository(api, apiMultiItemCache), PropertyListRepository {

    companion object {
        internal const val URL_PROPERTY_LIST = "drd/widget/propertyList"
    }

    /**
     * Every url gets the same duration, because only URL_PROPERTY_LIST is requested here.
     */
    override fun getCacheDuration(url: String) = 10000

    override fun loadProperties(forceUpdate: Boolean): Observable<ApiDataResult<DRDPropertyListModel>> {
        return getData(forceUpdate, DRDPropertyListModel::class.java, URL_PROPERTY_LIST)
    }
}
