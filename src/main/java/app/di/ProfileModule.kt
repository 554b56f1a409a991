/*
 * Supplies Dagger bindings for the profile area, mostly as chains. In each chain a
 * Retrofit-created API feeds a remote source, sometimes paired with a KeyedCache-backed local
 * store, then a repository. The repository then feeds a view model or presenter that also takes
 * annotated schedulers and the analytics logger. One ProfileRepository chain serves the settings,
 * email, address and profile-enhancement view models. The singleton SignalHub is bound twice: as
 * SignalSource for the email and address view models and as SignalStreams for account settings,
 * which links them. Three types named ProfileMenuSource and two named ProfileMenuRepository are
 * kept apart only by import aliases.
 */
package app.di

import dagger.Module
import dagger.Provides

import analytics.AnalyticsLogger
import app.account.AccountApi
import app.account.AccountCache
import app.account.AccountCacheImpl
import app.account.AccountSource as AccountDataSource
import app.account.RemoteAccountSource as AccountRemoteDataSource
import app.account.AccountRemoteSource
import app.account.AccountRepository
import app.accountoverview.AccountOverviewDataSource
import app.activity.WebLinkHandler
import app.apicache.ApiCache
import app.core.network.ApiService
import profileedit.DefaultProfileEditPresenter
import profileedit.ProfileEditPresenter
import app.events3.SignalHub
import app.events3.SignalSource
import app.events3.SignalStreams
import profile.data.ProfileMenuRepository
import profile.data.ProfileMenuSource
import app.licenses.ui.LicensesEventSource
import app.menu.MenuListener
import profile.menu2.DefaultProfileMenuPresenter
import app.profile.ProfileMenuNavigator
import profile.menu2.ProfileMenuPresenter
import app.menuprovider.ProfileEnhancementNavigationProviderImpl
import app.menuprovider.SupportedProfileMenuProviderImpl
import app.mydetails.ui.DeleteLoginPresenter
import app.mydetails.ui.DeleteLoginPresenterImpl
import app.profile2.AccountSettingsViewModel
import app.profile2.EditAccountEmailViewModel
import app.profile2.EditPostalAddressViewModel
import app.profile2.ProfileMenuViewModel
import app.feature.profile.ProfileMenuSource as GetProfileMenuAgent
import app.profile3.DeveloperMenuDelegate
import app.profile3.ProfileEnhancementMenuSource
import app.profile3.ProfileMenuSource as SupportedProfileMenuProvider
import app.profilenavigation.ProfileNavigator
import app.profilenavigation.ProfileNavigatorImpl
import app.activity.ActivityTracker
import app.navigation.NavigationController
import profile.menu.ProfileMenuRepository as ProfileMenuRepositoryImpl
import app.userprofile.AccountDataRepository
import app.userprofile.AccountDataRepositoryImpl
import app.userprofile.DeleteLoginApi
import app.userprofile.DeleteLoginRepository
import app.userprofile.DeleteLoginRepositoryImpl
import app.userprofile.EditProfileApi
import app.userprofile.EditProfileRemoteDataSource
import app.userprofile.EditProfileRemoteSource
import app.userprofile.EditProfileRepository
import app.userprofile.ProfileRepositoryImpl
import app.userprofile.UserProfileRepository
import app.userprofile.UserProfileRepositoryImpl
import app.viewholder.ViewRelay
import cache.KeyedCache
import io.reactivex.Scheduler
import nz.co.sydedex.feature.account.profile.account.ui.AccountViewModel
import nz.co.sydedex.feature.account.profile.api.ProfileApi
import nz.co.sydedex.feature.account.profile.api.UserProfileApi
import nz.co.sydedex.genesis.feature.login.GenesisAuthenticationProvider
import profile.data2.BrimeTixApi
import profile.data2.CachedProfileRepository
import profile.data2.LocalProfileRepository
import profile.data2.ProfileApi2
import profile.data2.ProfileRepository
import profile.data2.RemoteProfileRepository
import profile.viewmodel.UserProfileViewModel
import retrofit2.Retrofit
import presentation.LicensesPresenter as SiteSelectionPresenter
import site.presenter.SiteSelectionPresenterImpl
import site.selection.SiteRepository
import javax.inject.Singleton

/**
 * Factory methods: every call builds a new object, except the notification hub, of which the app
 * has one.
 */
@Module
internal class ProfileModule {
    /**
     * Does nothing when the developer menu opens. Signing out from the profile menu v2 goes the
     * way the v1 menu's does (NavigationController.signOut).
     */
    internal class NoOpDeveloperMenuDelegate(private val navigationController: NavigationController) : DeveloperMenuDelegate {
        override fun open() {
            // no-op
        }

        /**
         * An expression body, so logOut's return type is inferred from signOut rather than
         * declared here.
         */
        override fun logOut() = navigationController.signOut()
    }

    /**
     * Retrofit builds a UserProfileApi implementation, the start of the chain that ends in
     * UserProfileViewModel.
     */
    @Provides
    fun provideUserProfileApi(retrofit: Retrofit): UserProfileApi {
        return retrofit.create(UserProfileApi::class.java)
    }

    /**
     * Wraps UserProfileApi in UserProfileRepositoryImpl, which provideAccountRepository takes
     * next.
     */
    @Provides
    fun provideUserProfileRepository(userProfileApi: UserProfileApi): UserProfileRepository {
        return UserProfileRepositoryImpl(userProfileApi)
    }

    /**
     * Despite the parameter name remoteDataSource, this receives the UserProfileRepository from
     * provideUserProfileRepository.
     */
    @Provides
    fun provideAccountRepository(remoteDataSource: UserProfileRepository): AccountDataRepository =
        AccountDataRepositoryImpl(remoteDataSource)

    /**
     * End of the user-profile chain: it takes the AccountDataRepository from
     * provideAccountRepository, the rendering scheduler and the analytics logger.
     */
    @Provides
    fun provideProfileViewModel(
        repository: AccountDataRepository,
        @RenderingScheduler renderingScheduler: Scheduler,
        analyticsEventTracker: AnalyticsLogger
    ): UserProfileViewModel =
        UserProfileViewModel(repository, renderingScheduler, analyticsEventTracker)

    /**
     * Takes no dependencies and returns a fresh ViewRelay on each injection, typed as
     * AccountOverviewDataSource.
     */
    @Provides
    fun provideProfileAnalyticsHelper(): AccountOverviewDataSource =
        ViewRelay()

    /**
     * The computation and rendering schedulers share the type Scheduler, so only their position tells
     * them apart. Swapping them still compiles. The same holds for every provider here that takes
     * both.
     */
    @Provides
    fun provideProfileSettingsViewModel(
        repository: ProfileRepository,
        @ComputationScheduler computationScheduler: Scheduler,
        @RenderingScheduler renderingScheduler: Scheduler,
        navigator: ProfileNavigator,
        analyticsEventTracker: AnalyticsLogger,
        profileNotificationsUseCase: SignalStreams,
    ): AccountSettingsViewModel =
        AccountSettingsViewModel(repository, computationScheduler, renderingScheduler, navigator, analyticsEventTracker, profileNotificationsUseCase)

    /**
     * Consumes the AccountDataSource that provideDonationRepository builds from the account cache
     * and the AccountApi remote source.
     */
    @Provides
    fun provideAccountViewModel(
        repository: AccountDataSource,
        @RenderingScheduler renderingScheduler: Scheduler
    ): AccountViewModel =
        AccountViewModel(repository, renderingScheduler)

    /**
     * Shares its name with a provider in NotificationsModule. Dagger keys bindings by return type
     * and qualifier, not by method name, so the two do not clash. The view model sends through
     * SignalSource, which resolves to the singleton hub.
     */
    @Provides
    fun provideNotificationsViewModel(
            repository: ProfileRepository,
            @ComputationScheduler computationScheduler: Scheduler,
            @RenderingScheduler renderingScheduler: Scheduler,
        analyticsEventTracker: AnalyticsLogger,
        notificationCenter: SignalSource,
    ): EditAccountEmailViewModel =
            EditAccountEmailViewModel(repository, computationScheduler, renderingScheduler, analyticsEventTracker, notificationCenter)

    /**
     * Receives the same SignalSource hub as the email view model, plus a WebLinkHandler. Its
     * scheduler pair follows the same positional rule as the settings view model.
     */
    @Provides
    fun provideAddressViewModel(
        repository: ProfileRepository,
        @ComputationScheduler computationScheduler: Scheduler,
        @RenderingScheduler renderingScheduler: Scheduler,
        urlNavigator: WebLinkHandler,
        analyticsEventTracker: AnalyticsLogger,
        notificationCenter: SignalSource,
    ): EditPostalAddressViewModel =
        EditPostalAddressViewModel(repository, computationScheduler, renderingScheduler, urlNavigator, analyticsEventTracker, notificationCenter)

    /**
     * Builds ProfileMenuViewModel over ProfileRepository. Like DefaultProfileMenuPresenter it
     * takes a DeveloperMenuDelegate, and each of them gets its own NoOpDeveloperMenuDelegate.
     */
    @Provides
    fun provideProfileEnhancementViewModel(
        repository: ProfileRepository,
        profileEnhancementNavigationProvider: ProfileEnhancementMenuSource,
        getSelectedBillingAccountOrSiteChangesUseCase: LicensesEventSource,
        @ComputationScheduler computationScheduler: Scheduler,
        @RenderingScheduler renderingScheduler: Scheduler,
        navigator: ProfileNavigator,
        analyticsEventTracker: AnalyticsLogger,
        developerMenuDelegate: DeveloperMenuDelegate
    ): ProfileMenuViewModel =
        ProfileMenuViewModel(repository, profileEnhancementNavigationProvider, getSelectedBillingAccountOrSiteChangesUseCase, computationScheduler, renderingScheduler, navigator, analyticsEventTracker, developerMenuDelegate)

    /**
     * Here ProfileMenuSource is profile.data's type, from provideGetProfileMenuUseCase.
     * SupportedProfileMenuProvider is an alias of app.profile3's ProfileMenuSource, so the two are
     * distinct bindings.
     */
    @Provides
    fun provideProfileMenuViewModel(
        getProfileMenuUseCase: ProfileMenuSource,
        supportedProfileMenuProvider: SupportedProfileMenuProvider,
        getSelectedBillingAccountOrSiteChangesUseCase: LicensesEventSource,
        @RenderingScheduler renderingScheduler: Scheduler,
        navigator: ProfileMenuNavigator,
        analyticsEventTracker: AnalyticsLogger,
        developerMenuDelegate: DeveloperMenuDelegate
    ): ProfileMenuPresenter =
        DefaultProfileMenuPresenter(getProfileMenuUseCase, supportedProfileMenuProvider, getSelectedBillingAccountOrSiteChangesUseCase, renderingScheduler, navigator, analyticsEventTracker, developerMenuDelegate)

    /**
     * AccountApi heads the account chain: it feeds the remote source, which AccountRepository then
     * combines with AccountCache.
     */
    @Provides
    fun provideDonationApi(retrofit: Retrofit): AccountApi {
        return retrofit.create(AccountApi::class.java)
    }

    /**
     * Wraps the injected KeyedCache<String, Any>, the same binding that provideProfileLocalCache
     * passes to CachedProfileRepository.
     */
    @Provides
    fun provideDonationCache(cache: KeyedCache<String, Any>): AccountCache =
        AccountCacheImpl(cache)

    /**
     * AccountRemoteDataSource is an alias of RemoteAccountSource, implemented here by
     * AccountRemoteSource; the near-identical names are easy to mix up.
     */
    @Provides
    fun provideDonationRemoteDataSource(donationApi: AccountApi): AccountRemoteDataSource =
        AccountRemoteSource(donationApi)


    @Provides
    fun provideDonationRepository(
        localDataSource: AccountCache,
        remoteDataSource: AccountRemoteDataSource
    ): AccountDataSource =
        AccountRepository(localDataSource, remoteDataSource)

    /**
     * Within this module, only provideProfileRepository consumes this API.
     */
    @Provides
    fun provideBrimeTixApi(retrofit: Retrofit): BrimeTixApi =
        retrofit.create(BrimeTixApi::class.java)

    /**
     * Assembles the delete-login presenter from the analytics logger, the authentication provider
     * and the repository from provideDeleteLoginRepository. The computation scheduler is passed
     * before the rendering one.
     */
    @Provides
    fun provideDeleteLoginAgent(
        analyticsEventTracker: AnalyticsLogger,
        authenticationProvider: GenesisAuthenticationProvider,
        deleteLoginRepository: DeleteLoginRepository,
        @ComputationScheduler computationScheduler: Scheduler,
        @RenderingScheduler renderingScheduler: Scheduler,
    ): DeleteLoginPresenter = DeleteLoginPresenterImpl(
        analyticsEventTracker, authenticationProvider, deleteLoginRepository, computationScheduler, renderingScheduler
    )

    /**
     * Retrofit-created API consumed by provideDeleteLoginRepository.
     */
    @Provides
    fun provideDeleteLoginApi(retrofit: Retrofit): DeleteLoginApi =
        retrofit.create(DeleteLoginApi::class.java)

    /**
     * Takes the same ApiService and ApiCache bindings as provideProfileRepository, plus the
     * delete-login API.
     */
    @Provides
    fun provideDeleteLoginRepository(
        apiGetRequest: ApiService,
        apiMultiItemCache: ApiCache,
        deleteLoginApi: DeleteLoginApi,
    ): DeleteLoginRepository =
        DeleteLoginRepositoryImpl(
            apiGetRequest, apiMultiItemCache, deleteLoginApi
        )

    /**
     * Unscoped, so every consumer gets its own NoOpDeveloperMenuDelegate, each holding only the
     * injected NavigationController.
     */
    @Provides
    fun provideDeveloperMenuDelegate(navigationController: NavigationController): DeveloperMenuDelegate =
        NoOpDeveloperMenuDelegate(navigationController)

    /**
     * Start of the edit-profile chain: this API, then the remote source, then
     * ProfileRepositoryImpl as EditProfileRepository, then DefaultProfileEditPresenter.
     */
    @Provides
    fun provideEditProfileApi(retrofit: Retrofit): EditProfileApi =
        retrofit.create(EditProfileApi::class.java)

    /**
     * Binds ProfileEditPresenter to DefaultProfileEditPresenter, which receives only the
     * repository and the rendering scheduler.
     */
    @Provides
    fun provideEditProfileViewModel(
        repository: EditProfileRepository,
        @RenderingScheduler renderingScheduler: Scheduler
    ): ProfileEditPresenter =
        DefaultProfileEditPresenter(repository, renderingScheduler)

    /**
     * Remote source over EditProfileApi, consumed by provideEditProfileRepository.
     */
    @Provides
    fun provideEditProfileRemoteDataSource(
        editProfileApi: EditProfileApi
    ): EditProfileRemoteDataSource =
        EditProfileRemoteSource(editProfileApi)

    /**
     * ProfileRepositoryImpl is the edit-profile repository; it is not the ProfileRepository that
     * the settings, email, address and menu view models use.
     */
    @Provides
    fun provideEditProfileRepository(remoteDataSource: EditProfileRemoteDataSource): EditProfileRepository =
        ProfileRepositoryImpl(remoteDataSource)

    /**
     * Takes ProfileApi, not the ProfileApi2 that provideProfileApi returns. The unaliased
     * ProfileMenuRepository here is profile.data's class, exposed as app.feature.profile's
     * ProfileMenuSource.
     */
    @Provides
    fun provideGetProfileMenuAgent(
        profileApi: ProfileApi
    ): GetProfileMenuAgent =
        ProfileMenuRepository(profileApi)

    /**
     * ProfileMenuRepositoryImpl is an alias of profile.menu's ProfileMenuRepository. It wraps the
     * agent from provideGetProfileMenuAgent and is exposed as profile.data's ProfileMenuSource.
     */
    @Provides
    fun provideGetProfileMenuUseCase(getProfileMenuAgent: GetProfileMenuAgent): ProfileMenuSource =
        ProfileMenuRepositoryImpl(getProfileMenuAgent)

    /**
     * Returns the singleton SignalHub, so every SignalSource injection gets the same instance even
     * though this method itself is unscoped.
     */
    @Provides
    fun provideNotificationCenter(profileNotificationCenterImpl: SignalHub): SignalSource =
        profileNotificationCenterImpl

    /**
     * Despite its name, this returns ProfileApi2, which only provideProfileRepository uses here.
     */
    @Provides
    fun provideProfileApi(retrofit: Retrofit): ProfileApi2 {
        return retrofit.create(ProfileApi2::class.java)
    }

    /**
     * Takes no dependencies and creates a new provider object per injection.
     */
    @Provides
    fun provideProfileEnhancementNavigationProvider(): ProfileEnhancementMenuSource =
        ProfileEnhancementNavigationProviderImpl()

    /**
     * Local cache layer handed to RemoteProfileRepository in provideProfileRepository.
     */
    @Provides
    fun provideProfileLocalCache(cache: KeyedCache<String, Any>): LocalProfileRepository =
        CachedProfileRepository(cache)

    /**
     * One hub for the app, so that what the email and address screens send (SignalSource) reaches
     * account settings (SignalStreams).
     */
    @Provides @Singleton
    fun provideProfileNotificationCenterImpl(): SignalHub =
        SignalHub()

    /**
     * Same singleton hub as provideNotificationCenter, seen through SignalStreams; this is the
     * side that account settings reads.
     */
    @Provides
    fun provideProfileNotificationsUseCase(profileNotificationCenterImpl: SignalHub): SignalStreams =
        profileNotificationCenterImpl

    /**
     * The constructor order differs from the parameter order: profileApi comes before
     * localRepository. Any reordering must follow RemoteProfileRepository's constructor, not this
     * list.
     */
    @Provides
    fun provideProfileRepository(
        apiGetRequest: ApiService,
        localRepository: LocalProfileRepository,
        profileApi: ProfileApi2,
        apiMultiItemCache: ApiCache,
        brimeTixApi: BrimeTixApi,
    ): ProfileRepository =
        RemoteProfileRepository(
            apiGetRequest, profileApi, localRepository, apiMultiItemCache, brimeTixApi
        )

    /**
     * Despite the method name, this builds SiteSelectionPresenterImpl over the site repository and
     * the navigator that closes the site selection.
     */
    @Provides
    fun provideProfileSummaryPresenter(
        repository: SiteRepository,
        navigator: MenuListener,
        @RenderingScheduler renderingScheduler: Scheduler,
    ): SiteSelectionPresenter =
        SiteSelectionPresenterImpl(repository, navigator, renderingScheduler)

    /**
     * ProfileNavigatorImpl combines ActivityTracker with NavigationController. The settings and
     * profile-enhancement view models both take this binding.
     */
    @Provides
    fun provideProfileNavigator(
        currentActivityProvider: ActivityTracker,
        navigationController: NavigationController
    ): ProfileNavigator = ProfileNavigatorImpl(currentActivityProvider, navigationController)

    /**
     * Takes no dependencies. It is bound as SupportedProfileMenuProvider, the alias of
     * app.profile3's ProfileMenuSource, and is consumed by DefaultProfileMenuPresenter.
     */
    @Provides
    fun provideSupportedProfileMenuProvider(): SupportedProfileMenuProvider =
        SupportedProfileMenuProviderImpl()
}
