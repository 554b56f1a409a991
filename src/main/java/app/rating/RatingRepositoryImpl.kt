/*
 * Fetches rating settings only when a prompt is due, which is when no prompt time was stored or at
 * least 182 days have passed. When the fetched settings enable rating, the current time is saved,
 * so reads in the next 182 days emit nothing.
 */
package app.rating

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.brarora.appcommons.extensions.toResult
import nz.co.brarora.appcommons.rating.model.RatingModel

class RatingRepositoryImpl(
    private val ratingLocalDataSource: RatingLocalDataSource,
    private val ratingRemoteDataSource: RatingRemoteDataSource
) : RatingRepository {

    override val rating: Observable<ModelResult<RatingModel>>
        get() {
            // A local stream that completes without a value is treated as due because of
            // defaultIfEmpty(true).
            return ratingLocalDataSource.lastPromptTime
                .map { lastPromptTime ->
                    val currentTime = System.currentTimeMillis()
                    val timeElapsed = currentTime - lastPromptTime

                    // The Long literal keeps the product from overflowing Int: 182 days is
                    // 15,724,800,000 ms, well above the Int maximum of about 2.1 billion.
                    val halfYearInMillis = 182L * 24 * 60 * 60 * 1000
                    timeElapsed >= halfYearInMillis
                }
                .defaultIfEmpty(true)
                .filter { shouldPrompt -> shouldPrompt }
                .flatMap {
                    ratingRemoteDataSource.rating.toResult()
                        .doOnNext { result ->
                            result.model?.takeIf { it.isAppRatingEnabled }?.run {
                                // The time is saved only when the result has a model with
                                // isAppRatingEnabled; the save is subscribed separately and not
                                // awaited, so the result is emitted either way.
                                ratingLocalDataSource.savePromptTime(System.currentTimeMillis()).subscribe()
                            }
                        }
                }
        }
}
