package app.property

import apicache.ApiDataResult
import io.reactivex.Observable as l_2
import nz.co.sydedex.dashboardredesign.list.domain.impl.DRDPropertyListModel

interface PropertyListRepository {
    /**
     * Returns the property list wrapped in ApiDataResult, inside l_2.
     */
    fun loadProperties(forceUpdate: Boolean): l_2<ApiDataResult<DRDPropertyListModel>>
}
