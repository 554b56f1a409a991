/*
 * Retrofit endpoint that POSTs an extension request with no body and emits one
 * CalreTraConfirmation.
 */
package calretra

import io.reactivex.Single
import nz.co.sydedex.feature.bills.domain.model.CalreTraConfirmation
import retrofit2.http.POST

interface CalreTraApi {
    @POST("calreTra/requestExtension")
    fun requestCalreTra(): Single<CalreTraConfirmation>
}
