/*
 * Contract for loading the property profile, where forceUpdate asks for fresh data over cached
 * data.
 */
package propertyprofile2

import apicache.ApiDataResult
import io.reactivex.Observable
import nz.co.sydedex.feature.account.propertyprofile.domain.model.PropertyProfileModel

interface PropertyProfileRepository {
    fun fetchPropertyProfile(forceUpdate: Boolean): Observable<ApiDataResult<PropertyProfileModel>>
}
