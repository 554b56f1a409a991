package lpg.api

import io.reactivex.Single
import nz.co.sydedex.lpg.domain.model.LpgOrderModel
import nz.co.sydedex.lpg.domain.model.LpgWidget
import nz.co.sydedex.lpg.domain.model.PlaceLpgOrderRequestDAO
import nz.co.sydedex.lpg.domain.model.PlaceLpgOrderResponseDAO
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The LPG (bottled gas) widget, the order form data and placing an order.
 */
interface LpgWidgetApi {

    @GET("lpg/widget")
    fun fetchLpgWidget(): Single<LpgWidget>

    @GET("lpg/order")
    fun fetchOrderModel(): Single<LpgOrderModel>

    @POST("lpg/placeOrder")
    fun placeOrder(@Body request: PlaceLpgOrderRequestDAO): Single<PlaceLpgOrderResponseDAO>
}
