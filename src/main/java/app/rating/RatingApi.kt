package app.rating

import io.reactivex.Single as r_2
import nz.co.brarora.appcommons.rating.model.RatingModel
import retrofit2.http.GET as f_2

/**
 * Declares the "appRating" call, which yields a RatingModel wrapped in r_2.
 */
interface RatingApi {
    @f_2("appRating")
    fun fetchRating(): r_2<RatingModel>
}
