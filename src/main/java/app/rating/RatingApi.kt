package app.rating

import io.reactivex.Single
import nz.co.brarora.appcommons.rating.model.RatingModel
import retrofit2.http.GET

/**
 * Declares the "appRating" call, which yields a RatingModel wrapped in Single.
 */
interface RatingApi {
    @GET("appRating")
    fun fetchRating(): Single<RatingModel>
}
