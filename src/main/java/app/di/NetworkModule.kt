/*
 * Builds the app's OkHttp clients and Retrofit instances, telling them apart with @Named
 * qualifiers. The unqualified client carries bearer-token headers plus token, retry and
 * system-status interceptors, and backs the default Retrofit on the secondary base URL. The token
 * interceptor is itself given the PRE_AUTH client, which has no token interceptor and sends
 * client-credential headers. A separate RETRYING client, with an identical client-credential
 * header set, backs the PRIMARY Retrofit on the primary base URL.
 */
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
import systemstatus.SystemStatusInterceptor
import dagger.Module
import dagger.Provides
import javax.inject.Named
import javax.inject.Singleton

@Module
class NetworkModule {
    /**
     * Singleton, so both Retrofit instances read their base URLs from one LabelPair.
     */
    @Provides
    @Singleton
    fun provideBaseUrlProvider(context: Context): LabelPair = AndroidLabelPair(context)

    /**
     * Unscoped binding of RxJava's shared io scheduler.
     */
    @Provides
    fun provideIoScheduler(): Scheduler = Schedulers.io()

    /**
     * Gets the PRE_AUTH client, which lacks this interceptor, rather than the authenticated client
     * that contains it.
     */
    @Provides
    @Singleton
    fun provideOAuth2TokenInterceptor(
            authenticationProvider: GenesisAuthenticationProvider,
            @Named(PRE_AUTH) httpClient: OkHttpClient
    ): AuthTokenInterceptor = AuthTokenInterceptor(authenticationProvider, httpClient)

    /**
     * Unscoped, so each client that asks for one gets its own RetryInterceptor.
     */
    @Provides
    fun provideRetryInterceptor(): RetryInterceptor = RetryInterceptor()

    /**
     * Application interceptors run in the order they are added. The token interceptor sees each
     * request first, then retry, then the header interceptor, then system status. If
     * RetryInterceptor proceeds more than once, each attempt passes again through the header and
     * system-status interceptors. Read and write timeouts are 20 s and 30 s, and anything else
     * comes from ClientProvider.buildClient.
     */
    @Provides
    @Singleton
    fun provideAuthenticatedClient(
            clientBuilderProvider: ClientProvider,
            httpHeaderProvider: StringMapProvider,
            oauth2TokenInterceptor: AuthTokenInterceptor,
            retryInterceptor: RetryInterceptor,
            systemStatusInterceptor: SystemStatusInterceptor
    ): OkHttpClient {
        return clientBuilderProvider.buildClient()
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(oauth2TokenInterceptor)
                .addInterceptor(retryInterceptor)
                .addInterceptor(createHeaderInterceptor(httpHeaderProvider))
                .addInterceptor(systemStatusInterceptor)
                .build()
    }

    /**
     * The unqualified header set, with the bearer token first, then device id, brand id, platform
     * and build number. BillDownloadModule's downloader also takes this set.
     */
    @Provides
    fun provideBearerHeaderProvider(
            bearerAuthorisationHeaderProvider: BearerTokenHeaderProvider,
            deviceIdHeaderProvider: DeviceIdHeaderProvider,
            brandIdHeaderProvider: BrandIdHeaderProvider,
            platformHeaderProvider: PlatformHeaderModule,
            buildNumberHeaderProvider: MobileBuildNumberProvider
    ) = StringMapProvider.create(
            bearerAuthorisationHeaderProvider,
            deviceIdHeaderProvider,
            brandIdHeaderProvider,
            platformHeaderProvider,
            buildNumberHeaderProvider
    )

    /**
     * The unqualified Retrofit pairs the token-carrying client with the secondary base URL.
     */
    @Provides
    @Singleton
    fun provideRetrofit(
            okHttpClient: OkHttpClient,
            baseUrlProvider: LabelPair
    ): Retrofit = buildRetrofit(okHttpClient, baseUrlProvider.secondary)

    /**
     * Same timeouts and retry as the authenticated client, but without the token or system-status
     * interceptors. Headers come from the BASIC_AUTH provider.
     */
    @Provides
    @Singleton
    @Named(PRE_AUTH)
    fun provideRetryingClient(
            clientBuilderProvider: ClientProvider,
            @Named(BASIC_AUTH) httpHeaderProvider: StringMapProvider,
            retryInterceptor: RetryInterceptor
    ): OkHttpClient {
        return clientBuilderProvider.buildClient()
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(retryInterceptor)
                .addInterceptor(createHeaderInterceptor(httpHeaderProvider))
                .build()
    }

    /**
     * Built from the same five providers in the same order as BASIC_AUTH_HEADERS, though each
     * qualifier gets its own StringMapProvider instance.
     */
    @Provides
    @Named(BASIC_AUTH)
    fun provideBasicAuthHeaderProvider(
            basicAuthorisationHeaderProvider: ClientCredentialsHeaderProvider,
            deviceIdHeaderProvider: DeviceIdHeaderProvider,
            brandIdHeaderProvider: BrandIdHeaderProvider,
            platformHeaderProvider: PlatformHeaderModule,
            buildNumberHeaderProvider: MobileBuildNumberProvider
    ) = StringMapProvider.create(
            basicAuthorisationHeaderProvider,
            deviceIdHeaderProvider,
            brandIdHeaderProvider,
            platformHeaderProvider,
            buildNumberHeaderProvider
    )

    /**
     * The same setup as PRE_AUTH except for the header qualifier. It is still a separate singleton
     * client.
     */
    @Provides
    @Singleton
    @Named(RETRYING)
    fun provideRetryingClientWithHeaders(
            clientBuilderProvider: ClientProvider,
            @Named(BASIC_AUTH_HEADERS) httpHeaderProvider: StringMapProvider,
            retryInterceptor: RetryInterceptor
    ): OkHttpClient {
        return clientBuilderProvider.buildClient()
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(retryInterceptor)
                .addInterceptor(createHeaderInterceptor(httpHeaderProvider))
                .build()
    }

    /**
     * Uses the RETRYING client with the primary base URL.
     */
    @Provides
    @Singleton
    @Named(PRIMARY)
    fun provideAlternateRetrofit(
            @Named(RETRYING) okHttpClient: OkHttpClient,
            baseUrlProvider: LabelPair
    ): Retrofit = buildRetrofit(okHttpClient, baseUrlProvider.primary)

    @Provides
    @Named(BASIC_AUTH_HEADERS)
    fun provideBasicAuthHeaders(
            basicAuthorisationHeaderProvider: ClientCredentialsHeaderProvider,
            deviceIdHeaderProvider: DeviceIdHeaderProvider,
            brandIdHeaderProvider: BrandIdHeaderProvider,
            platformHeaderProvider: PlatformHeaderModule,
            buildNumberHeaderProvider: MobileBuildNumberProvider
    ) = StringMapProvider.create(
            basicAuthorisationHeaderProvider,
            deviceIdHeaderProvider,
            brandIdHeaderProvider,
            platformHeaderProvider,
            buildNumberHeaderProvider
    )

    /**
     * The RxJava2 adapter lets API methods return Rx types, and Gson converts bodies. Retrofit
     * rejects a base URL whose path does not end in "/".
     */
    private fun buildRetrofit(okHttpClient: OkHttpClient, baseUrl: String): Retrofit {
        return Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .client(okHttpClient)
                .build()
    }

    // Adds every header supplied by the provider to each outgoing request.
    class HeaderInterceptor(private val headerProvider: StringMapProvider) : Interceptor {

        /**
         * headerProvider.getValues is called on every request, so the headers are read when each
         * call goes out rather than once when the client is built.
         */
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            return chain.proceed(
                    request.newBuilder().applyHeaders(headerProvider.getValues()).build()
            )
        }
    }

    companion object {
        /** The client without the token interceptor, for the token refresh (basic-auth headers). */
        const val PRE_AUTH = "preAuth"
        /**
         * Qualifies the client-credential headers used by the PRE_AUTH client.
         */
        const val BASIC_AUTH = "basicAuth"
        /**
         * Qualifies the client-credential headers used by the RETRYING client.
         */
        const val BASIC_AUTH_HEADERS = "basicAuthHeaders"
        /**
         * Qualifies the client that backs the PRIMARY Retrofit.
         */
        const val RETRYING = "retrying"
        /** The Retrofit on the primary base URL. */
        const val PRIMARY = "primary"
    }

    /**
     * Each call wraps the given provider in a new HeaderInterceptor.
     */
    private fun createHeaderInterceptor(httpHeaderProvider: StringMapProvider) = HeaderInterceptor(httpHeaderProvider)
}
