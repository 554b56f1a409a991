/*
 * Keeps the last rating prompt time as a Long in a SharedPrefsCache and combines it with the
 * remote RatingApi in RatingRepositoryImpl. RatingPresenter reads that repository and gets the
 * rendering scheduler. No binding in this module is scoped.
 */
package app.di

import android.content.Context
import app.rating.CachedRatingLocalDataSource
import app.rating.RatingApi
import app.rating.RatingLocalDataSource
import app.rating.RatingRemoteDataSource
import app.rating.RatingRemoteDataSourceImpl
import app.rating.RatingRepository
import app.rating.RatingRepositoryImpl
import app.rating2.RatingPresenter
import app.rating2.RatingPresenterBase
import cache.SharedPrefsCache
import cache.SingleItemCache
import com.google.gson.Gson
import dagger.Module
import dagger.Provides
import io.reactivex.Scheduler
import retrofit2.Retrofit

@Module
class RatingModule {

    /**
     * Built from the same unqualified Retrofit as the other feature APIs.
     */
    @Provides
    fun provideRatingApi(retrofit: Retrofit): RatingApi = retrofit.create(RatingApi::class.java)

    @Provides
    fun provideRatingRemoteDataSource(ratingApi: RatingApi): RatingRemoteDataSource = RatingRemoteDataSourceImpl(ratingApi)

    /**
     * javaObjectType passes java.lang.Long rather than the primitive long class, matching the
     * boxed type SingleItemCache<Long> holds. The Gson here is a local instance, not the graph's
     * Gson binding. The cache is stored under the name "ratingPromptTime", and each injection
     * builds a new SharedPrefsCache over that same name.
     */
    @Provides
    fun provideRatingCache(appContext: Context): SingleItemCache<Long> =
        SharedPrefsCache(appContext, "ratingPromptTime", Gson(), Long::class.javaObjectType)

    @Provides
    fun provideRatingLocalDataSource(cache: SingleItemCache<Long>): RatingLocalDataSource = CachedRatingLocalDataSource(cache)

    @Provides
    fun provideRatingRepository(
        ratingLocalDataSource: RatingLocalDataSource,
        ratingRemoteDataSource: RatingRemoteDataSource
    ): RatingRepository = RatingRepositoryImpl(ratingLocalDataSource, ratingRemoteDataSource)

    /**
     * The repository is built anew for each presenter, since neither it nor its data sources carry
     * a scope.
     */
    @Provides
    fun provideRatingPresenter(
        repository: RatingRepository,
        @RenderingScheduler renderingScheduler: Scheduler
    ): RatingPresenterBase = RatingPresenter(repository, renderingScheduler)
}
