package app.di

import android.content.Context
import app.labels.LabelPair
import app.network.ClientProvider
import app.network.RetryInterceptor
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import nz.co.sydedex.genesis.feature.login.AuthTokenInterceptor
import nz.co.sydedex.genesis.feature.login.GenesisAuthenticationProvider
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import providers.AndroidLabelPair
import retrofit2.Retrofit

/**
 * All timeout values and interceptors are set per client, so each provider below configures its
 * own.
 */
class NetworkModule {
    fun provideBaseUrlProvider(context: Context): LabelPair = AndroidLabelPair(context)

    fun provideIoScheduler(): Scheduler = Schedulers.io()

    /**
     * The client given here must be another instance than the one from provideAuthenticatedClient:
     * that client needs this interceptor first, so passing it in would form a dependency cycle.
     */
    fun provideOAuth2TokenInterceptor(
            authenticationProvider: GenesisAuthenticationProvider,
            httpClient: OkHttpClient
    ): AuthTokenInterceptor = AuthTokenInterceptor(authenticationProvider, httpClient)

    fun provideRetryInterceptor(): RetryInterceptor = RetryInterceptor()

    fun provideAuthenticatedClient(
            clientBuilderProvider: ClientProvider,
            httpHeaderProvider: StringMapProvider,
            oauth2TokenInterceptor: AuthTokenInterceptor,
            retryInterceptor: RetryInterceptor
    ): OkHttpClient {
        // Same timeouts, retry and header interceptors as provideRetryingClient, with the token
        // interceptor passed first, ahead of retry and headers.
        return clientBuilderProvider.buildClient()
                .I(20, TimeUnit.SECONDS)
                .J(30, TimeUnit.SECONDS)
                .a(oauth2TokenInterceptor)
                .a(retryInterceptor)
                .a(createHeaderInterceptor(httpHeaderProvider))
                .build()
    }

    /**
     * Bearer token header plus device, brand, platform and build number headers. The basic-auth
     * sets below differ only in the authorisation provider.
     */
    fun provideBearerHeaderProvider(
            bearerAuthorisationHeaderProvider: BearerTokenHeaderProvider,
            deviceIdHeaderProvider: DeviceIdHeaderProvider,
            brandIdHeaderProvider: BrandIdHeaderProvider,
            platformHeaderProvider: PlatformHeaderModule,
            buildNumberHeaderProvider: MobileBuildNumberProvider
    ) = StringMapProvider.combine(
            bearerAuthorisationHeaderProvider,
            deviceIdHeaderProvider,
            brandIdHeaderProvider,
            platformHeaderProvider,
            buildNumberHeaderProvider
    )

    /**
     * Uses the secondary label as base URL; provideAlternateRetrofit uses the primary one.
     */
    fun provideRetrofit(
            okHttpClient: OkHttpClient,
            baseUrlProvider: LabelPair
    ): Retrofit = buildRetrofit(okHttpClient, baseUrlProvider.getSecondary())

    /**
     * Each call builds a new client, even though the configuration matches
     * provideRetryingClientWithHeaders.
     */
    fun provideRetryingClient(
            clientBuilderProvider: ClientProvider,
            httpHeaderProvider: StringMapProvider,
            retryInterceptor: RetryInterceptor
    ): OkHttpClient {
        return clientBuilderProvider.buildClient()
                .I(20, TimeUnit.SECONDS)
                .J(30, TimeUnit.SECONDS)
                .a(retryInterceptor)
                .a(createHeaderInterceptor(httpHeaderProvider))
                .build()
    }

    fun provideBasicAuthHeaderProvider(
            basicAuthorisationHeaderProvider: ClientCredentialsHeaderProvider,
            deviceIdHeaderProvider: DeviceIdHeaderProvider,
            brandIdHeaderProvider: BrandIdHeaderProvider,
            platformHeaderProvider: PlatformHeaderModule,
            buildNumberHeaderProvider: MobileBuildNumberProvider
    ) = StringMapProvider.combine(
            basicAuthorisationHeaderProvider,
            deviceIdHeaderProvider,
            brandIdHeaderProvider,
            platformHeaderProvider,
            buildNumberHeaderProvider
    )

    fun provideRetryingClientWithHeaders(
            clientBuilderProvider: ClientProvider,
            httpHeaderProvider: StringMapProvider,
            retryInterceptor: RetryInterceptor
    ): OkHttpClient {
        return clientBuilderProvider.buildClient()
                .I(20, TimeUnit.SECONDS)
                .J(30, TimeUnit.SECONDS)
                .a(retryInterceptor)
                .a(createHeaderInterceptor(httpHeaderProvider))
                .build()
    }

    fun provideAlternateRetrofit(
            okHttpClient: OkHttpClient,
            baseUrlProvider: LabelPair
    ): Retrofit = buildRetrofit(okHttpClient, baseUrlProvider.getPrimary())

    /**
     * Same five providers, in the same order, as provideBasicAuthHeaderProvider.
     */
    fun provideBasicAuthHeaders(
            basicAuthorisationHeaderProvider: ClientCredentialsHeaderProvider,
            deviceIdHeaderProvider: DeviceIdHeaderProvider,
            brandIdHeaderProvider: BrandIdHeaderProvider,
            platformHeaderProvider: PlatformHeaderModule,
            buildNumberHeaderProvider: MobileBuildNumberProvider
    ) = StringMapProvider.combine(
            basicAuthorisationHeaderProvider,
            deviceIdHeaderProvider,
            brandIdHeaderProvider,
            platformHeaderProvider,
            buildNumberHeaderProvider
    )

    /**
     * Retrofit.Builder.baseUrl throws IllegalArgumentException when the URL path does not end in
     * "/", so both labels must end with one.
     */
    private fun buildRetrofit(okHttpClient: OkHttpClient, baseUrl: String): Retrofit {
        return Retrofit.Builder()
                .baseUrl(baseUrl)
                .a(ou.g_2.d())
                .b(pu.a_2.f())
                .client(okHttpClient)
                .build()
    }

    // Adds every header supplied by the provider to each outgoing request.
    class HeaderInterceptor(private val headerProvider: StringMapProvider) : Interceptor {

        /**
         * Header values are read on every request rather than once, so a changed value reaches the
         * next call. An empty map sends the request as it came.
         */
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            return chain.proceed(
                    request.newBuilder().applyHeaders(headerProvider.getValues()).build()
            )
        }
    }

    /**
     * Each client gets its own interceptor instance around the shared provider.
     */
    private fun createHeaderInterceptor(httpHeaderProvider: StringMapProvider) = HeaderInterceptor(httpHeaderProvider)
}
