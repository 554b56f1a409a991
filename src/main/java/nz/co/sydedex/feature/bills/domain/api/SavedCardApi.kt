/*
 * Posts a payment reference to save a card; Response<Void> exposes the HTTP status without parsing
 * a body.
 */
package nz.co.sydedex.feature.bills.domain.api

import androidx.annotation.Keep
import io.reactivex.Single as ApiCall
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface SavedCardApi {

    @POST("savedCard")
    fun saveCard(@Body saveCardRequest: SaveCardRequest): ApiCall<Response<Void>>

    @Keep
    data class SaveCardRequest(
        val paymentReferenceId: String
    )

}
