/*
 * Builds the bill summary graph for Dagger. A Retrofit-created BillSummaryApi feeds a remote
 * source, and a KeyedCache feeds a cached source. The repository combines both sources and is
 * handed to two presenters, BillSummaryPresenter2 and CurrentBillPresenter. No provider is scoped,
 * so each injection builds new instances of everything it pulls through these methods.
 */
package app.di

import dagger.Module
import dagger.Provides

import analytics.AnalyticsLogger
import analytics.ErrorHandler
import app.billsummary.presenter.BillSummaryNavigator
import app.core.network.Resettable
import app.usage.contract.UsageViewContract
import bills.payment.CalreTraRepository
import bills.payment.PaymentSetupActions
import bills.payment.PaymentSetupCallbacks
import app.bills.presentation.BillSummaryPresenter
import app.bills.presentation.BillSummaryPresenter2
import app.bills.presentation.CurrentBillPresenter
import bills.summary2.BillSummaryApi
import bills.summary2.BillSummarySource as BillSummaryLocalDataSource
import bills.summary2.BillSummarySource as BillSummaryRemoteDataSource
import bills.summary2.BillSummaryRemoteSource
import bills.summary2.BillSummaryRepository
import bills.summary2.BillSummaryRepositoryImpl
import bills.summary2.CachedBillSummarySource
import cache.KeyedCache
import io.reactivex.Scheduler
import retrofit2.Retrofit
import javax.inject.Named

@Module
internal class NotificationsModule {
    @Provides
    fun provideNotificationsApi(retrofit: Retrofit): BillSummaryApi {
        // Retrofit generates the implementation from BillSummaryApi's annotations, using whatever
        // base URL and converters the injected Retrofit was built with.
        return retrofit.create(BillSummaryApi::class.java)
    }

    /**
     * Binds the BillSummaryPresenter interface to BillSummaryPresenter2, so injection sites asking
     * for the interface get this implementation.
     */
    @Provides
    fun provideNotificationsViewModel(
        repository: BillSummaryRepository,
        navigator: BillSummaryNavigator,
        getRefreshWidgetsNotificationsUseCase: Resettable,
        getPaymentMadeNotificationsUseCase: PaymentSetupCallbacks,
        getCalreTraCompletedNotificationsUseCase: PaymentSetupActions,
        @RenderingScheduler renderingScheduler: Scheduler
    ): BillSummaryPresenter =
        BillSummaryPresenter2(repository, navigator, getRefreshWidgetsNotificationsUseCase, getPaymentMadeNotificationsUseCase, getCalreTraCompletedNotificationsUseCase, renderingScheduler)

    @Provides
    @Named("local")
    fun provideNotificationsCache(cache: KeyedCache<String, Any>): BillSummaryLocalDataSource =
        CachedBillSummarySource(cache)

    @Provides
    @Named("remote")
    fun provideNotificationsRemoteDataSource(api: BillSummaryApi): BillSummaryRemoteDataSource =
        BillSummaryRemoteSource(api)


    /**
     * Both parameters have the same type, so swapping the qualifiers or the constructor arguments
     * would still compile and pass the remote source where the cached one is expected.
     */
    @Provides
    fun provideNotificationsRepository(
        @Named("local") localDataSource: BillSummaryLocalDataSource,
        @Named("remote") remoteDataSource: BillSummaryRemoteDataSource
    ): BillSummaryRepository =
        BillSummaryRepositoryImpl(localDataSource, remoteDataSource)

    /**
     * Uses the same repository binding as the bill summary presenter, but each presenter gets its
     * own repository instance because nothing here is scoped.
     */
    @Provides
    fun provideNotificationsPresenter(
            repository: BillSummaryRepository,
        navigator: UsageViewContract,
            getPaymentMadeNotificationsUseCase: PaymentSetupCallbacks,
            getCalreTraCompletedNotificationsUseCase: PaymentSetupActions,
        calreTraUseCase: CalreTraRepository,
            @RenderingScheduler renderingScheduler: Scheduler,
            errorReporter: ErrorHandler,
        analyticsEventTracker: AnalyticsLogger
    ): CurrentBillPresenter =
        CurrentBillPresenter(repository, navigator, getPaymentMadeNotificationsUseCase, getCalreTraCompletedNotificationsUseCase, calreTraUseCase, renderingScheduler, errorReporter, analyticsEventTracker)
}
