package propertyprofile2

import apicache.ApiDataResult
import io.reactivex.Observable as l_2
import nz.co.sydedex.feature.account.propertyprofile.domain.model.PropertyProfileModel

/**
 * Property profile loader; the shown implementation passes forceUpdate straight to getData.
 */
interface PropertyProfileRepository {
    fun fetchPropertyProfile(forceUpdate: Boolean): l_2<ApiDataResult<PropertyProfileModel>>
}
