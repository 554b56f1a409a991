/*
 * Dagger wiring for the bills area. It turns the shared Retrofit instance into API proxies, wraps
 * them in sources, caches and use-case types, and hands them to the presenters for transaction
 * history, the current bill, payment, usage charts, widgets, account overview and the bills page.
 * For bills and transaction history, data passes from an API through a ModelSource, then a
 * FallbackRepository over an RxSingleCache, then a CachedSource.asLatestSource() view, before a
 * presenter reads it. Two @Singleton trigger objects connect the payment web presenter and the
 * CalreTra use case to the presenters that listen for them. Network-side classes take the
 * unqualified Scheduler, while presenters take the @RenderingScheduler one.
 */
package app.di

import dagger.Module
import dagger.Provides
import javax.inject.Singleton

import app.accountoverview.AccountOverviewDataSource
import app.activity.ActivityTracker
import analytics.AnalyticsLogger
import analytics.ErrorHandler
import android.app.DownloadManager
import app.apicache.ApiCache
import app.billdownload.stream.BillDownloadStateStream
import bills.payment.BillPageRepository
import bills.payment.CalreTraNotifier as CreditExtensionCompletedUseCase
import bills.payment.FeeRateRepository
import bills.payment.PaymentPageRepository
import bills.payment.PaymentReferenceRepository
import bills.payment.PaymentSetupActions
import bills.payment.PaymentSetupCallbacks
import bills.payment.PaymentSetupRepository
import bills.payment.PaymentStatusSource
import app.bills.BillFetcher
import app.bills.BillPageEnabledProvider
import app.bills.BillRefreshTrigger
import app.bills.FeeRateProvider
import app.bills.PaymentPageUrlProvider
import app.bills.PaymentSetupProvider
import app.bills.ReloadTrigger
import app.bills.RequestCalreTra
import app.bills.SaveNewCardRequest
import app.billsummary.presenter.BillSummaryNavigator
import app.billsummary.presenter.BillSummaryPresenter
import app.billsummary.presenter.BillSummaryPresenterImpl
import cache.FallbackRepository
import cache.KeyedCache
import cache.withInvalidation
import app.usage.contract.UsageViewContract
import calretra.CalreTraApi
import app.bills.currentbill.CurrentBillPresenter
import app.bills.currentbill.CurrentBillPresenterImpl
import app.dialog.DialogDismissListener
import io.BillDownloadId
import billdownload.BillDownloadRecord
import io.reactivex.Observable
import io.reactivex.Scheduler
import app.licenses.ui.LicensesEventSource
import app.usage.metric.ChangedMetricRelay
import app.usage.metric.MetricDataSource
import app.usage.metric.ProjectionMode
import app.navigation.BillPdfOpener
import app.core.network.ApiService
import app.core.network.CachedSource
import app.core.network.ModelSource
import app.core.network.Resettable
import app.core.network.Source
import app.core.network.asLatestSource
import nz.co.sydedex.feature.bills.domain.api.BillApi
import nz.co.sydedex.feature.bills.domain.model.Bill
import nz.co.sydedex.feature.bills.transactionhistory.domain.TransactionFiltersRepository
import nz.co.sydedex.feature.bills.transactionhistory.domain.TransactionHistoryApi
import nz.co.sydedex.feature.bills.transactionhistory.domain.TransactionHistoryRepository
import nz.co.sydedex.genesis.feature.usage.common.model.CombinedBillPeriodUsage
import app.payment.BillPaymentPresenter
import app.payment.PaymentNavigator
import app.payment.PaymentPresenter
import payment.PaymentNavigator as PaymentPageNavigator
import payment.PaymentWebPresenter
import payment.PaymentWebPresenterImpl
import powerusage.PowerUsageNavigator
import powerusage.PowerUsagePresenter
import powerusage.PowerUsagePresenter2
import app.bills.presentation.BillPagePresenter
import app.bills.repository.CalreTraRepository as CreditExtensionRepository
import retrofit2.Retrofit
import app.cache.RxSingleCache
import payments.bills.CalreTraSource
import payments.bills.FeeRateSource
import payments.bills.PaymentPageUrlSource
import payments.bills.PaymentStatusSource as PaymentRefNoteSource
import payments.bills.PaymentSetupSource
import usage.summary.BillUsageDataSource as BillPeriodUsageRemoteDataSource
import usage.summary.BillUsageRepository
import usage.summary.BillUsageRepositoryImpl
import usage.summary.PowerUsageAccountRemoteSource
import usage.summary.PowerUsageAccountRepository
import usage.summary.PowerUsageAccountRepositoryImpl
import usage.PowerSummaryUsageForSiteRepository as PowerUsageSummaryProvider
import usage.summary.PowerUsageSummaryRepository
import usage.summary.PowerUsageSummarySource
import usage.summary.RemoteBillUsageSource
import app.transactionhistory.TransactionHistory
import app.transactionhistory.TransactionHistoryFilter
import app.transactions.BillsPresenter
import app.transactions.TransactionHistoryPresenter
import bill.download.BillDownloader
import changes.ChangeTracker
import app.bills.usage.BillApiUsageSource
import app.bills.usage.UsageSource as RemoteUsageSource
import app.bills.usage.UsageRepository
import app.bills.usage.UsageRepositoryImpl
import app.bills.usage.UsageView
import app.usage4.UsageChartPresenter
import app.usage4.UsageChartPresenterFactory
import app.usage4.UsageChartPresenterImpl
import app.usage4.UsagePresenter
import app.ui.util.ModelResult
import bills.data.BillSummaryRepositoryImpl
import bills.data.BillSummarySource
import bills.data.BillWidgetReader as BillWidgetDataSource
import bills.data.BillWidgetDataSourceImpl

/**
 * The methods are instance methods on an internal class, so Dagger creates an instance of this
 * module, through its no-argument constructor, to call them. Only the two trigger providers carry
 * a scope. Every other binding here yields a new object each time it is injected.
 */
@Module
internal class BillsModule {

    /**
     * Retrofit.create returns a proxy that implements the interface from its annotations. Because
     * this binding is unscoped, each injection point gets its own proxy over the same Retrofit.
     */
    @Provides
    fun provideTransactionHistoryApi(retrofit: Retrofit): TransactionHistoryApi {
        return retrofit.create(TransactionHistoryApi::class.java)
    }

    @Provides
    fun provideTransactionHistoryAgent(
        transactionHistoryApi: TransactionHistoryApi,
        networkScheduler: Scheduler
    ): ModelSource<TransactionHistory> {
        return TransactionHistoryRepository(transactionHistoryApi, networkScheduler)
    }

    /**
     * This uses the same API as the history source. Dagger tells the two ModelSource bindings
     * apart only by their type argument, TransactionHistory versus List<TransactionHistoryFilter>.
     */
    @Provides
    fun provideTransactionHistoryListAgent(
        transactionHistoryApi: TransactionHistoryApi,
        networkScheduler: Scheduler
    ): ModelSource<List<TransactionHistoryFilter>> {
        return TransactionFiltersRepository(transactionHistoryApi, networkScheduler)
    }

    /**
     * The agent is passed only as its bound get function, so the FallbackRepository reaches the
     * history source solely through that call. Its cache is an RxSingleCache wrapped with
     * accountCacheInvalidationEvents. Because this is unscoped, every consumer of
     * CachedSource<TransactionHistory> gets a new repository and cache.
     */
    @Provides
    fun provideTransactionHistoryRepository(
        getTransactionHistoryAgent: ModelSource<TransactionHistory>,
        accountCacheInvalidationEvents: Observable<Unit>
    ): CachedSource<TransactionHistory> {
        return FallbackRepository(
            RxSingleCache<TransactionHistory>().withInvalidation(accountCacheInvalidationEvents),
            getTransactionHistoryAgent::get
        )
    }

    /**
     * asLatestSource adapts the cached repository to the plain Source type that the presenter
     * requests. The presenter never receives the CachedSource itself.
     */
    @Provides
    fun provideTransactionHistoryUseCase(
        getTransactionHistoryRepository: CachedSource<TransactionHistory>
    ): Source<TransactionHistory> {
        return getTransactionHistoryRepository.asLatestSource()
    }

    /**
     * All eleven dependencies are forwarded positionally, in the order the constructor declares
     * them. The parameter named navigator is the BillDownloadStateStream built by
     * provideBillDownloader. onNavigateToBillInsight resolves to the unqualified () -> Unit
     * binding, which in this module is the one from provideCacheInvalidationAction.
     * PaymentSetupCallbacks here is the shared ReloadTrigger.
     */
    @Provides
    fun provideTransactionHistoryPresenter(
        getTransactionHistoryUseCase: Source<TransactionHistory>,
        getTransactionHistoryFiltersUseCase: ModelSource<List<TransactionHistoryFilter>>,
        watchBillDownloadStateChangesUseCase: ChangeTracker,
        queueBillDownloadAgent: BillDownloader,
        getPaymentMadeNotificationsUseCase: PaymentSetupCallbacks,
        getSelectedBillingAccountOrSiteChangesUseCase: LicensesEventSource,
        navigator: BillDownloadStateStream,
        analyticsEventTracker: AnalyticsLogger,
        @RenderingScheduler renderingScheduler: Scheduler,
        errorReporter: ErrorHandler,
        onNavigateToBillInsight: () -> Unit
    ): BillsPresenter = TransactionHistoryPresenter(
        getTransactionHistoryUseCase, getTransactionHistoryFiltersUseCase,
        watchBillDownloadStateChangesUseCase, queueBillDownloadAgent,
        getPaymentMadeNotificationsUseCase, getSelectedBillingAccountOrSiteChangesUseCase,
        navigator, analyticsEventTracker, renderingScheduler, errorReporter, onNavigateToBillInsight
    )

    /**
     * This one BillApi binding backs the bill fetcher, the page-enabled provider, bill-period
     * usage, the widget data source and the usage metric source below.
     */
    @Provides
    fun provideBillApi(retrofit: Retrofit): BillApi {
        return retrofit.create(BillApi::class.java)
    }

    /**
     * Everything downstream reaches BillFetcher only through the ModelSource<Bill> type, so the
     * fetcher can be swapped without touching consumers.
     */
    @Provides
    fun provideGetBillAgent(billApi: BillApi): ModelSource<Bill> {
        return BillFetcher(billApi)
    }

    /**
     * This is built like the transaction history repository and fed by the same Observable<Unit>
     * stream, so both caches are wrapped with one account invalidation signal. It is unscoped, so
     * two separate RxSingleCache instances are created for CurrentBillPresenterImpl: one for the
     * Source<Bill> it receives directly, and one for the Source<Bill> inside its RequestCalreTra.
     */
    @Provides
    fun provideBillRepository(
        accountCacheInvalidationEvents: Observable<Unit>,
        getBillAgent: ModelSource<Bill>
    ): CachedSource<Bill> {
        return FallbackRepository(
            RxSingleCache<Bill>()
                .withInvalidation(accountCacheInvalidationEvents),
            getBillAgent::get
        )
    }

    @Provides
    fun provideGetBillUseCase(
        repository: CachedSource<Bill>
    ): Source<Bill> {
        return repository.asLatestSource()
    }

    /**
     * This wraps BillApi directly, without the FallbackRepository and cache layer used for the
     * bill itself.
     */
    @Provides
    fun provideBillsPageEnabledUseCase(billApi: BillApi): BillPageRepository {
        return BillPageEnabledProvider(billApi)
    }

    /**
     * Within this module, this API is consumed only by the CalreTra request agent.
     */
    @Provides
    fun provideCalreTraApi(retrofit: Retrofit): CalreTraApi {
        return retrofit.create(CalreTraApi::class.java)
    }

    /**
     * Each of these three providers wraps one payments.bills source in an app.bills class. All
     * three results meet in providePaymentPresenter.
     */
    @Provides
    fun provideGetPaymentSetupUseCase(
        getPaymentSetupAgent: PaymentSetupSource
    ): PaymentSetupRepository {
        return PaymentSetupProvider(getPaymentSetupAgent)
    }

    @Provides
    fun provideGetFeeRateUseCase(getFeeRateAgent: FeeRateSource): FeeRateRepository {
        return FeeRateProvider(getFeeRateAgent)
    }

    @Provides
    fun provideGetPaymentPageUrlUseCase(
        getPaymentPageUrlAgent: PaymentPageUrlSource
    ): PaymentPageRepository {
        return PaymentPageUrlProvider(getPaymentPageUrlAgent)
    }

    /**
     * This one object is exposed as both PaymentSetupActions and CreditExtensionCompletedUseCase.
     * A single instance, so publisher and listeners meet.
     */
    @Provides
    @Singleton
    fun provideCalreTraNotificationsImpl(): BillRefreshTrigger {
        return BillRefreshTrigger()
    }

    /**
     * This one object is exposed as both PaymentStatusSource, which the payment web presenter
     * publishes to, and PaymentSetupCallbacks, which the bill and widget presenters listen on.
     * A single instance, so both sides share it.
     */
    @Provides
    @Singleton
    fun providePaymentNotificationServiceImpl(): ReloadTrigger {
        return ReloadTrigger()
    }

    // Action that does nothing when invoked.
    @Provides
    fun provideCacheInvalidationAction(): () -> Unit = {}

    /**
     * The app.bills.repository CalreTraRepository is imported under the CreditExtensionRepository
     * alias so that it does not clash with bills.payment.CalreTraRepository, which is used as a
     * return type further down.
     */
    @Provides
    fun provideRequestCalreTraAgent(
        calreTraApi: CalreTraApi
    ): CalreTraSource {
        return CreditExtensionRepository(calreTraApi)
    }

    /**
     * PaymentRefNoteSource is an alias for payments.bills.PaymentStatusSource. That is a different
     * type from the bills.payment.PaymentStatusSource bound to ReloadTrigger, so this agent is not
     * the shared trigger.
     */
    @Provides
    fun provideSaveNewCardUseCase(
        saveNewCardAgent: PaymentRefNoteSource
    ): PaymentReferenceRepository {
        return SaveNewCardRequest(saveNewCardAgent)
    }

    /**
     * The return type is written fully qualified because two imported types are named
     * CalreTraRepository. RequestCalreTra receives BillRefreshTrigger through the CalreTraNotifier
     * alias, which is the same object the bill and widget presenters receive as
     * PaymentSetupActions.
     */
    @Provides
    fun provideCalreTraUseCase(
        getBillUseCase: Source<Bill>,
        notifyCalreTraCompletedUseCase: CreditExtensionCompletedUseCase,
        requestCalreTraAgent: CalreTraSource
    ): bills.payment.CalreTraRepository {
        return RequestCalreTra(
            getBillUseCase, notifyCalreTraCompletedUseCase,
            requestCalreTraAgent
        )
    }

    /**
     * This combines the setup, fee rate and payment page URL use cases. It takes
     * app.payment.PaymentNavigator, not the payment.PaymentNavigator that is imported as
     * PaymentPageNavigator for the web presenter.
     */
    @Provides
    fun providePaymentPresenter(
        getPaymentSetupUseCase: PaymentSetupRepository,
        getFeeRateUseCase: FeeRateRepository,
        getPaymentPageUrlUseCase: PaymentPageRepository,
        navigator: PaymentNavigator,
        @RenderingScheduler renderingScheduler: Scheduler
    ): PaymentPresenter {
        return BillPaymentPresenter(
            getPaymentSetupUseCase, getFeeRateUseCase,
            getPaymentPageUrlUseCase, navigator, renderingScheduler
        )
    }

    /**
     * notifyPaymentMadeUseCase resolves through bindPaymentNotificationService to the singleton
     * ReloadTrigger. That is how events published from this presenter reach the presenters that
     * receive PaymentSetupCallbacks.
     */
    @Provides
    fun provideSaveNewCardPresenter(
        saveNewCardUseCase: PaymentReferenceRepository,
        notifyPaymentMadeUseCase: PaymentStatusSource,
        paymentPageNavigator: PaymentPageNavigator,
        @RenderingScheduler renderingScheduler: Scheduler,
        analyticsEventTracker: AnalyticsLogger
    ): PaymentWebPresenter {
        return PaymentWebPresenterImpl(
            saveNewCardUseCase, notifyPaymentMadeUseCase,
            paymentPageNavigator, renderingScheduler, analyticsEventTracker
        )
    }

    /**
     * This presenter receives both shared triggers: PaymentSetupCallbacks from ReloadTrigger and
     * PaymentSetupActions from BillRefreshTrigger. It also holds the CalreTra use case, which
     * holds that same BillRefreshTrigger. The link works only because every side gets the one
     * singleton.
     */
    @Provides
    fun provideBillPresenter(
        getBillUseCase: Source<Bill>,
        getPaymentMadeNotificationsUseCase: PaymentSetupCallbacks,
        getCalreTraCompletedNotificationsUseCase: PaymentSetupActions,
        calreTraUseCase: bills.payment.CalreTraRepository,
        navigator: UsageViewContract,
        @RenderingScheduler renderingScheduler: Scheduler,
        errorReporter: ErrorHandler,
        analyticsEventTracker: AnalyticsLogger
    ): CurrentBillPresenter {
        return CurrentBillPresenterImpl(
            getBillUseCase, getPaymentMadeNotificationsUseCase,
            getCalreTraCompletedNotificationsUseCase, calreTraUseCase, navigator,
            renderingScheduler,
            errorReporter, analyticsEventTracker
        )
    }

    /**
     * These pass-through bindings need no scope of their own. They return whatever the scoped
     * provider supplies, so every interface view points at the same object. Constructing a new
     * ReloadTrigger here instead would separate the web presenter from its listeners.
     */
    @Provides
    fun bindPaymentNotificationService(
        paymentNotificationServiceImpl: ReloadTrigger
    ): PaymentStatusSource {
        return paymentNotificationServiceImpl
    }

    @Provides
    fun provideGetPaymentMadeNotificationsUseCase(
        paymentNotificationServiceImpl: ReloadTrigger
    ): PaymentSetupCallbacks {
        return paymentNotificationServiceImpl
    }

    /**
     * This follows the same pass-through pattern for BillRefreshTrigger. This view goes to the
     * bill and widget presenters, and the CalreTraNotifier view in the next method goes to
     * RequestCalreTra, both backed by one instance.
     */
    @Provides
    fun provideGetCalreTraCompletedNotificationsUseCase(
        calreTraCompletedNotificationsUseCaseImpl: BillRefreshTrigger
    ): PaymentSetupActions {
        return calreTraCompletedNotificationsUseCaseImpl
    }

    @Provides
    fun bindCalreTraCompletedNotificationsUseCase(
        calreTraCompletedNotificationsUseCaseImpl: BillRefreshTrigger
    ): CreditExtensionCompletedUseCase {
        return calreTraCompletedNotificationsUseCaseImpl
    }

    /**
     * Exposing a function type lets UsageChartPresenterImpl depend on a call rather than on
     * BillUsageRepository itself.
     */
    @Provides
    fun provideBillPeriodUsageProvider(repo: BillUsageRepository): () -> Observable<ModelResult<CombinedBillPeriodUsage>> {
        // A bound reference, so each invocation calls getBillUsage on this repository again
        // rather than reusing a stored result.
        return repo::getBillUsage
    }

    /**
     * The bill-period usage chain runs from BillApi through RemoteBillUsageSource and
     * BillUsageRepositoryImpl to the function binding above, and then into
     * UsageChartPresenterImpl.
     */
    @Provides
    fun provideBillPeriodUsageRepository(billPeriodUsageRemoteDataSource: BillPeriodUsageRemoteDataSource): BillUsageRepository {
        return BillUsageRepositoryImpl(billPeriodUsageRemoteDataSource)
    }

    @Provides
    fun provideBillPeriodUsageRemoteDataSource(api: BillApi): BillPeriodUsageRemoteDataSource {
        return RemoteBillUsageSource(api)
    }

    // Every projection type is served by the same presenter.
    @Provides
    fun provideBillPeriodPresenterProvider(billPeriodPresenter: UsageChartPresenter): UsageChartPresenterFactory {
        // Dagger builds one UsageChartPresenterImpl when it constructs this factory, and the
        // anonymous object keeps returning that instance. A second factory instance would hold a
        // different presenter.
        return object : UsageChartPresenterFactory {
            override fun createPresenter(type: ProjectionMode): UsageChartPresenter =
                billPeriodPresenter
        }
    }

    @Provides
    fun provideBillPeriodPresenter(
        billPeriodUsageProvider: @JvmSuppressWildcards () -> Observable<ModelResult<CombinedBillPeriodUsage>>,
        changeSelectedMetricUseCase: MetricDataSource,
        @RenderingScheduler renderingScheduler: Scheduler
    ): UsageChartPresenter {
        return UsageChartPresenterImpl(
            billPeriodUsageProvider, changeSelectedMetricUseCase,
            renderingScheduler
        )
    }

    /**
     * Widget data starts from BillApi here. BillSummaryRepositoryImpl then adds the generic
     * ApiService and ApiCache alongside this source.
     */
    @Provides
    fun provideWidgetRemoteDataSource(billApi: BillApi): BillWidgetDataSource {
        return BillWidgetDataSourceImpl(billApi)
    }

    @Provides
    fun provideWidgetRepository(
        remoteDataSource: BillWidgetDataSource,
        apiGetRequest: ApiService,
        apiMultiItemCache: ApiCache
    ): BillSummarySource {
        return BillSummaryRepositoryImpl(remoteDataSource, apiGetRequest, apiMultiItemCache)
    }

    /**
     * Besides its repository, the widget presenter takes the Resettable plus both shared triggers.
     * A payment or a CalreTra completion therefore reaches it through the same singletons that
     * CurrentBillPresenterImpl uses.
     */
    @Provides
    fun provideWidgetPresenter(
        repository: BillSummarySource,
        getRefreshWidgetsNotificationsUseCase: Resettable,
        getPaymentMadeNotificationsUseCase: PaymentSetupCallbacks,
        getCalreTraCompletedNotificationsUseCase: PaymentSetupActions,
        navigator: BillSummaryNavigator,
        @RenderingScheduler renderingScheduler: Scheduler
    ): BillSummaryPresenter {
        return BillSummaryPresenterImpl(
            repository,
            getRefreshWidgetsNotificationsUseCase,
            getPaymentMadeNotificationsUseCase,
            getCalreTraCompletedNotificationsUseCase,
            navigator,
            renderingScheduler
        )
    }

    /**
     * This wraps the remote account source in PowerUsageAccountRepositoryImpl, and this module
     * adds no cache layer around it.
     */
    @Provides
    fun provideAccountOverviewRepository(
        remoteDataSource: PowerUsageAccountRemoteSource
    ): PowerUsageAccountRepository {
        return PowerUsageAccountRepositoryImpl(remoteDataSource)
    }

    /**
     * PowerUsageSummaryProvider is an alias for usage.PowerSummaryUsageForSiteRepository, while
     * the implementation comes from the usage.summary package.
     */
    @Provides
    fun providePowerSummaryUsageRepository(dataSource: PowerUsageSummarySource): PowerUsageSummaryProvider =
        PowerUsageSummaryRepository(dataSource)

    /**
     * Arguments reach PowerUsagePresenter2 in its own order, which differs from this method's
     * parameters. The Resettable comes second, the summary repository third, and
     * accountOverviewProvider is passed by name. Keep that order in mind when editing.
     */
    @Provides
    fun provideAccountOverviewPresenter(
        accountOverviewRepository: PowerUsageAccountRepository,
        powerSummaryUsageRepository: PowerUsageSummaryProvider,
        getRefreshWidgetsNotificationsUseCase: Resettable,
        navigator: PowerUsageNavigator,
        @RenderingScheduler renderingScheduler: Scheduler,
        accountOverviewProvider: AccountOverviewDataSource
    ): PowerUsagePresenter {
        return PowerUsagePresenter2(
            accountOverviewRepository,
            getRefreshWidgetsNotificationsUseCase,
            powerSummaryUsageRepository,
            navigator,
            renderingScheduler,
            accountOverviewProvider = accountOverviewProvider
        )
    }

    /**
     * The usage metric chain runs from BillApi through BillApiUsageSource, bound under the
     * RemoteUsageSource alias, and UsageRepositoryImpl into UsagePresenter.
     */
    @Provides
    fun provideUsageRepository(remoteDataSource: RemoteUsageSource): UsageRepository {
        return UsageRepositoryImpl(remoteDataSource)
    }

    @Provides
    fun provideBillDataSource(
        api: BillApi
    ): RemoteUsageSource = BillApiUsageSource(api)

    /**
     * UsagePresenter takes ChangedMetricRelay, which is a different type from the MetricDataSource
     * given to the bill-period chart presenter.
     */
    @Provides
    fun provideUsageMetricPresenter(
        repository: UsageRepository,
        changeSelectedMetricUseCase: ChangedMetricRelay,
        navigator: UsageView,
        @RenderingScheduler renderingScheduler: Scheduler
    ): UsagePresenter {
        return UsagePresenter(
            repository, changeSelectedMetricUseCase, navigator,
            renderingScheduler
        )
    }

    /**
     * The constructor expects analyticsEventTracker before renderingScheduler, the reverse of this
     * method's parameter order. LicensesEventSource is also injected into the transaction history
     * presenter.
     */
    @Provides
    fun provideBillsPresenter(
        billsNavigator: DialogDismissListener,
        getBillsPageEnabledUseCase: BillPageRepository,
        getSelectedBillingAccountOrSiteChangesUseCase: LicensesEventSource,
        @RenderingScheduler renderingScheduler: Scheduler,
        analyticsEventTracker: AnalyticsLogger
    ): BillPagePresenter {
        return BillPagePresenter(
            billsNavigator, getBillsPageEnabledUseCase,
            getSelectedBillingAccountOrSiteChangesUseCase,
            analyticsEventTracker,
            renderingScheduler
        )
    }

    /**
     * BillPdfOpener takes the cache and the error reporter before the activity tracker, unlike the
     * parameter order here. The result is the BillDownloadStateStream injected as navigator into
     * the transaction history presenter, and the KeyedCache it receives maps a BillDownloadId to a
     * BillDownloadRecord.
     */
    @Provides
    fun provideBillDownloader(
        downloadManager: DownloadManager,
        currentActivityProvider: ActivityTracker,
        billDownloadIdCache: KeyedCache<BillDownloadId, BillDownloadRecord>,
        errorReporter: ErrorHandler
    ): BillDownloadStateStream =
        BillPdfOpener(downloadManager, billDownloadIdCache, errorReporter, currentActivityProvider)
}
