/*
 * Assembles the payment options feature. Retrofit-generated APIs feed repositories and data
 * sources, and a set of presenters is built over a PaymentOptionsRepository. That repository is
 * PaymentOptionsDataSourceImpl, which combines a PaymentOptionsCacheImpl over the injected
 * KeyedCache with a remote source over PaymentOptionsApi. Most presenters also take the
 * PaymentOptionsNavigator, the @RenderingScheduler Scheduler, an ErrorHandler and an
 * AnalyticsLogger. PaymentApi backs the fee rate, payment page URL and setup sources, while
 * SavedCardApi backs PaymentStatusSource. Nothing here is scoped, so each injection builds a fresh
 * chain of objects.
 */
package app.di

import dagger.Module
import dagger.Provides

import analytics.AnalyticsLogger
import analytics.ErrorHandler
import app.bills.PaymentFeeRateRepository
import app.bills.repository.PaymentSetupRepository
import app.bills.repository.PaymentUrlRepository
import app.bills.repository.SavedCardRepository
import app.paymentoptions.AutoPayCardPresenter
import app.paymentoptions.AutoPayDirectDebitPresenter
import app.paymentoptions.AutoPayDirectDebitPresenterImpl
import app.paymentoptions.AutoPayPresenter
import app.paymentoptions.AutoPayPresenterImpl
import app.paymentoptions.AutoPaySetupPresenter
import app.paymentoptions.AutoPaySetupPresenterImpl
import app.paymentoptions.CardPaymentPresenter
import app.paymentoptions.DirectDebitPresenter as DefaultOptionsPresenter
import app.paymentoptions.DirectDebitSetupPresenter
import app.paymentoptions.DirectDebitSetupPresenterImpl
import app.paymentoptions.InternetBankingPresenter
import app.paymentoptions.PaymentCardPresenter
import app.paymentoptions.PaymentCardTCsPresenter
import app.paymentoptions.PaymentOptionItem
import app.paymentoptions.PaymentOptionsNavigator
import app.paymentoptions.PaymentOptionsPresenter
import app.paymentoptions.PaymentPlanPresenter
import app.paymentoptions.PlanSelectionPresenter
import cache.KeyedCache
import retrofit2.Retrofit
import nz.co.sydedex.feature.bills.domain.api.PaymentApi
import nz.co.sydedex.feature.bills.domain.api.SavedCardApi
import nz.co.sydedex.feature.bills.paymentoptions.domain.datasource.PaymentOptionsApi
import nz.co.sydedex.feature.bills.paymentoptions.domain.datasource.PaymentOptionsCache
import nz.co.sydedex.feature.bills.paymentoptions.domain.datasource.PaymentOptionsCacheImpl
import nz.co.sydedex.feature.bills.paymentoptions.domain.datasource.PaymentOptionsDataSourceImpl
import nz.co.sydedex.feature.bills.paymentoptions.domain.datasource.PaymentOptionsRemoteSource
import nz.co.sydedex.feature.bills.paymentoptions.domain.datasource.PaymentOptionsRemoteSourceImpl
import nz.co.sydedex.feature.bills.paymentoptions.domain.datasource.PaymentOptionsRepository
import payments.bills.FeeRateSource
import payments.bills.PaymentPageUrlSource
import payments.bills.PaymentSetupSource
import payments.bills.PaymentStatusSource

@Module
class PaymentsModule {

    /**
     * AutoPayPresenter is served by AutoPayCardPresenter, one of the two presenters here built
     * without an AnalyticsLogger; DirectDebitSetupPresenterImpl below is the other.
     */
    @Provides
    fun provideOptionsPresenter(repository: PaymentOptionsRepository, navigator: PaymentOptionsNavigator, @RenderingScheduler renderingScheduler: io.reactivex.Scheduler, errorReporter: ErrorHandler):
            AutoPayPresenter =
            AutoPayCardPresenter(repository, navigator, renderingScheduler, errorReporter)

    @Provides
    fun provideOptionsDetailPresenter(repository: PaymentOptionsRepository, navigator: PaymentOptionsNavigator, @RenderingScheduler renderingScheduler: io.reactivex.Scheduler, errorReporter: ErrorHandler):
            DirectDebitSetupPresenter =
            DirectDebitSetupPresenterImpl(repository, navigator, renderingScheduler, errorReporter)

    /**
     * Every presenter from here on passes an AnalyticsLogger last, and each argument list must
     * follow its constructor's order.
     */
    @Provides
    fun provideOptionsEditPresenter(repository: PaymentOptionsRepository, navigator: PaymentOptionsNavigator, @RenderingScheduler renderingScheduler: io.reactivex.Scheduler, errorReporter: ErrorHandler, analyticsEventTracker: AnalyticsLogger): AutoPayDirectDebitPresenter =
            AutoPayDirectDebitPresenterImpl(repository, navigator, renderingScheduler, errorReporter, analyticsEventTracker)

    @Provides
    fun provideOptionsSelectPresenter(repository: PaymentOptionsRepository, navigator: PaymentOptionsNavigator, @RenderingScheduler renderingScheduler: io.reactivex.Scheduler, errorReporter: ErrorHandler, analyticsEventTracker: AnalyticsLogger):
            AutoPaySetupPresenter =
            AutoPaySetupPresenterImpl(repository, navigator, renderingScheduler, errorReporter, analyticsEventTracker)

    /**
     * PlanSelectionPresenter is bound to AutoPayPresenterImpl, while AutoPayPresenter above gets
     * AutoPayCardPresenter, so the two interfaces resolve to different classes.
     */
    @Provides
    fun provideOptionsConfirmPresenter(repository: PaymentOptionsRepository, navigator: PaymentOptionsNavigator, @RenderingScheduler renderingScheduler: io.reactivex.Scheduler, errorReporter: ErrorHandler, analyticsEventTracker: AnalyticsLogger):
            PlanSelectionPresenter =
            AutoPayPresenterImpl(repository, navigator, renderingScheduler, errorReporter, analyticsEventTracker)

    /**
     * PaymentApi is unscoped, so each of these three sources asks providePaymentApi for its own
     * instance.
     */
    @Provides
    fun providePaymentGateway(paymentApi: PaymentApi): FeeRateSource =
        PaymentFeeRateRepository(paymentApi)

    @Provides
    fun providePaymentRepository(paymentApi: PaymentApi): PaymentPageUrlSource =
        PaymentUrlRepository(paymentApi)

    @Provides
    fun providePaymentSubmitter(paymentApi: PaymentApi): PaymentSetupSource =
        PaymentSetupRepository(paymentApi)

    /**
     * The only presenter here built without a PaymentOptionsNavigator.
     */
    @Provides
    fun provideOptionsLoader(repository: PaymentOptionsRepository, @RenderingScheduler renderingScheduler: io.reactivex.Scheduler, errorReporter: ErrorHandler, analyticsEventTracker: AnalyticsLogger):
            PaymentPlanPresenter =
            InternetBankingPresenter(repository, renderingScheduler, errorReporter, analyticsEventTracker)

    /**
     * Retrofit.create builds an implementation of PaymentApi from its annotated methods, using the
     * base URL and converters configured on the injected Retrofit.
     */
    @Provides
    fun providePaymentApi(retrofit: Retrofit): PaymentApi = retrofit.create(PaymentApi::class.java)

    /**
     * PaymentOptionItem is built as PaymentCardPresenter with the same five arguments as the
     * neighbouring presenters.
     */
    @Provides
    fun provideSavedOptionsPresenter(repository: PaymentOptionsRepository, navigator: PaymentOptionsNavigator, @RenderingScheduler renderingScheduler: io.reactivex.Scheduler, errorReporter: ErrorHandler, analyticsEventTracker: AnalyticsLogger):
            PaymentOptionItem =
            PaymentCardPresenter(repository, navigator, renderingScheduler, errorReporter, analyticsEventTracker)

    /**
     * DefaultOptionsPresenter is the aliased app.paymentoptions.DirectDebitPresenter, served here
     * by PaymentCardTCsPresenter.
     */
    @Provides
    fun provideDefaultOptionsPresenter(repository: PaymentOptionsRepository, navigator: PaymentOptionsNavigator, @RenderingScheduler renderingScheduler: io.reactivex.Scheduler, errorReporter: ErrorHandler, analyticsEventTracker: AnalyticsLogger): DefaultOptionsPresenter =
            PaymentCardTCsPresenter(repository, navigator, renderingScheduler, errorReporter, analyticsEventTracker)

    /**
     * Follows the same Retrofit pattern as providePaymentApi; this API feeds only the remote
     * source below.
     */
    @Provides
    fun providePaymentOptionsApi(retrofit: Retrofit): PaymentOptionsApi = retrofit.create(PaymentOptionsApi::class.java)

    /**
     * Wraps the injected KeyedCache. Because this wrapper is rebuilt on each injection, whether
     * cached options are shared between presenters depends on how that cache is provided.
     */
    @Provides
    fun provideOptionsLocalSource(cache: KeyedCache<String, Any>): PaymentOptionsCache =
            PaymentOptionsCacheImpl(cache)

    /**
     * CardPaymentPresenter is bound to PaymentOptionsPresenter.
     */
    @Provides
    fun provideErrorPresenter(repository: PaymentOptionsRepository, navigator: PaymentOptionsNavigator, @RenderingScheduler renderingScheduler: io.reactivex.Scheduler, errorReporter: ErrorHandler, analyticsEventTracker: AnalyticsLogger):
            CardPaymentPresenter =
            PaymentOptionsPresenter(repository, navigator, renderingScheduler, errorReporter, analyticsEventTracker)

    @Provides
    fun provideOptionsRemoteSource(api: PaymentOptionsApi): PaymentOptionsRemoteSource =
            PaymentOptionsRemoteSourceImpl(api)

    /**
     * Joins the local and remote sources. Each presenter requesting the repository gets a new one,
     * with a new cache wrapper and a new remote source.
     */
    @Provides
    fun provideOptionsRepository(localDataSource: PaymentOptionsCache, remoteDataSource: PaymentOptionsRemoteSource): PaymentOptionsRepository =
            PaymentOptionsDataSourceImpl(localDataSource, remoteDataSource)

    /**
     * PaymentStatusSource is the only binding in this module backed by SavedCardApi.
     */
    @Provides
    fun provideSavedCardGateway(savedCardApi: SavedCardApi): PaymentStatusSource =
        SavedCardRepository(savedCardApi)

    @Provides
    fun provideSavedCardApi(retrofit: Retrofit): SavedCardApi = retrofit.create(SavedCardApi::class.java)

}
