/*
 * Wires two parallel AlraVo stacks into Dagger. In the first, Retrofit yields the eldevo
 * AlraVoApi, which AlraVoRepositoryImpl wraps as the remote side. AlraVoCacheImpl wraps the
 * KeyedCache<String, Any> as the local side, and AlraVoRepository2 joins the two into one
 * app-scoped AlraVoStore for the app.ralnedex presenters. The redesign stack repeats that shape
 * with the app.lorrivo types, joined into one app-scoped AlraVoRDStore that feeds the app.alravo
 * presenters. Many types arrive under import aliases, so the name written in a method body can
 * differ from the class's own name. Presenters are unscoped, so each injection builds a new one
 * around the shared store.
 */
package app.di

import analytics.AnalyticsLogger
import analytics.ErrorHandler
import app.activity.WebLinkHandler
import app.events2.Trigger
import app.ralnedex.AlraVoInfoPresenter as AlraVoInfoPresenterImpl
import app.ralnedex.AlraVoPresenter
import app.ralnedex.AlraVoQuestionPresenter
import app.ralnedex.AlraVoQuestionPresenterImpl
import app.ralnedex.AlraVoStepPresenter
import app.ralnedex.AlraVoSupportPresenter
import app.ralnedex.AlraVoSupportPresenterImpl
import app.ralnedex.AlraVoWidgetPresenter
import app.ralnedex.AlraVoWidgetPresenterImpl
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
import eldevo.AlraVoRepository2
import eldevo.AlraVoStore
import retrofit2.Retrofit
import app.alravo.AlraVoContactPresenter
import app.alravo.AlraVoQuestionPresenter as AlraVoRDQuestionPresenter
import app.alravo.AlraVoQuestionPresenterBase
import app.alravo.AlraVoDetailPresenter
import app.alravo.AlraVoRDScreenPresenter
import app.alravo.AlraVoUrlView
import app.navigation.NavigationController
import app.alravo.AlraVoDetailPresenterBase
import app.alravo.AlraVoPresenter as AlraVoRDDetailPresenterImpl
import app.alravo.AlraVoPresenter2
import app.alravo.AlraVoRDPresenter
import app.alravo.AlraVoRDPresenter2
import app.alravo.AlraVoRDPresenterBase
import app.alravo.AlraVoRDStatePresenter
import app.alravo.AlraVoRDWidgetPresenter
import app.alravo.AlraVoRDWidgetPresenterImpl
import app.alravo.AlraVoRdPresenter
import app.alravo.AlraVoStatePresenter
import app.lorrivo.AlraVoApi as AlraVoRDApi
import app.lorrivo.AlraVoCacheRepository
import app.lorrivo.AlraVoRDRepositoryImpl
import app.lorrivo.AlraVoRDService
import app.lorrivo.AlraVoRDStore
import app.lorrivo.AlraVoRepository as AlraVoRDCache
import app.lorrivo.AlraVoRepositoryImpl as AlraVoRDStoreImpl

/**
 * Every presenter here takes a AlraVoStore, which layers a cache over the API-backed repository.
 * The implementation class often differs from the method name.
 */
@Module
class AlraVoModule2 {

    /**
     * Retrofit generates the AlraVoApi implementation from the interface, and no state is kept
     * here.
     */
    @Provides
    fun provideAlraVoApi(retrofit: Retrofit): AlraVoApi {
        return retrofit.create(AlraVoApi::class.java)
    }

    /**
     * Of the first stack's presenters, this is the only one given a WebLinkHandler.
     */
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
     * Local side of the first stack; provideAlraVoRDCache wraps the same KeyedCache<String, Any>
     * binding for the redesign stack.
     */
    @Provides
    fun provideAlraVoLocalDataSource(cache: KeyedCache<String, Any>): AlraVoCache {
        return AlraVoCacheImpl(cache)
    }

    /**
     * Builds SiteSelectionPresenterImpl and exposes it as app.ralnedex.AlraVoPresenter, not as the
     * app.alravo class that the alias AlraVoRDDetailPresenterImpl points to.
     */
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
     * The Trigger is the TriggerImpl bound in ProfileModule2. AlraVoWidgetPresenterImpl also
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
        // AlraVoInfoPresenterImpl is the alias for app.ralnedex.AlraVoInfoPresenter, and it is the
        // only presenter in this module given an AnalyticsLogger.
        return AlraVoInfoPresenterImpl(
            repository,
            invalidateDashboardWidgetsService,
            renderingScheduler,
            errorReporter,
            analyticsEventTracker
        )
    }

    /**
     * The interface returned here is the app.ralnedex AlraVoQuestionPresenter, while
     * provideAlraVoRDQuestionPresenter builds the app.alravo class of the same name under an
     * alias.
     */
    @Provides
    fun provideAlraVoErrorPresenter(
        repository: AlraVoStore,
        @RenderingScheduler renderingScheduler: Scheduler,
        errorReporter: ErrorHandler
    ): AlraVoQuestionPresenter {
        return AlraVoQuestionPresenterImpl(
            repository,
            renderingScheduler,
            errorReporter
        )
    }

    /**
     * Remote side of the first stack, built on the Retrofit-made AlraVoApi from provideAlraVoApi.
     */
    @Provides
    fun provideAlraVoRemoteDataSource(alraVoApi: AlraVoApi): AlraVoRepository {
        return AlraVoRepositoryImpl(alraVoApi)
    }

    /**
     * AlraVoRepository is the remote, API-backed side. AlraVoStore is the combined one
     * presenters use, built local-first as the constructor expects.
     */
    @AppScope
    @Provides
    fun provideAlraVoRepository(
        localDataSource: AlraVoCache,
        remoteDataSource: AlraVoRepository
    ): AlraVoStore {
        // Because of @AppScope, Dagger calls this once per scoped component and hands the same
        // AlraVoStore to every first-stack presenter.
        return AlraVoRepository2(localDataSource, remoteDataSource)
    }

    /**
     * AlraVoWidgetPresenterImpl gets the Trigger but no ErrorHandler, the only first-stack
     * presenter without one.
     */
    @Provides
    fun provideAlraVoRefreshPresenter(
        repository: AlraVoStore,
        invalidateDashboardWidgetsService: Trigger,
        @RenderingScheduler renderingScheduler: Scheduler
    ): AlraVoWidgetPresenter {
        return AlraVoWidgetPresenterImpl(
            repository,
            invalidateDashboardWidgetsService,
            renderingScheduler
        )
    }

    /**
     * AlraVoRDApi is the alias for app.lorrivo.AlraVoApi, a different Retrofit interface from the
     * eldevo AlraVoApi above.
     */
    @Provides
    fun provideAlraVoRDApi(retrofit: Retrofit): AlraVoRDApi = retrofit.create(AlraVoRDApi::class.java)

    @Provides
    fun provideAlraVoRDService(api: AlraVoRDApi): AlraVoRDService = AlraVoRDRepositoryImpl(api)

    /**
     * AlraVoRDCache is the alias for app.lorrivo.AlraVoRepository, built here as
     * AlraVoCacheRepository. The store built next is AlraVoRDStoreImpl, the alias for
     * app.lorrivo.AlraVoRepositoryImpl, which takes the cache first and the service second.
     */
    @Provides
    fun provideAlraVoRDCache(cache: KeyedCache<String, Any>): AlraVoRDCache = AlraVoCacheRepository(cache)

    /**
     * One store for the whole redesign flow, so the screens share its subjects and flag.
     */
    @AppScope
    @Provides
    fun provideAlraVoRDStore(localDataSource: AlraVoRDCache, remoteDataSource: AlraVoRDService): AlraVoRDStore =
        AlraVoRDStoreImpl(localDataSource, remoteDataSource)

    /**
     * The redesign widget presenter gets only the store and the scheduler, with no ErrorHandler.
     */
    @Provides
    fun provideAlraVoRDWidgetPresenter(repository: AlraVoRDStore, @RenderingScheduler scheduler: Scheduler): AlraVoRDWidgetPresenter =
        AlraVoRDWidgetPresenterImpl(repository, scheduler)

    @Provides
    fun provideAlraVoContactPresenter(
        repository: AlraVoRDStore,
        urlNavigator: WebLinkHandler,
        @RenderingScheduler renderingScheduler: Scheduler,
        errorReporter: ErrorHandler
    ): AlraVoContactPresenter = AlraVoPresenter2(repository, urlNavigator, renderingScheduler, errorReporter)

    /**
     * AlraVoStatePresenter takes the WebLinkHandler last, while AlraVoPresenter2 above takes it
     * second, so the positional order differs between the two.
     */
    @Provides
    fun provideAlraVoRDStatePresenter(
        repository: AlraVoRDStore,
        @RenderingScheduler renderingScheduler: Scheduler,
        errorReporter: ErrorHandler,
        urlNavigator: WebLinkHandler
    ): AlraVoRDStatePresenter = AlraVoStatePresenter(repository, renderingScheduler, errorReporter, urlNavigator)

    /**
     * AlraVoRDDetailPresenterImpl is the alias for app.alravo.AlraVoPresenter, not the
     * app.ralnedex AlraVoPresenter that provideAlraVoNotifier returns.
     */
    @Provides
    fun provideAlraVoRDDetailPresenter(
        repository: AlraVoRDStore,
        @RenderingScheduler renderingScheduler: Scheduler,
        errorReporter: ErrorHandler
    ): AlraVoDetailPresenterBase = AlraVoRDDetailPresenterImpl(repository, renderingScheduler, errorReporter)

    /**
     * AlraVoRDPresenter2 is returned as AlraVoRDPresenter. Compare AlraVoRdPresenter, with a
     * lower-case d, in provideAlraVoRDPlanPresenter.
     */
    @Provides
    fun provideAlraVoRDInfoPresenter(
        repository: AlraVoRDStore,
        @RenderingScheduler renderingScheduler: Scheduler,
        errorReporter: ErrorHandler
    ): AlraVoRDPresenter = AlraVoRDPresenter2(repository, renderingScheduler, errorReporter)

    @Provides
    fun provideAlraVoRDPlanPresenter(
        repository: AlraVoRDStore,
        @RenderingScheduler renderingScheduler: Scheduler,
        errorReporter: ErrorHandler,
        urlNavigator: WebLinkHandler
    ): AlraVoRDPresenterBase = AlraVoRdPresenter(repository, renderingScheduler, errorReporter, urlNavigator)

    /**
     * Hands out the NavigationController itself as AlraVoUrlView, so no new object is made.
     */
    @Provides
    fun provideAlraVoUrlView(navigationController: NavigationController): AlraVoUrlView = navigationController

    /**
     * AlraVoDetailPresenter is the app.alravo class, not an alias, and it is the only redesign
     * presenter given AlraVoUrlView instead of WebLinkHandler.
     */
    @Provides
    fun provideAlraVoRDScreenPresenter(
        repository: AlraVoRDStore,
        navigator: AlraVoUrlView,
        @RenderingScheduler renderingScheduler: Scheduler,
        errorReporter: ErrorHandler
    ): AlraVoRDScreenPresenter = AlraVoDetailPresenter(repository, navigator, renderingScheduler, errorReporter)

    /**
     * AlraVoRDQuestionPresenter is the alias for app.alravo.AlraVoQuestionPresenter, exposed as
     * AlraVoQuestionPresenterBase.
     */
    @Provides
    fun provideAlraVoRDQuestionPresenter(
        repository: AlraVoRDStore,
        @RenderingScheduler renderingScheduler: Scheduler,
        errorReporter: ErrorHandler
    ): AlraVoQuestionPresenterBase = AlraVoRDQuestionPresenter(repository, renderingScheduler, errorReporter)
}
