/*
 * Supplies header providers: two built with no arguments and four from lambdas over ConfigProvider
 * or GenesisAuthenticationProvider. The config lambdas block the calling thread in blockingGet
 * until the config arrives.
 */
package app.di

import app.ui.support.ConfigProvider
import dagger.Module
import dagger.Provides
import nz.co.sydedex.genesis.feature.login.GenesisAuthenticationProvider

@Module
internal class AuthConfigModule {


    @Provides
    @AppScope
    fun provideDefaultConfig(): PlatformHeaderModule = PlatformHeaderModule()

    /**
     * Unscoped, unlike the others here, so each injection gets a new MobileBuildNumberProvider.
     */
    @Provides
    fun provideEmptyHeaderProvider(): MobileBuildNumberProvider = MobileBuildNumberProvider()

    /**
     * The lambdas read the config each time they run, not at injection.
     */
    @Provides
    @AppScope
    fun provideClientIdProvider(configProvider: ConfigProvider): BrandIdHeaderProvider =
        BrandIdHeaderProvider { configProvider.getConfig().blockingGet().brandId }

    /**
     * When no current token exists, the safe call yields null instead of throwing.
     */
    @Provides
    @AppScope
    fun provideAccessTokenProvider(authenticationProvider: GenesisAuthenticationProvider): BearerTokenHeaderProvider =
        BearerTokenHeaderProvider { authenticationProvider.currentToken()?.accessToken }

    @Provides
    @AppScope
    fun provideApiKeyProvider(configProvider: ConfigProvider): DeviceIdHeaderProvider =
        DeviceIdHeaderProvider { configProvider.getConfig().blockingGet().deviceId }

    @Provides
    @AppScope
    fun provideClientCredentials(configProvider: ConfigProvider): ClientCredentialsHeaderProvider =
        ClientCredentialsHeaderProvider {
            // One blocking read serves both values, so clientId and clientSecret always come from
            // the same config.
            val config = configProvider.getConfig().blockingGet()
            config.clientId to config.clientSecret
        }
}
