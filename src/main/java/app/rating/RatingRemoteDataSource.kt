package app.rating

import nb.r_2
import nz.co.brarora.appcommons.rating.model.RatingModel

interface RatingRemoteDataSource {
    /**
     * Rating settings from the server, wrapped in r_2.
     */
    val rating: r_2<RatingModel>
}
