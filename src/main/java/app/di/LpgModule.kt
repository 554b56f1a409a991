/*
 * Wires the LPG widget, ordering and delivery-history graphs. LpgWidgetApi feeds both the widget
 * chain, which runs from the remote source and a Boolean flag store into the widget use case and
 * then LpgWidgetPresenter, and the order chain, which runs from LpgOrderRemoteDataSource into
 * LpgOrderRepository and then three presenters. The separate LpgApi feeds LpgRepositoryImpl for
 * the delivery-history and order-status presenters. A lazily built SupplyPointRefresher and
 * SupplyPointOrderRelay are each handed out under two interface types, so
 * DeliveryHistoryPresenter2 and OrderStatusPresenter2 receive the same two objects. That sharing
 * holds for each module instance, because the provider methods themselves are unscoped.
 */
package app.di

import app.cache.RxSingleCache
import app.lpg.supplypoint.SupplyPointOrderFetcher
import app.lpg.supplypoint.SupplyPointOrderRelay
import app.lpg.supplypoint.SupplyPointOrderSource
import app.lpg.supplypoint.SupplyPointRefresher
import app.lpg.supplypoint.QueryTextSource
import app.lpg.supplypoint.SearchQuerySource
import app.activity.WebLinkHandler
import app.core.network.Resettable
import io.reactivex.Scheduler
import analytics.AnalyticsLogger
import analytics.ErrorHandler
import cache.SingleItemCache
import dagger.Module
import dagger.Provides
import deliveryhistory.DeliveryHistoryPresenter
import deliveryhistory.DeliveryHistoryPresenter2
import deliveryhistory.LpgPlaceOrderPresenter as LpgPlaceOrderPresenterImpl
import deliveryhistory.LpgOrderFormPresenter
import deliveryhistory.PlaceOrderPresenter
import deliveryhistory.OrderStatusPresenter
import deliveryhistory.OrderStatusPresenter2
import deliveryhistory.PlaceOrderActions
import lpg.LpgOrderPresenter as LpgOrderPresenterImpl
import lpg.LpgQuestionnairePresenter
import lpg.QuestionnairePresenterImpl as LpgQuestionnairePresenterImpl
import lpg.BaseLpgOrderPresenter
import lpg.BaseLpgWidgetPresenter
import lpg.LpgWidgetPresenter
import lpg.feature.LpgHistoryFlagSource
import lpg.feature.LpgOrderDataSource
import lpg.feature.LpgOrderRemoteDataSource
import lpg.feature.LpgOrderDataProvider
import lpg.feature.LpgOrderRepository
import lpg.feature.LpgHistoryRepository
import lpg.api.LpgWidgetApi
import app.lpg.history.LpgHistoryRepository as GetLpgWidgetUseCaseImpl
import app.lpg.history.LpgWidgetRemoteDataSource
import app.lpg.history.LpgHistoryFlagStore
import lpgdata.LpgWidgetDataSource as LpgWidgetFetcher
import lpgdata.LpgLocalDataSource as LpgWidgetLocalDataSource
import lpgwidget.LpgWidgetProvider as GetLpgWidgetUseCase
import lpg2.LpgApi
import lpg2.LpgRemoteDataSource
import lpg2.LpgRemoteDataSourceImpl
import lpg2.DeliveryHistoryRepository
import lpg2.LpgRepositoryImpl
import lpg.navigation.LpgNavigator
import app.navigation.NavigationController
import retrofit2.Retrofit
import vulnerability.VulnerabilityNavigator
import vulnerability.VulnerabilityQuestionnaireView

@Module
class LpgModule {

    /**
     * Each call makes a new RxSingleCache, so every LpgHistoryFlagStore built from it holds its
     * own Boolean.
     */
    @Provides
    fun provideLpgCache(): SingleItemCache<Boolean> {
        return RxSingleCache()
    }

    @Provides
    fun provideLpgWidgetRemoteDataSource(lpgApi: LpgWidgetApi): LpgWidgetFetcher {
        return LpgWidgetRemoteDataSource(lpgApi)
    }

    /**
     * GetLpgWidgetUseCase is the alias for lpgwidget.LpgWidgetProvider. It is built as
     * app.lpg.history.LpgHistoryRepository, which is imported under the alias
     * GetLpgWidgetUseCaseImpl.
     */
    @Provides
    fun provideLpgWidgetRepository(
        getLpgWidgetAgent: LpgWidgetFetcher,
        lpgLocalDataSource: LpgWidgetLocalDataSource
    ): GetLpgWidgetUseCase {
        return GetLpgWidgetUseCaseImpl(getLpgWidgetAgent, lpgLocalDataSource)
    }

    /**
     * Returns the shared SupplyPointOrderRelay typed as SearchQuerySource;
     * provideNotifierOrderStatus exposes the same object as SupplyPointOrderSource.
     */
    @Provides
    fun provideNotificationOrderStatus(orderStatusNotificationServiceImpl: SupplyPointOrderRelay): SearchQuerySource {
        return orderStatusNotificationServiceImpl
    }

    /**
     * Returns the shared SupplyPointRefresher typed as QueryTextSource; provideNotifyIcpUpdate
     * exposes the same object as SupplyPointOrderFetcher.
     */
    @Provides
    fun provideLpgIcpUpdateNotifier(lpgIcpUpdateNotificationServiceImpl: SupplyPointRefresher): QueryTextSource {
        return lpgIcpUpdateNotificationServiceImpl
    }

    @Provides
    fun provideLpgApi(retrofit: Retrofit): LpgWidgetApi {
        return retrofit.create(LpgWidgetApi::class.java)
    }

    /**
     * Despite the name, this returns LpgWidgetPresenter as BaseLpgWidgetPresenter, with the
     * Resettable and a VulnerabilityNavigator alongside the use case.
     */
    @Provides
    fun provideLpgWidgetViewModel(
        getLpgWidgetUseCase: GetLpgWidgetUseCase,
        getRefreshWidgetsNotificationsUseCase: Resettable,
        lpgWidgetNavigator: VulnerabilityNavigator,
        @RenderingScheduler renderingScheduler: Scheduler
    ): BaseLpgWidgetPresenter {
        return LpgWidgetPresenter(
            getLpgWidgetUseCase,
            getRefreshWidgetsNotificationsUseCase,
            lpgWidgetNavigator,
            renderingScheduler,

        )
    }

    /**
     * LpgHistoryRepository here is the lpg.feature class, because importing the app.lpg.history
     * class under an alias leaves its plain name unbound. It pairs the widget use case with a
     * further, newly built LpgHistoryFlagStore.
     */
    @Provides
    fun provideLpgOrderCombinedRepository(
        remoteDataSource: GetLpgWidgetUseCase,
        localDataSource: LpgWidgetLocalDataSource
    ): LpgHistoryFlagSource {
        return LpgHistoryRepository(remoteDataSource, localDataSource)
    }

    /**
     * Every call returns the one lazily created SupplyPointRefresher held by this module instance,
     * so this no-argument provider still yields a shared object.
     */
    @Provides
    fun provideLpgIcpUpdateNotificationServiceImpl(): SupplyPointRefresher {
        return lpgIcpUpdateNotificationService
    }

    /**
     * by lazy builds the refresher on first access, and its default synchronized mode covers
     * concurrent first calls.
     */
    private val lpgIcpUpdateNotificationService by lazy { SupplyPointRefresher() }

    @Provides
    fun provideLpgLocalDataSource(cache: SingleItemCache<Boolean>): LpgWidgetLocalDataSource {
        return LpgHistoryFlagStore(cache)
    }

    @Provides
    fun provideLpgOrderRemoteDataSource(lpgApi: LpgWidgetApi): LpgOrderDataSource {
        return LpgOrderRemoteDataSource(lpgApi)
    }

    /**
     * DeliveryHistoryPresenter2 gets the refresher as SupplyPointOrderFetcher and the relay as
     * SearchQuerySource, the same two objects that OrderStatusPresenter2 receives under other
     * types.
     */
    @Provides
    fun provideLpgOrderNotificationPresenter(
        repository: DeliveryHistoryRepository,
        notifyIcpUpdate: SupplyPointOrderFetcher,
        @RenderingScheduler renderingScheduler: Scheduler,
        getNotificationOrderStatus: SearchQuerySource,
        errorReporter: ErrorHandler
    ): DeliveryHistoryPresenter {
        return DeliveryHistoryPresenter2(
            repository,
            notifyIcpUpdate,
            renderingScheduler,
            getNotificationOrderStatus,
            errorReporter
        )
    }

    /**
     * Builds lpg.LpgOrderPresenter (alias LpgOrderPresenterImpl), fed from LpgOrderDataProvider
     * rather than from the delivery-history repository.
     */
    @Provides
    fun provideLpgWidgetNavigationPresenter(
        repository: LpgOrderDataProvider,
        navigator: VulnerabilityQuestionnaireView,
        @RenderingScheduler renderingScheduler: Scheduler
    ): BaseLpgOrderPresenter {
        return LpgOrderPresenterImpl(repository,navigator, renderingScheduler)
    }

    @Provides
    fun provideOrderRemoteDataSource(api: LpgApi): LpgRemoteDataSource {
        return LpgRemoteDataSourceImpl(api)
    }

    @Provides
    fun provideOrderRepository(remoteDataSouce: LpgRemoteDataSource): DeliveryHistoryRepository {
        return LpgRepositoryImpl(remoteDataSouce)
    }

    @Provides
    fun provideLpgOrderRepository(
        lpgOrderDataSource: LpgOrderDataSource
    ): LpgOrderDataProvider {
        return LpgOrderRepository(lpgOrderDataSource)
    }

    /**
     * Arguments are positional: the repository, the scheduler and LpgNavigator, then the refresher
     * as QueryTextSource, the relay as SupplyPointOrderSource and the analytics logger.
     */
    @Provides
    fun provideOrderStatusNotificationPresenter(
        repository: DeliveryHistoryRepository,
        @RenderingScheduler renderingScheduler: Scheduler,
        navigator: LpgNavigator,
        getNotificationsUpdateIcpUseCase: QueryTextSource,
        notifierOrderStatus: SupplyPointOrderSource,
        analyticsEventTracker: AnalyticsLogger
    ): OrderStatusPresenter {
        return OrderStatusPresenter2(
            repository,
            renderingScheduler,
            navigator,
            getNotificationsUpdateIcpUseCase,
            notifierOrderStatus,
            analyticsEventTracker
        )
    }

    /**
     * Despite the name, this builds deliveryhistory.LpgPlaceOrderPresenter (alias
     * LpgPlaceOrderPresenterImpl) as PlaceOrderActions.
     */
    @Provides
    fun provideLpgOrderStatusPresenter(
        repository: LpgOrderDataProvider,
        @RenderingScheduler renderingScheduler: Scheduler,
        navigator: LpgNavigator
    ): PlaceOrderActions {
        return LpgPlaceOrderPresenterImpl(repository, renderingScheduler, navigator)
    }

    /**
     * PlaceOrderPresenter is the only LPG presenter given a WebLinkHandler.
     */
    @Provides
    fun provideLpgUrlPresenter(
        repository: LpgOrderDataProvider,
        @RenderingScheduler renderingScheduler: Scheduler,
        navigator: LpgNavigator,
        urlNavigator: WebLinkHandler
    ): LpgOrderFormPresenter {
        return PlaceOrderPresenter(repository, renderingScheduler, navigator, urlNavigator)
    }

    @Provides
    fun provideLpgNavigator(navigationController: NavigationController): LpgNavigator = navigationController

    /**
     * Despite the name, this returns lpg.QuestionnairePresenterImpl built around the
     * VulnerabilityQuestionnaireView.
     */
    @Provides
    fun provideLpgWidgetNavigator(navigator: VulnerabilityQuestionnaireView): LpgQuestionnairePresenter {
        return LpgQuestionnairePresenterImpl(navigator)
    }

    @Provides
    fun provideOrderApi(retrofit: Retrofit): LpgApi {
        return retrofit.create(LpgApi::class.java)
    }

    @Provides
    fun provideNotifierOrderStatus(orderStatusNotificationServiceImpl: SupplyPointOrderRelay): SupplyPointOrderSource {
        return orderStatusNotificationServiceImpl
    }

    @Provides
    fun provideNotifyIcpUpdate(ipgIcpUpdateNotificationServiceImpl: SupplyPointRefresher): SupplyPointOrderFetcher {
        return ipgIcpUpdateNotificationServiceImpl
    }

    /**
     * Like provideLpgIcpUpdateNotificationServiceImpl, this returns the single lazily built relay
     * for this module instance.
     */
    @Provides
    fun provideOrderStatusNotificationServiceImpl(): SupplyPointOrderRelay {
        return orderStatusNotificationService
    }

    private val orderStatusNotificationService by lazy { SupplyPointOrderRelay() }
}
