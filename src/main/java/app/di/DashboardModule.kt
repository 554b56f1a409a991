/*
 * Wires the dashboard feature for Dagger: Retrofit creates the API interfaces, those feed
 * repositories, and the repositories plus the two qualified schedulers feed presenters. ApiCache
 * and DashboardRepository are singletons. The account summary, property list, property profile and
 * dashboard repositories are all handed the same cache, and every presenter taking
 * DashboardRepository gets the same repository. HeightHolder, RefreshTrigger and LicensesViewModel
 * are also singletons, shared by the splash-backed home presenter and the widget presenters. The
 * EIQ2 data runs from DrdApi through DrdRemoteSource and from SharedPrefsCache through
 * DrdCacheStore, and DrdRepositoryImpl joins the two.
 */
package app.di

import account.actions.AccountDeleter
import accountsummary.AccountSummaryPresenter
import accountsummary.AccountSummaryPresenterImpl
import android.content.Context
import app.accountsummary.AccountSummaryProvider
import app.accountsummary.AccountSummaryRepository
import app.apicache.ApiCache
import app.apicache.ApiCacheImpl
import app.cache.RxMapCache
import app.core.network.ApiService
import app.dashboard.data.DashboardRepositoryImpl
import app.dashboard.data.DrdApi
import app.dashboard.data.DrdCacheStore
import app.dashboard.data.DrdRemoteSource
import app.dashboard.data.DrdRepositoryImpl
import app.dashboard.switcher.BillingSwitcherPresenter
import app.dashboard.switcher.BillingSwitcherPresenterImpl
import app.dashboard.switcher.ZalmeNoPresenter
import app.dashboard.switcher.ZalmeNoPresenterImpl
import app.dashboard4.DashboardPresenter
import app.dashboard4.PropertyDashboardPresenter
import app.dashboard5.DashboardListener
import app.dashboard6.DashboardWidgetRegistry
import app.dashboard6.FloatingActionButtonFactory
import app.dashboard7.DashboardFlows
import app.dashboard7.DashboardRepository
import app.dashboard7.DashboardStreams
import app.dashboard7.EiqModelMapper
import app.events.BaseEventSource
import app.events.EventResetSource
import app.events2.Trigger
import app.hero.HeroMessagePresenter
import app.hero.HeroMessagePresenterImpl
import app.hero.HeroPresenter
import app.hero.HeroPresenterImpl
import app.hero.api.HeroMessageRepository
import app.hero.api.HeroMessageRepositoryImpl
import app.hero.api.PropertyDashboardApi
import app.licenses.ui.LicensesViewModel
import app.licenses.ui.LicensesViewModelImpl
import app.property.PropertyListRepository
import app.property.data.PropertyListRepositoryImpl
import app.refresh2.RefreshTrigger
import app.refresh2.RefreshTriggerImpl
import app.sidekick.SidekickPresenter
import app.sidekick.SidekickPresenterBase
import app.sidekick.ui.FloatingActionButtonFactoryImpl
import app.sidekick.ui.HeroViewClassProvider
import app.sidekick.ui.SidekickNavigator
import app.sidekick.ui.SidekickViewFactory
import app.sidekick.ui.SidekickWidgetRegistry
import app.web.WebLinkListener
import bills.data.BillSummarySource
import bills.summary.BillSummaryPresenter
import bills.summary.BillSummaryPresenterImpl
import cache.SharedPrefsCache
import cache.SingleItemCache
import cache.withInvalidation
import androidx.lifecycle.ViewModel
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap
import dashboard.HeightHolder
import dashboard.HeightHolderImpl
import dashboard.DashboardListener as HeroNavigator
import dashboard.HeroViewProvider
import drd.usersite.DrdUserSiteApi
import com.google.gson.Gson
import fragment.pages.FragmentPager
import io.reactivex.Scheduler
import nz.co.sydedex.dashboardredesign.domain.EIQ2Model
import propertylist.DefaultPropertyListPresenter
import propertylist.PropertyListPresenter
import propertyprofile.PropertyProfilePresenter
import propertyprofile2.PropertyProfileRepository
import propertyprofile2.PropertyProfileRepositoryImpl
import retrofit2.Retrofit
import sidekick.SidekickWidgetFactory
import viewmodel.PowerShoutViewModel
import javax.inject.Singleton

@Module
internal abstract class DashboardModule {

    @Binds @IntoMap @ViewModelKey(PowerShoutViewModel::class)
    abstract fun bindPowerShoutViewModel(viewModel: PowerShoutViewModel): ViewModel

    companion object {
        /** The home screen's presenter: the greeting, the tabs, the onboarding slides and deep links. */
        @Provides
        fun provideHomePresenter(
            getSelectedBillingAccountOrSiteChangesUseCase: app.licenses.ui.LicensesEventSource,
            deepLinkHandler: deeplink.DeepLinkHandler,
            navigator: app.dashboard.HomeNavigator,
            @ComputationScheduler computationScheduler: Scheduler,
            @RenderingScheduler renderingScheduler: Scheduler,
            analyticsUserPropertyTracker: analytics.AnalyticsConsumer,
            analyticsEventTracker: analytics.AnalyticsLogger,
            authenticationProvider: nz.co.sydedex.genesis.feature.login.GenesisAuthenticationProvider,
            eiQ2Repository: DashboardStreams,
            billingAccountOrSiteListenerService: LicensesViewModel,
            initialisationListenerService: RefreshTrigger
        ): app.dashboard.DashboardPresenter = app.dashboard.SplashPresenter(
            getSelectedBillingAccountOrSiteChangesUseCase, deepLinkHandler, navigator, computationScheduler,
            renderingScheduler, analyticsUserPropertyTracker, analyticsEventTracker, authenticationProvider,
            eiQ2Repository, billingAccountOrSiteListenerService, initialisationListenerService
        )

        /** The placeholder widget's presenter: it has no calls, the widget shows only its title. */
        @Provides
        fun providePlaceholderPresenter(): presentation.Presenter = object : presentation.Presenter {}

        /**
         * This is the only key given to SharedPrefsCache in this module, so every cache instance
         * that provideEiQ2Cache builds gets this same key.
         */
        private val versionFlagKey = "versionFlag"

        /** The hero, the dashboard and the switchers share these three streams. */
        @Provides @Singleton
        fun provideHeightHolder(): HeightHolder = HeightHolderImpl()

        /**
         * Singleton so the home presenter and PropertyDashboardPresenter get the same
         * RefreshTrigger. Without the scope, each injection would build its own
         * RefreshTriggerImpl, and the two would not see each other's signals.
         */
        @Provides @Singleton
        fun provideRefreshTrigger(): RefreshTrigger = RefreshTriggerImpl()

        /**
         * Singleton because four providers take it: the home presenter,
         * BillingSwitcherPresenterImpl, ZalmeNoPresenterImpl and PropertyDashboardPresenter. All
         * of them must observe one LicensesViewModelImpl.
         */
        @Provides @Singleton
        fun provideLicensesViewModel(): LicensesViewModel = LicensesViewModelImpl()

        /**
         * Unscoped, so each injection builds a new SidekickWidgetRegistry. Here it is consumed
         * only by provideDashboardWidgetsUseCase.
         */
        @Provides
        fun provideSupportedDrdWidgetProvider(): DashboardWidgetRegistry {
            return SidekickWidgetRegistry()
        }

        /**
         * Retrofit.create builds the interface implementation from the unqualified Retrofit
         * binding. Because this provider is unscoped, each request makes a new instance.
         */
        @Provides
        fun provideUserSiteApi(retrofit: Retrofit): DrdUserSiteApi {
            return retrofit.create(DrdUserSiteApi::class.java)
        }

        /**
         * Both schedulers are the same type Scheduler and differ only by qualifier. Swapping them in a
         * constructor call still compiles, so keep positional order matched by hand.
         */
        @Provides
        fun providePropertyProfileUseCase(
            propertyProfileRepository: PropertyProfileRepository,
            @ComputationScheduler computationScheduler: Scheduler,
            @RenderingScheduler renderingScheduler: Scheduler,
            propertyProfileNavigator: FragmentPager
        ): PropertyProfilePresenter {
            return PropertyProfilePresenter(
                propertyProfileRepository,
                computationScheduler,
                renderingScheduler,
                propertyProfileNavigator
            )
        }

        /**
         * Despite its name, this supplies AccountSummaryProvider. It is unscoped, so each
         * AccountSummaryPresenterImpl gets a new AccountSummaryRepository, but all of them reuse
         * the singleton ApiCache.
         */
        @Provides
        fun provideDashboardRepository(
            apiGetRequest: ApiService,
            apiMultiItemCache: ApiCache
        ): AccountSummaryProvider {
            return AccountSummaryRepository(apiGetRequest, apiMultiItemCache)
        }

        /**
         * Unscoped ApiService. Each repository below gets its own Retrofit-created instance, and
         * they differ only in which cache they pair it with; here that cache is always the
         * singleton.
         */
        @Provides
        fun provideApiGetRequest(retrofit: Retrofit): ApiService {
            return retrofit.create(ApiService::class.java)
        }

        /**
         * One ApiCache for the app: the repositories share its entries, so an entry one screen
         * drops (refreshAccountSettings) is reloaded by the next screen that reads it. The cache
         * is tied to the stream from deleteAccount() via withInvalidation.
         */
        @Provides @Singleton
        fun provideApiMultiItemCache(logoutEventsUseCase: AccountDeleter): ApiCache {
            // As a singleton, this body runs once, on the first request for ApiCache.
            // deleteAccount() is therefore called exactly once, and that single stream drives
            // invalidation for the life of the component.
            return ApiCacheImpl(
                RxMapCache<String, ApiCache.ApiCacheModel>().withInvalidation(
                    logoutEventsUseCase.deleteAccount()
                )
            )
        }

        @Provides
        fun provideLogoutNavigationUseCase(
            repository: BillSummarySource,
            navigator: WebLinkListener,
            @ComputationScheduler computationScheduler: Scheduler,
            @RenderingScheduler renderingScheduler: Scheduler,
        ): BillSummaryPresenter {
            // Computation scheduler comes before rendering; both are Scheduler, so the compiler cannot
            // catch a swap.
            return BillSummaryPresenterImpl(
                repository,
                navigator,
                computationScheduler,
                renderingScheduler
            )
        }

        /**
         * Takes only the rendering scheduler, not a computation one. The HeightHolder passed here
         * is the same singleton that PropertyDashboardPresenter receives.
         */
        @Provides
        fun provideHeroMessageUseCase(
            repository: DashboardRepository,
            navigator: DashboardListener,
            @RenderingScheduler renderingScheduler: Scheduler,
            drdHeroMessageListenerService: HeightHolder
        ): HeroMessagePresenter {
            return HeroMessagePresenterImpl(
                repository,
                navigator,
                renderingScheduler,
                drdHeroMessageListenerService
            )
        }

        /**
         * HeroNavigator is the import alias for dashboard.DashboardListener, a different type from
         * app.dashboard5.DashboardListener, which the other presenters take. Passing the wrong one
         * fails to compile.
         */
        @Provides
        fun provideHeroNavigationUseCase(
            repository: DashboardRepository,
            @ComputationScheduler computationScheduler: Scheduler,
            @RenderingScheduler renderingScheduler: Scheduler,
            navigator: HeroNavigator
        ): HeroPresenter {
            return HeroPresenterImpl(
                repository,
                computationScheduler,
                renderingScheduler,
                navigator
            )
        }

        /**
         * Built only as a dependency of the singleton DashboardRepository, so in practice it is
         * created once along with that repository.
         */
        @Provides
        fun provideHeroMessageDataSource(heroViewApi: PropertyDashboardApi): HeroMessageRepository {
            return HeroMessageRepositoryImpl(heroViewApi)
        }

        /**
         * Each injection gets a new EventResetSource behind the BaseEventSource type.
         */
        @Provides
        fun provideNoOpDrdHeroWidgetProvider(): BaseEventSource {
            return EventResetSource()
        }

        @Provides
        fun provideLoadDashboardUseCase(
            repository: DashboardRepository,
            @ComputationScheduler computationScheduler: Scheduler,
            @RenderingScheduler renderingScheduler: Scheduler
        ): SidekickPresenterBase {
            // Takes no navigator; it needs only the shared repository and the two schedulers, in
            // computation-then-rendering order.
            return SidekickPresenter(
                repository,
                computationScheduler,
                renderingScheduler
            )
        }

        @Provides
        fun provideBillingPropertyDashboardUseCase(
            repository: DashboardRepository,
            propertyDashboardNavigator: DashboardListener,
            @ComputationScheduler computationScheduler: Scheduler,
            @RenderingScheduler renderingScheduler: Scheduler,
            billingAccountOrSiteListenerService: LicensesViewModel
        ): BillingSwitcherPresenter {
            // Argument list and order are identical to ZalmeNoPresenterImpl's below. A change to
            // one constructor's order needs the same check on the other.
            return BillingSwitcherPresenterImpl(
                repository,
                propertyDashboardNavigator,
                computationScheduler,
                renderingScheduler,
                billingAccountOrSiteListenerService
            )
        }

        @Provides
        fun provideSiteUseCase(
            repository: AccountSummaryProvider,
            @ComputationScheduler computationScheduler: Scheduler,
            @RenderingScheduler renderingScheduler: Scheduler,
        ): AccountSummaryPresenter {
            // Scheduler order matches the parameters, computation first. The compiler would accept
            // a swap.
            return AccountSummaryPresenterImpl(
                repository,
                computationScheduler,
                renderingScheduler
            )
        }

        /**
         * Context and SidekickNavigator come from bindings outside this function. The factory is
         * rebuilt on each injection.
         */
        @Provides
        fun provideNavigationEntry(
            context: Context,
            navigator: SidekickNavigator
        ): SidekickWidgetFactory {
            return SidekickViewFactory(context, navigator)
        }

        @Provides
        fun provideDrdHeroWidgetProvider(): HeroViewProvider {
            return HeroViewClassProvider()
        }

        /**
         * Needs only Context and is unscoped, so PropertyDashboardPresenter gets a fresh factory
         * each time it is built.
         */
        @Provides
        fun provideDrdFloatingActionButtonProvider(context: Context): FloatingActionButtonFactory {
            return FloatingActionButtonFactoryImpl(context)
        }

        @Provides
        fun provideHeroProvider(
            repository: PropertyListRepository,
            @ComputationScheduler computationScheduler: Scheduler,
            @RenderingScheduler renderingScheduler: Scheduler,
        ): PropertyListPresenter {
            // Unscoped presenter over the unscoped PropertyListRepository. Each presenter's
            // repository still shares the singleton ApiCache.
            return DefaultPropertyListPresenter(
                repository,
                computationScheduler,
                renderingScheduler
            )
        }

        @Provides
        fun provideBillingAccountUseCase(
            repository: DashboardRepository,
            propertyDashboardNavigator: DashboardListener,
            @ComputationScheduler computationScheduler: Scheduler,
            @RenderingScheduler renderingScheduler: Scheduler,
            billingAccountOrSiteListenerService: LicensesViewModel
        ): ZalmeNoPresenter {
            // Takes the same five dependencies, in the same order, as
            // BillingSwitcherPresenterImpl. Both read the singleton LicensesViewModel and
            // DashboardRepository.
            return ZalmeNoPresenterImpl(
                repository,
                propertyDashboardNavigator,
                computationScheduler,
                renderingScheduler,
                billingAccountOrSiteListenerService
            )
        }

        /**
         * DrdApi is consumed only by provideEiQ2RemoteDataSource, so each DrdRemoteSource gets its
         * own Retrofit-created instance.
         */
        @Provides
        fun provideEiQ2Api(retrofit: Retrofit): DrdApi {
            return retrofit.create(DrdApi::class.java)
        }

        @Provides
        fun provideEiQ2LocalDataSource(cache: SingleItemCache<EIQ2Model>): EiqModelMapper {
            // Wraps the SharedPrefsCache from provideEiQ2Cache as the local half of the EIQ2
            // repository.
            return DrdCacheStore(cache)
        }

        @Provides
        fun provideEiQ2Cache(appContext: Context): SingleItemCache<EIQ2Model> {
            // Each call creates a new SharedPrefsCache and a new Gson. It receives the app
            // Context, the shared key, and the EIQ2Model class.
            return SharedPrefsCache(
                appContext,
                versionFlagKey,
                Gson(),
                EIQ2Model::class.java
            )
        }

        @Provides
        fun provideEiQ2RemoteDataSource(eiQ2Api: DrdApi): DashboardFlows {
            // Remote half of the EIQ2 repository, reading through DrdApi.
            return DrdRemoteSource(eiQ2Api)
        }

        @Provides
        fun provideCombinedEiQ2Repository(
            remoteDataSource: DashboardFlows,
            tortaNoLocalDataSource: EiqModelMapper
        ): DashboardStreams {
            // Unscoped, so every DashboardStreams injection, such as the home presenter's, builds
            // a new DrdRepositoryImpl with a new remote and local source.
            return DrdRepositoryImpl(remoteDataSource, tortaNoLocalDataSource)
        }

        /**
         * PropertyDashboardApi backs HeroMessageRepositoryImpl and is built along with it.
         */
        @Provides
        fun provideHeroMessageApi(retrofit: Retrofit): PropertyDashboardApi {
            return retrofit.create(PropertyDashboardApi::class.java)
        }

        @Provides
        fun provideDashboardWidgetsUseCase(
            repository: DashboardRepository,
            propertyDashboardNavigator: DashboardListener,
            invalidateDashboardWidgetsService: Trigger,
            supportedDrdWidgetProvider: DashboardWidgetRegistry,
            drdHeroWidgetProvider: HeroViewProvider,
            @ComputationScheduler computationScheduler: Scheduler,
            @RenderingScheduler renderingScheduler: Scheduler,
            drdFloatingActionButtonViewProvider: FloatingActionButtonFactory,
            billingAccountOrSiteListenerService: LicensesViewModel,
            initialisationListenerService: RefreshTrigger,
            drdHeroMessageListenerService: HeightHolder
        ): DashboardPresenter {
            // Constructor order differs from the parameter list: drdHeroWidgetProvider goes before
            // supportedDrdWidgetProvider. Those types differ, so a swap fails to compile. The two
            // Scheduler parameters after them match positionally and a swap would not.
            return PropertyDashboardPresenter(
                repository,
                propertyDashboardNavigator,
                invalidateDashboardWidgetsService,
                drdHeroWidgetProvider,
                supportedDrdWidgetProvider,
                computationScheduler,
                renderingScheduler,
                drdFloatingActionButtonViewProvider,
                billingAccountOrSiteListenerService,
                initialisationListenerService,
                drdHeroMessageListenerService
            )
        }

        /**
         * One repository for the hero, the dashboard and the switchers, so that a switch clears
         * the cache the dashboard reads and the hero info is the one the dashboard shows.
         */
        @Provides @Singleton
        fun providePropertyDashboardRepository(
            apiGetRequest: ApiService,
            apiMultiItemCache: ApiCache,
            heroMessageRemoteDataSource: HeroMessageRepository,
            userSiteApi: DrdUserSiteApi
        ): DashboardRepository {
            // The unscoped ApiService, HeroMessageRepository and DrdUserSiteApi are resolved once,
            // when this singleton is first built. They then live as long as it does.
            return DashboardRepositoryImpl(
                apiGetRequest,
                apiMultiItemCache,
                heroMessageRemoteDataSource,
                userSiteApi
            )
        }

        @Provides
        fun provideHeroMessageRepository(
            apiGetRequest: ApiService, apiMultiItemCache: ApiCache
        ): PropertyListRepository {
            // Unscoped: each request builds a new PropertyListRepositoryImpl, but all of them read
            // through the one singleton ApiCache.
            return PropertyListRepositoryImpl(
                apiGetRequest, apiMultiItemCache
            )
        }

        /**
         * Same ApiService and ApiCache dependencies as the property list repository.
         */
        @Provides
        fun provideMultiItemRepository(
            apiGetRequest: ApiService, apiMultiItemCache: ApiCache
        ): PropertyProfileRepository {
            return PropertyProfileRepositoryImpl(
                apiGetRequest, apiMultiItemCache
            )
        }
    }
}
