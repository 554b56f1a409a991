/*
 * Builds the Dagger bindings for sign-in. The main binding is a B2C authentication provider
 * wrapped in a DeferredAuthProvider, together with the navigator it uses. There are also two
 * SharedPrefsCache stores, one holding the device id and one holding B2C token bundles. The device
 * id flows from its cache through DeviceIdRepository into ConfigProviderImpl. The singleton auth
 * provider is also handed out, by cast, as LocalDataCleaner and AccountDeleter, so those callers
 * reach the same instance.
 */
package app.di

import account.actions.AccountDeleter
import account.actions.LocalDataCleaner
import analytics.AnalyticsLogger
import android.content.Context
import app.activity.ActivityTracker
import app.auth.DeferredAuthProvider
import app.ui.support.ConfigProvider
import app.ui.support.DeviceIdRepository
import app.ui.support.DeviceIdSource
import auth.b2c.B2CClientProvider
import auth.b2c.B2CTokenBundle
import cache.SharedPrefsCache
import cache.SingleItemCache
import config.ConfigProviderImpl
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import login.auth.B2CAuthenticationProvider
import login.auth.LoginNavigator
import nz.co.sydedex.genesis.feature.login.GenesisAuthenticationProvider
import nz.co.sydedex.genesis.feature.login.b2c.domain.B2CRepository

@Module
class AuthenticationModule {

    companion object {
        private const val PROVIDER_KEY = "provider"
        private const val TOKEN_STORAGE_CLASS = "nz.co.sydedex.genesis.authorization.TokenStorage"
        private const val TOKEN_STORAGE_B2C_CLASS = "nz.co.sydedex.genesis.authorization.TokenStorageB2C"
        private const val DEVICE_ID_KEY = "nz.co.sydedex.genesis.authorization.DeviceId"

    }

    /**
     * Binds app.auth.LoginNavigator under the login.auth.LoginNavigator type; the simple names
     * match but the packages differ.
     */
    @Provides
    @Singleton
    fun provideSessionNavigator(currentActivityProvider: ActivityTracker): LoginNavigator = app.auth.LoginNavigator(currentActivityProvider)

    @Provides
    @Singleton
    fun provideDeviceIdentity(appContext: Context,
                              deviceIdProvider: DeviceIdSource
    ): ConfigProvider =
            ConfigProviderImpl(appContext, deviceIdProvider)

    @Provides
    @Singleton
    fun provideDeviceIdProvider(deviceIdStore: SingleItemCache<String>): DeviceIdSource =
            DeviceIdRepository(deviceIdStore)

    /**
     * Given DEVICE_ID_KEY and String as its value type; it is a separate singleton from the B2C
     * store below, which gets a different string and type.
     */
    @Provides
    @Singleton
    fun provideDeviceIdStore(appContext: Context): SingleItemCache<String> =
            SharedPrefsCache(appContext, DEVICE_ID_KEY, com.google.gson.Gson(), String::class.java)

    @Provides
    @Singleton
    fun provideAuthenticationProvider(navigator: LoginNavigator, b2CRepository: B2CRepository, b2CClientProvider: B2CClientProvider, analyticsEventTracker: AnalyticsLogger): GenesisAuthenticationProvider {
        val b2cAuthenticationProvider = B2CAuthenticationProvider(
                navigator,
                b2CRepository,
                b2CClientProvider,
                analyticsEventTracker
        )
        // The B2C provider is reachable only through this wrapper, and singleton scope means every
        // GenesisAuthenticationProvider injection gets this one DeferredAuthProvider.
        return DeferredAuthProvider(b2cAuthenticationProvider)
    }

    /**
     * Unscoped, but it casts the singleton provider, so it returns that same object. The cast is
     * checked at runtime and throws ClassCastException if the object is not a LocalDataCleaner.
     */
    @Provides
    fun provideAuthenticationFacade(genesisAuthenticationProvider: GenesisAuthenticationProvider): LocalDataCleaner = genesisAuthenticationProvider as LocalDataCleaner

    /**
     * Casts to DeferredAuthProvider, the class provideAuthenticationProvider builds, and hands it
     * out as an AccountDeleter.
     */
    @Provides
    fun provideAuthenticationBridge(genesisAuthenticationProvider: GenesisAuthenticationProvider): AccountDeleter = genesisAuthenticationProvider as DeferredAuthProvider

    @Provides
    @Singleton
    fun provideB2CClientStore(appContext: Context): SingleItemCache<B2CTokenBundle> =
            SharedPrefsCache(appContext, TOKEN_STORAGE_B2C_CLASS, com.google.gson.Gson(), B2CTokenBundle::class.java)
}
