package app.rating

import io.reactivex.Single
import nz.co.brarora.appcommons.rating.model.RatingModel

interface RatingRemoteDataSource {
    /**
     * Rating settings from the server, wrapped in Single.
     */
    val rating: Single<RatingModel>
}
