package app.rating

import nb.r_2
import nz.co.brarora.appcommons.rating.model.RatingModel
import qu.f_2

/**
 * Declares the "appRating" call, which yields a RatingModel wrapped in r_2.
 */
interface RatingApi {
    @f_2("appRating")
    fun fetchRating(): r_2<RatingModel>
}
