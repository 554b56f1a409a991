package app.di

import analytics.AnalyticsLogger
import analytics.ErrorHandler
import app.activity.WebLinkHandler
import app.events2.Trigger
import app.ralnedex.AlraVoInfoPresenterImpl
import app.ralnedex.AlraVoPresenter
import app.ralnedex.AlraVoQuestionPresenter
import app.ralnedex.AlraVoQuestionPresenterImpl2
import app.ralnedex.AlraVoStepPresenter
import app.ralnedex.AlraVoSupportPresenter
import app.ralnedex.AlraVoSupportPresenterImpl
import app.ralnedex.AlraVoWidgetPresenter
import app.ralnedex.AlraVoWidgetPresenterImpl2
import app.ralnedex.SiteSelectionPresenterImpl
import io.reactivex.Scheduler
import cache.KeyedCache
import dagger.Module
import dagger.Provides
import eldevo.AlraVoApi
import eldevo.AlraVoCache
import eldevo.AlraVoCacheImpl
import eldevo.AlraVoRepository
import eldevo.AlraVoRepositoryImpl
import eldevo.AlraVoRepository3
import eldevo.AlraVoStore
import retrofit2.Retrofit

/**
 * Every presenter here takes a AlraVoStore, which layers a cache over the API-backed repository.
 * The implementation class often differs from the method name.
 */
@Module
class AlraVoModule2 {

    @Provides
    fun provideAlraVoApi(retrofit: Retrofit): AlraVoApi {
        return retrofit.create(AlraVoApi::class.java)
    }

    @Provides
    fun provideAlraVoPresenter(
        repository: AlraVoStore,
        urlNavigator: WebLinkHandler,
        @RenderingScheduler renderingScheduler: Scheduler,
        errorReporter: ErrorHandler
    ): AlraVoSupportPresenter {
        return AlraVoSupportPresenterImpl(
            repository,
            urlNavigator,
            renderingScheduler,
            errorReporter
        )
    }

    /**
     * The cache maps String keys to Any values, so one KeyedCache can hold entries of differing
     * types.
     */
    @Provides
    fun provideAlraVoLocalDataSource(cache: KeyedCache<String, Any>): AlraVoCache {
        return AlraVoCacheImpl(cache)
    }

    @Provides
    fun provideAlraVoNotifier(
        repository: AlraVoStore,
        @RenderingScheduler renderingScheduler: Scheduler,
        errorReporter: ErrorHandler
    ): AlraVoPresenter {
        return SiteSelectionPresenterImpl(
            repository,
            renderingScheduler,
            errorReporter
        )
    }

    /**
     * The Trigger is the TriggerImpl bound in ProfileModule2. AlraVoWidgetPresenterImpl2 also
     * receives one.
     */
    @Provides
    fun provideAlraVoInvalidatePresenter(
        repository: AlraVoStore,
        invalidateDashboardWidgetsService: Trigger,
        @RenderingScheduler renderingScheduler: Scheduler,
        errorReporter: ErrorHandler,
        analyticsEventTracker: AnalyticsLogger
    ): AlraVoStepPresenter {
        return AlraVoInfoPresenterImpl(
            repository,
            invalidateDashboardWidgetsService,
            renderingScheduler,
            errorReporter,
            analyticsEventTracker
        )
    }

    @Provides
    fun provideAlraVoErrorPresenter(
        repository: AlraVoStore,
        @RenderingScheduler renderingScheduler: Scheduler,
        errorReporter: ErrorHandler
    ): AlraVoQuestionPresenter {
        return AlraVoQuestionPresenterImpl2(
            repository,
            renderingScheduler,
            errorReporter
        )
    }

    @Provides
    fun provideAlraVoRemoteDataSource(alraVoApi: AlraVoApi): AlraVoRepository {
        return AlraVoRepositoryImpl(alraVoApi)
    }

    /**
     * AlraVoRepository is the remote, API-backed side. AlraVoStore is the combined one
     * presenters use, built local-first as the constructor expects.
     */
    @Provides
    fun provideAlraVoRepository(
        localDataSource: AlraVoCache,
        remoteDataSource: AlraVoRepository
    ): AlraVoStore {
        return AlraVoRepository3(localDataSource, remoteDataSource)
    }

    @Provides
    fun provideAlraVoRefreshPresenter(
        repository: AlraVoStore,
        invalidateDashboardWidgetsService: Trigger,
        @RenderingScheduler renderingScheduler: Scheduler
    ): AlraVoWidgetPresenter {
        return AlraVoWidgetPresenterImpl2(
            repository,
            invalidateDashboardWidgetsService,
            renderingScheduler
        )
    }
}
