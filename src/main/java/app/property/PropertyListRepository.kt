package app.property

import apicache.ApiDataResult
import io.reactivex.Observable
import nz.co.sydedex.dashboardredesign.list.domain.impl.DRDPropertyListModel

interface PropertyListRepository {
    /**
     * Returns the property list wrapped in ApiDataResult, inside Observable.
     */
    fun loadProperties(forceUpdate: Boolean): Observable<ApiDataResult<DRDPropertyListModel>>
}
