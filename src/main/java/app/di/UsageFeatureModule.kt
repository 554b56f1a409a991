/*
 * Wires the usage feature's data chains for electricity, natural gas, the dashboard, feature
 * status and metrics. Most chains share one shape: Retrofit creates an API interface, a remote
 * source wraps it, a repository wraps the source, and a presenter combines the repository with the
 * rendering scheduler, a navigator and often the shared MetricDataSource and AnalyticsLogger.
 * @AppScope bindings are shared within their scope; unscoped ones are rebuilt on every injection.
 * The electricity bill-period usage chain also reads through a KeyedCache with a time-to-live,
 * tied to account and login event streams.
 */
package app.di

import account.actions.LocalDataCleaner
import analytics.AnalyticsLogger
import analytics.ErrorHandler
import app.cache.RxMapCache
import app.common.callback.ActionCallback
import app.dialog.MessageDisplay
import app.priroro.PriroRoRemoteDataSource
import app.priroro.PriroRoRemoteDataSourceImpl
import app.priroro.PriroRoRepository
import app.priroro.PriroRoRepositoryImpl
import app.licenses.ui.LicensesEventSource
import app.network.ActionTrigger
import app.usage.billperiod.ElectricityBillPeriodRemoteDataSource
import app.usage.billperiod.ElectricityBillPeriodRepository
import app.usage.billperiod.ElectricityBillPeriodRepositoryImpl
import app.usage.billperiod.UsageApiDataSource
import app.usage.chart.BarChartTypefaceFragment
import app.usage.chart.BarChartTypefacePage
import app.usage.chart.SmartUsageBarChartFragment
import app.usage.dashboard.UsageDashboardNavigator
import app.usage.dashboard.UsageDashboardPresenter
import app.usage.dashboard.UsageDashboardPresenter2
import app.usage.electricity.BillPeriodUsagePresenter
import app.usage.electricity.ElectricityUsagePresenter
import app.usage.metric.ChangedMetricRelay
import app.usage.metric.MetricDataAgent
import app.usage.metric.MetricDataSource
import app.usage2.BillPeriodRemoteSource
import app.usage2.BillPeriodUsageCache
import app.usage2.BillPeriodUsageCacheImpl
import app.usage2.BillPeriodUsageRepository
import app.usage2.DalveNiaRepository
import app.usage2.DalveNiaSource
import usage2.UsagePeriodListener
import app.core.network.Resettable
import app.refresh.Refreshable as SubmitMeterReadNavigator
import cache.KeyedCache
import cache.withInvalidation
import cache.ttl.ExpiringMapCache
import dagger.Module
import dagger.Provides
import feature.usage.view.UsageChartFragment
import io.reactivex.Observable
import io.reactivex.Scheduler
import javax.inject.Named
import javax.inject.Singleton
import naturalgas.billperiod.DalveNiaPresenter
import naturalgas.billperiod.DalveNiaPresenterImpl
import naturalgas.billperiod2.NaturalGasBillPeriodApiDataSource
import naturalgas.billperiod2.NaturalGasBillPeriodDataSource
import naturalgas.billperiod2.NaturalGasBillPeriodRepository
import naturalgas.billperiod2.NaturalGasBillPeriodRepositoryImpl
import app.powerusage.PowerUsageRefreshable as NaturalGasWidgetNavigator
import naturalgas.smartwidget.BaseNaturalGasWidgetPresenter
import naturalgas.smartwidget.NaturalGasWidgetPresenter
import naturalgas.NaturalPriroRoApi
import naturalgas.widget.NaturalGasWidgetRemoteSource
import naturalgas.widget.NaturalGasWidgetRepository
import naturalgas.widget.NaturalGasWidgetSource as NaturalGasWidgetRepositoryContract
import naturalgas.widget.UsageApiWidgetSource
import retrofit2.Retrofit
import usage.UsageRemoteDataSourceImpl as UsageApiRemoteDataSourceImpl
import usage.billperiod.ElectricityBillPeriodPresenter
import usage.billperiod.ElectricityBillPeriodPresenterBase
import usage.UsageRemoteDataSource
import usage.data.UsageRemoteDataSourceImpl
import usage.UsageRepository
import usage.UsageRepositoryImpl
import usage.presenter.BaseUsagePresenter
import usage.presenter.UsagePresenter
import usage.repository.RemoteUsageDashboardSource
import usage.repository.UsageDashboardRepository
import usage.repository.UsageDashboardSource
import usage.repository.UsageDashboardStore
import usage.repository.UsageFeaturesRepository
import usage.repository.UsageFeaturesRepositoryContract
import usage.repository.UsageFeaturesSource
import usage.repository.RemoteUsageFeaturesSource
import nz.co.sydedex.genesis.feature.usage.common.network.UsageApi
import nz.co.sydedex.genesis.feature.usage.common.network.UsageMetricRepository
import nz.co.sydedex.genesis.feature.usage.electricity.smart.ui.SmartUsageFragment
import nz.co.sydedex.genesis.feature.usage.naturalgas.smart.ui.NaturalPriroRoFragment
import app.usage.ElectricityUsageFragment
import app.callback.Refreshable
import app.usage5.UsageChartPresenter as Usage5ChartPresenter
import app.usage5.UsagePresenter as Usage5Presenter
import app.usage.presenter.BaseUsagePresenter as AppBaseUsagePresenter
import app.usage.presenter.UsageChartPresenter as AppUsageChartPresenter

@Module
class UsageFeatureModule  {
    /**
     * The gas bill-period source reads through the shared UsageApi, not through NaturalPriroRoApi.
     */
    @AppScope
    @Provides
    fun provideNaturalGasBillPeriodRemoteDataSource(usageApi: UsageApi): NaturalGasBillPeriodDataSource =
        NaturalGasBillPeriodApiDataSource(usageApi)

    /**
     * Created once per scope; the PriroRo remote source is its only consumer in this module.
     */
    @AppScope
    @Provides
    fun provideNaturalPriroRoApi(retrofit: Retrofit): NaturalPriroRoApi =
        retrofit.create(NaturalPriroRoApi::class.java)

    /**
     * Wraps the bill-period source from the provider above; being scoped, one repository serves
     * every injection in the scope.
     */
    @AppScope
    @Provides
    fun provideNaturalGasDalveNiaRepository(remoteDataSource: NaturalGasBillPeriodDataSource): NaturalGasBillPeriodRepository =
        NaturalGasBillPeriodRepositoryImpl(remoteDataSource)

    /**
     * Resettable resolves to the singleton ActionTrigger, so this presenter holds the same
     * instance as the other widget presenters that take Resettable. Its navigator is
     * app.callback.Refreshable.
     */
    @AppScope
    @Provides
    fun provideNaturalGasDalveNia(
        naturalGasDalveNiaRepository: NaturalGasBillPeriodRepository,
        getRefreshWidgetsNotificationsUseCase: Resettable,
        navigator: Refreshable,
        @RenderingScheduler renderingScheduler: Scheduler
    ): DalveNiaPresenter =
        DalveNiaPresenterImpl(
            naturalGasDalveNiaRepository,
            getRefreshWidgetsNotificationsUseCase,
            navigator,
            renderingScheduler
        )

    // Natural Gas Tracker

    @AppScope
    @Provides
    fun provideNaturalPriroRoTracker(): UsageChartFragment = BarChartTypefacePage()

    /**
     * Builds the usage5 presenter on the scoped PriroRoRepository. Its MetricDataSource is the
     * shared ChangedMetricRelay.
     */
    @AppScope
    @Provides
    fun provideSelectedMetricWidget(
        @RenderingScheduler renderingScheduler: Scheduler,
        repository: PriroRoRepository,
        navigator: app.powerusage.PowerUsageRefreshable,
        changeSelectedMetricUseCase: MetricDataSource,
        analyticsEventTracker: AnalyticsLogger
    ): Usage5ChartPresenter =
        Usage5Presenter(
            renderingScheduler,
            repository,
            navigator,
            changeSelectedMetricUseCase,
            analyticsEventTracker
        )

    /**
     * Gas usage reads go through NaturalPriroRoApi, not the shared UsageApi.
     */
    @AppScope
    @Provides
    fun provideNaturalPriroRoRemoteDataSource(api: NaturalPriroRoApi): PriroRoRemoteDataSource {
        // Scoped, so the PriroRoRepository below and any other consumer share this one source.
        return PriroRoRemoteDataSourceImpl(api)
    }

    @AppScope
    @Provides
    fun provideNaturalPriroRoRepository(naturalPriroRoRemoteDataSource: PriroRoRemoteDataSource): PriroRoRepository {
        // Built on the scoped PriroRo source, so each scope has exactly one repository and one
        // source in this chain.
        return PriroRoRepositoryImpl(naturalPriroRoRemoteDataSource)
    }

    /**
     * One ActionTrigger per component; it is provided as itself here and again as Resettable
     * below, so both types resolve to the same object.
     */
    @Singleton
    @Provides
    fun provideRefreshWidgetsNotificationsService(): ActionTrigger {
        return ActionTrigger()
    }

    @Singleton
    @Provides
    fun provideRefreshWidgetsNotifications(notificationService: ActionTrigger): Resettable {
        // Returns the ActionTrigger itself, so every presenter here that takes Resettable shares
        // that one instance.
        return notificationService
    }

    /**
     * The shared UsageApi: the dashboard, feature status, gas bill-period, gas widget, metric
     * agent and electricity sources all wrap this one scoped instance.
     */
    @Provides
    @AppScope
    fun provideUsageApi(retrofit: Retrofit): UsageApi {
        return retrofit.create(UsageApi::class.java)
    }

    // Usage dashboard
    @AppScope
    @Provides
    fun provideUsageDashboardRemoteDataSource(usageApi: UsageApi): UsageDashboardSource {
        // Dashboard source over UsageApi; the dashboard repository below is its consumer.
        return RemoteUsageDashboardSource(usageApi)
    }

    @AppScope
    @Provides
    fun provideUsageDashboardRepository(remoteDataSource: UsageDashboardSource): UsageDashboardStore {
        // Scoped, so the dashboard presenter receives the same repository on every injection.
        return UsageDashboardRepository(remoteDataSource)
    }

    /**
     * Unscoped, so each injection builds a new UsageDashboardPresenter2, while the scoped feature
     * and dashboard repositories passed in stay shared.
     */
    @Provides
    @AppScope
    fun provideUsageDashboardPresenter(
        getEnergyIqFeaturesRepository: UsageFeaturesRepositoryContract,
        getSelectedBillingAccountOrSiteChangesUseCase: LicensesEventSource,
        navigator: UsageDashboardNavigator,
        getUsageDashboardRepository: UsageDashboardStore,
        @RenderingScheduler renderingScheduler: Scheduler,
        errorReporter: ErrorHandler,
        analyticsEventTracker: AnalyticsLogger
    ): UsageDashboardPresenter =
        UsageDashboardPresenter2(
            getEnergyIqFeaturesRepository,
            getSelectedBillingAccountOrSiteChangesUseCase,
            navigator,
            getUsageDashboardRepository,
            renderingScheduler,
            errorReporter,
            analyticsEventTracker
        )

    // EnergyIq feature status
    @AppScope
    @Provides
    fun provideEnergyIqFeaturesRemoteDataSource(usageApi: UsageApi): UsageFeaturesSource {
        // Feature-status source over UsageApi, wrapped by UsageFeaturesRepository and given to the
        // dashboard presenter as UsageFeaturesRepositoryContract.
        return RemoteUsageFeaturesSource(usageApi)
    }

    @AppScope
    @Provides
    fun provideEnergyIqFeaturesRepository(remoteDataSource: UsageFeaturesSource): UsageFeaturesRepositoryContract =
        UsageFeaturesRepository(remoteDataSource)

    /**
     * Unscoped, so each injection calls retrofit.create again and gets a new UsageApi2 proxy; only
     * the NATURAL_GAS remote source consumes it.
     */
    @Provides
    fun provideSmartNaturalPriroRoApi(retrofit: Retrofit): usage.api.UsageApi2 =
        retrofit.create(usage.api.UsageApi2::class.java)


    /**
     * Unscoped, so each injection creates a new NaturalPriroRoFragment.
     */
    @Provides
    fun provideSmartNaturalPriroRoUi(): NaturalPriroRoFragment =
        NaturalPriroRoFragment()

    /**
     * The NATURAL_GAS qualifier selects the repository built on UsageApi2; without it Dagger would
     * inject the unqualified UsageRepository built on UsageApi at the end of this module.
     */
    @Provides
    fun provideSmartNaturalPriroRoPresenter(
        @RenderingScheduler renderingScheduler: Scheduler,
        @Named(NATURAL_GAS) repository: UsageRepository,
        navigator: MessageDisplay,
        changeSelectedMetricUseCase: MetricDataSource,
        analyticsEventTracker: AnalyticsLogger
    ): BaseUsagePresenter =
        UsagePresenter(
            renderingScheduler,
            repository,
            navigator,
            changeSelectedMetricUseCase,
            analyticsEventTracker
        )


    /**
     * UsageRemoteDataSourceImpl here is the usage.data class; the unqualified binding uses the
     * usage package class through the UsageApiRemoteDataSourceImpl alias. Dagger tells the two
     * UsageRemoteDataSource bindings apart only by this name.
     */
    @Provides
    @Named(NATURAL_GAS)
    fun provideSmartNaturalPriroRoRemoteDataSource(api: usage.api.UsageApi2): UsageRemoteDataSource {
        return UsageRemoteDataSourceImpl(api)
    }

    @Provides
    @Named(NATURAL_GAS)
    fun provideSmartNaturalPriroRoRepository(@Named(NATURAL_GAS) naturalPriroRoRemoteDataSource: UsageRemoteDataSource): UsageRepository {
        // Same UsageRepositoryImpl class as the electricity binding, but over the qualified
        // UsageApi2 source; unscoped, so a new chain is built per injection.
        return UsageRepositoryImpl(naturalPriroRoRemoteDataSource)
    }

    /**
     * Widget source over the shared UsageApi, consumed by the gas widget repository below.
     */
    @Provides
    @AppScope
    fun provideAdvanceNaturalPriroRoRemoteDataSource(usageApi: UsageApi): NaturalGasWidgetRemoteSource {
        return UsageApiWidgetSource(usageApi)
    }

    @AppScope
    @Provides
    fun provideAdvanceNaturalGasWidgetRepository(remoteDataSource: NaturalGasWidgetRemoteSource): NaturalGasWidgetRepositoryContract =
        NaturalGasWidgetRepository(remoteDataSource)

    /**
     * The navigator is app.powerusage.PowerUsageRefreshable under its alias
     * NaturalGasWidgetNavigator, the same type the usage5 presenter takes.
     */
    @AppScope
    @Provides
    fun provideAdvanceNaturalGasWidget(
        advanceNaturalGasWidgetRepository: NaturalGasWidgetRepositoryContract,
        getRefreshWidgetsNotificationsUseCase: Resettable,
        navigator: NaturalGasWidgetNavigator,
        @RenderingScheduler renderingScheduler: Scheduler
    ): BaseNaturalGasWidgetPresenter =
        NaturalGasWidgetPresenter(
            advanceNaturalGasWidgetRepository,
            getRefreshWidgetsNotificationsUseCase,
            navigator,
            renderingScheduler
        )

    /**
     * Entries expire after 900 seconds, i.e. 15 minutes, with RxMapCache as the backing store.
     * withInvalidation wraps the cache first with the merged account events from
     * AccountCacheModule, then with the LocalDataCleaner's clearLocalData stream. Values are typed
     * Any, so readers such as BillPeriodUsageCacheImpl must cast what they get back.
     */
    @AppScope
    @Provides
    fun provideAccountCache(
        accountCacheInvalidationEvents: Observable<Unit>,
        observeLoginEventsUseCase: LocalDataCleaner
    ): KeyedCache<String, Any> =
        ExpiringMapCache<String, Any>(ttlSeconds = 900L, cache = RxMapCache())
            .withInvalidation(accountCacheInvalidationEvents)
            .withInvalidation(observeLoginEventsUseCase.clearLocalData())

    /**
     * The relay wraps the MetricDataAgent and is exposed below as MetricDataSource, so every
     * presenter here taking MetricDataSource gets this one scoped relay.
     */
    @AppScope
    @Provides
    fun provideCacheAwareChangeSelectedMetricUseCase(changedSelectedMetricAgent: MetricDataAgent): ChangedMetricRelay =
        ChangedMetricRelay(changedSelectedMetricAgent)

    /**
     * UsageMetricRepository over UsageApi is the agent passed into the relay.
     */
    @AppScope
    @Provides
    fun provideChangeSelectedMetricAgent(usageApi: UsageApi): MetricDataAgent {
        return UsageMetricRepository(usageApi)
    }

    @AppScope
    @Provides
    fun provideChangeSelectedMetricUseCase(
        cacheAwareChangeSelectedMetricUseCase: ChangedMetricRelay
    ): MetricDataSource {
        // Returns the relay itself; no other MetricDataSource implementation is bound in this
        // module.
        return cacheAwareChangeSelectedMetricUseCase
    }

    /**
     * The navigator is ActionCallback; the repository is the cache-backed
     * BillPeriodUsageRepository built further down.
     */
    @AppScope
    @Provides
    fun provideWidgetPresenter(
        getWidgetRepository: DalveNiaRepository,
        getRefreshWidgetsNotificationsUseCase: Resettable,
        navigator: ActionCallback,
        @RenderingScheduler renderingScheduler: Scheduler
    ): ElectricityBillPeriodPresenterBase = ElectricityBillPeriodPresenter(
        getWidgetRepository,
        getRefreshWidgetsNotificationsUseCase,
        navigator,
        renderingScheduler
    )


    /**
     * Scoped, so one BarChartTypefaceFragment instance is returned for every
     * ElectricityUsageFragment injection in the scope.
     */
    @AppScope
    @Provides
    fun provideWidgetStateHolder(): ElectricityUsageFragment = BarChartTypefaceFragment()

    @AppScope
    @Provides
    fun provideElectricityBasicMeterUsageLocalDataSource(cache: KeyedCache<String, Any>): BillPeriodUsageCache {
        // The only consumer of the KeyedCache in this module; the bill-period usage repository
        // below reads through it.
        return BillPeriodUsageCacheImpl(cache)
    }

    /**
     * Uses the same metric relay and analytics logger as the other usage presenters. Its navigator
     * is SubmitMeterReadNavigator.
     */
    @AppScope
    @Provides
    fun provideElectricityBasicMeterUsageWidget(
        @RenderingScheduler renderingScheduler: Scheduler,
        repository: DalveNiaRepository,
        navigator: SubmitMeterReadNavigator,
        changeSelectedMetricUseCase: MetricDataSource, analyticsEventTracker: AnalyticsLogger
    ): ElectricityUsagePresenter =
        BillPeriodUsagePresenter(
            renderingScheduler,
            repository,
            navigator,
            changeSelectedMetricUseCase,
            analyticsEventTracker
        )

    /**
     * Remote half of the bill-period usage repository, over the shared UsageApi.
     */
    @AppScope
    @Provides
    fun provideElectricityBasicMeterUsageRemoteDataSource(api: UsageApi): DalveNiaSource {
        return BillPeriodRemoteSource(api)
    }

    @AppScope
    @Provides
    fun provideElectricityBasicMeterUsageRepository(
        electricityBasicMeterUsageLocalDataSource: BillPeriodUsageCache,
        electricityBasicMeterUsageRemoteDataSource: DalveNiaSource
    ): DalveNiaRepository {
        // Combines the cache-backed local source with the remote source; all three are scoped, so
        // both presenters taking DalveNiaRepository share one repository and one cache.
        return BillPeriodUsageRepository(
            electricityBasicMeterUsageLocalDataSource,
            electricityBasicMeterUsageRemoteDataSource
        )
    }

    /**
     * Returns the usage.billperiod2 presenter, written in full because the naturalgas.billperiod
     * DalveNiaPresenter is imported under the same simple name. Its navigator is
     * UsagePeriodListener.
     */
    @AppScope
    @Provides
    fun provideElectricityDalveNia(
        electricityDalveNiaRepository: ElectricityBillPeriodRepository,
        getRefreshWidgetsNotificationsUseCase: Resettable,
        navigator: UsagePeriodListener,
        @RenderingScheduler renderingScheduler: Scheduler
    ): usage.billperiod2.DalveNiaPresenter =
        usage.billperiod2.DalveNiaPresenterImpl(
            electricityDalveNiaRepository,
            getRefreshWidgetsNotificationsUseCase,
            navigator,
            renderingScheduler
        )

    /**
     * Unlike DalveNiaRepository, this repository is given no cache source, only the remote one.
     */
    @AppScope
    @Provides
    fun provideElectricityDalveNiaRepository(remoteDataSource: ElectricityBillPeriodRemoteDataSource): ElectricityBillPeriodRepository =
        ElectricityBillPeriodRepositoryImpl(remoteDataSource)

    @AppScope
    @Provides
    fun provideElectricityBillPeriodRemoteDataSource(usageApi: UsageApi): ElectricityBillPeriodRemoteDataSource {
        // Electricity bill-period source over the shared UsageApi.
        return UsageApiDataSource(usageApi)
    }

    /**
     * Scoped, so one SmartUsageBarChartFragment serves every SmartUsageFragment injection.
     */
    @Provides
    @AppScope
    fun provideSmartElectricityUsageUi(): SmartUsageFragment = SmartUsageBarChartFragment()

    /**
     * This presenter is unscoped, and so are its UsageRepository and data source, so none of
     * them are shared between injections.
     */
    @Provides
    fun provideSmartElectricityUsagePresenter(
        @RenderingScheduler renderingScheduler: Scheduler,
        repository: UsageRepository,
        navigator: MessageDisplay,
        changeSelectedMetricUseCase: MetricDataSource,
        analyticsEventTracker: AnalyticsLogger
    ): AppBaseUsagePresenter {
        // AppUsageChartPresenter and AppBaseUsagePresenter are the app.usage.presenter types under
        // aliases, kept apart from the imported usage.presenter types of the same names; the
        // repository here is the unqualified one.
        return AppUsageChartPresenter(
            renderingScheduler,
            repository,
            navigator,
            changeSelectedMetricUseCase,
            analyticsEventTracker
        )
    }

    /**
     * Unqualified binding over UsageApi using the usage package class aliased as
     * UsageApiRemoteDataSourceImpl; the unqualified UsageRepository below wraps it.
     */
    @Provides
    fun provideElectricityUsageRemoteDataSource(api: UsageApi): UsageRemoteDataSource {
        return UsageApiRemoteDataSourceImpl(api)
    }

    @Provides
    fun provideElectricityUsageRepository(electricityUsageRemoteDataSource: UsageRemoteDataSource): UsageRepository {
        // The unqualified UsageRepository, injected into the smart electricity presenter above.
        return UsageRepositoryImpl(electricityUsageRemoteDataSource)
    }

    /**
     * The qualifier string must match on both the provider and the injection point, or Dagger
     * finds no binding for the qualified type.
     */
    companion object {
        const val NATURAL_GAS = "naturalGas"
    }
}
