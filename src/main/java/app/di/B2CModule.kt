/*
 * Builds the sign-in chain. B2CClientProvider supplies the base URL and client settings to the
 * Retrofit B2CApiInterface, which feeds B2CAuthDataSourceImpl. That data source, the token cache,
 * the device id source and Gson are combined into one B2CRepositoryImpl, which the sign-in
 * presenter drives together with LoginNavigator. The splash presenter instead checks tokens
 * through AuthTokenValidator over GenesisAuthenticationProvider. Only the client provider, the API
 * and the repository are Singleton; every other binding here is built anew on each request.
 */
package app.di

import android.content.Context
import app.contract.Measurable
import app.login.AuthTokenValidator
import app.login.BaseLoginPresenter
import app.login.TokenValidator
import app.login2.B2CLoginPresenter
import app.network.ClientProvider
import app.ui.support.DeviceIdSource
import auth.b2c.B2CApiInterface
import auth.b2c.B2CAuthDataSource
import auth.b2c.B2CAuthDataSourceImpl
import auth.b2c.B2CClientProvider
import auth.b2c.B2CTokenBundle
import auth.b2c.TokenCache
import auth.b2c.TokenCacheImpl
import cache.SingleItemCache
import com.google.gson.Gson
import dagger.Module
import dagger.Provides
import io.reactivex.Scheduler
import javax.inject.Singleton
import login.auth.LoginNavigator
import nz.co.sydedex.genesis.feature.login.GenesisAuthenticationProvider
import nz.co.sydedex.genesis.feature.login.b2c.domain.B2CRepository
import nz.co.sydedex.genesis.feature.login.b2c.domain.B2CRepositoryImpl
import providers.AndroidB2CClientProvider
import providers.AndroidOsVersion
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Sign-in: the B2C client settings, its token service, token storage and repository, and the
 * presenters of the splash and sign-in screens.
 */
@Module
class B2CModule {

    /**
     * Needs the graph's Context binding. As a Singleton, the API and the repository share this one
     * instance.
     */
    @Provides
    @Singleton
    fun provideB2CClientProvider(context: Context): B2CClientProvider = AndroidB2CClientProvider(context)

    @Provides
    fun provideOsVersion(): Measurable = AndroidOsVersion()

    @Provides
    fun provideGson(): Gson = Gson()

    /**
     * The sign-in service has its own base URL (B2CClientProvider.getScope) and a client without
     * the token interceptor, which itself needs this service.
     */
    @Provides
    @Singleton
    fun provideB2CApi(clientProvider: ClientProvider, b2CClientProvider: B2CClientProvider, gson: Gson): B2CApiInterface =
        Retrofit.Builder()
            .baseUrl(b2CClientProvider.getScope())
            .client(clientProvider.buildClient().build())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(B2CApiInterface::class.java)

    /**
     * Unscoped, but the Singleton repository receives it once and keeps that instance for the life
     * of the graph.
     */
    @Provides
    fun provideB2CAuthDataSource(api: B2CApiInterface, b2CClientProvider: B2CClientProvider): B2CAuthDataSource =
        B2CAuthDataSourceImpl(api, b2CClientProvider)

    /**
     * SingleItemCache<B2CTokenBundle> is a different key from RatingModule's
     * SingleItemCache<Long>, so both can be bound. Each injection wraps the store in a new
     * TokenCacheImpl.
     */
    @Provides
    fun provideTokenCache(tokenStore: SingleItemCache<B2CTokenBundle>): TokenCache = TokenCacheImpl(tokenStore)

    /**
     * Holds one repository per graph, so every consumer shares the same token cache and data
     * source instances it was built with.
     */
    @Provides
    @Singleton
    fun provideB2CRepository(
        deviceIdSource: DeviceIdSource,
        b2CClientProvider: B2CClientProvider,
        tokenCache: TokenCache,
        authDataSource: B2CAuthDataSource,
        gson: Gson
    ): B2CRepository = B2CRepositoryImpl(deviceIdSource, b2CClientProvider, tokenCache, authDataSource, gson)

    /**
     * A new AuthTokenValidator is made for each splash presenter, over the shared
     * GenesisAuthenticationProvider binding.
     */
    @Provides
    fun provideTokenValidator(authenticationProvider: GenesisAuthenticationProvider): TokenValidator =
        AuthTokenValidator(authenticationProvider)

    /** The splash screen's presenter: OS check, redirect check and token check. */
    @Provides
    fun provideSplashPresenter(
        osVersion: Measurable,
        tokenValidator: TokenValidator,
        b2CClientProvider: B2CClientProvider,
        @ComputationScheduler computationScheduler: Scheduler,
        @RenderingScheduler renderingScheduler: Scheduler,
        authenticationProvider: GenesisAuthenticationProvider
    ): BaseLoginPresenter = app.login.LoginPresenter(
        osVersion, tokenValidator, b2CClientProvider, computationScheduler, renderingScheduler, authenticationProvider
    )

    /** The sign-in screen's presenter. */
    @Provides
    fun provideB2CLoginPresenter(
        navigator: LoginNavigator,
        b2CRepository: B2CRepository,
        authenticationProvider: GenesisAuthenticationProvider,
        @RenderingScheduler renderingScheduler: Scheduler
    ): app.login2.LoginPresenter = B2CLoginPresenter(navigator, b2CRepository, authenticationProvider, renderingScheduler)
}
