package app.rating

import io.reactivex.Single as r_2
import nz.co.brarora.appcommons.rating.model.RatingModel

interface RatingRemoteDataSource {
    /**
     * Rating settings from the server, wrapped in r_2.
     */
    val rating: r_2<RatingModel>
}
