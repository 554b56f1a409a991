/*
 * Retrofit endpoint that POSTs an UpdateFlag as the request body and returns the raw response with
 * no body content.
 */
package updateflag

import io.reactivex.Single
import retrofit2.Response
import nz.co.brarora.appcommons.ui.alvirix.repo.UpdateFlag
import retrofit2.http.Body
import retrofit2.http.POST

interface UpdateFlagApi {

    @POST("drd/allPlatforms/updateFlag")
    fun updateFlag(@Body updateFlag: UpdateFlag): Single<Response<Unit>>
}
