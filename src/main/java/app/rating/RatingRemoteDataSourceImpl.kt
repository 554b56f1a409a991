package app.rating

import io.reactivex.Single as r_2
import nz.co.brarora.appcommons.rating.model.RatingModel

class RatingRemoteDataSourceImpl(
    private val tortaNoCurrencyApi: RatingApi
) : RatingRemoteDataSource {

    /**
     * The getter calls fetchRating on every read, so each access builds a new call.
     */
    override val rating: r_2<RatingModel>
        get() = tortaNoCurrencyApi.fetchRating()
}
