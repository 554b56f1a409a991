/*
 * Builds the meter-reading submission chain: a Retrofit MeterReadingApi, a remote data source over
 * it, a repository over that source, and a SubmitMeterReadPresenter that uses the repository with
 * the rendering scheduler and the analytics logger. The API, source and repository are @AppScope
 * and shared, while the presenter and MeterReadFragment are unscoped and built anew on each
 * injection.
 */
package app.di

import analytics.AnalyticsLogger
import app.meter.MeterReadFragment
import app.usage.submitmeterread.SimpleSubmitMeterReadPresenter
import app.usage.submitmeterread.SubmitMeterReadPresenter
import dagger.Module
import dagger.Provides
import io.reactivex.Scheduler
import retrofit2.Retrofit
import usage.meterread.MeterReadingApi
import usage.meterread.MeterReadingRemoteDataSource
import usage.meterread.MeterReadingRepository
import usage.meterread.MeterReadingRepositoryImpl

@Module
class SimpleMeterReadingModule {

    @Provides
    @AppScope
    fun provideSimpleMeterReadingApi(retrofit: Retrofit): MeterReadingApi =
        retrofit.create(MeterReadingApi::class.java)

    @AppScope
    @Provides
    fun provideSimpleMeterReadingRemoteDataSource(api : MeterReadingApi): MeterReadingRemoteDataSource =
        app.meterreading.MeterReadingRepository(api)

    @AppScope
    @Provides
    fun provideSimpleMeterReadingRepository(simpleMeterReadingRemoteDataSource: MeterReadingRemoteDataSource):MeterReadingRepository =
        MeterReadingRepositoryImpl(simpleMeterReadingRemoteDataSource)

    @Provides
    fun provideSimpleMeterReadingMapper():MeterReadFragment = MeterReadFragment()

    @Provides
    fun provideSimpleMeterReadingPresenter(
        repository: MeterReadingRepository, @RenderingScheduler renderingScheduler: Scheduler,
        analyticsEventTracker: AnalyticsLogger):
            SubmitMeterReadPresenter =
        SimpleSubmitMeterReadPresenter(repository, renderingScheduler, analyticsEventTracker)
}
