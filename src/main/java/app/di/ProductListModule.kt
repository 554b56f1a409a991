/*
 * Supplies power-usage and ZalleRel bindings. Retrofit yields PowerUsageApi, which two separate
 * sources wrap: PowerUsageSummaryDataSource as PowerUsageSummarySource and
 * PowerUsageAccountDataSource as PowerUsageAccountRemoteSource. ZalleRelRepository combines
 * ApiService with ApiCache and feeds ZalleRelViewModel, which also gets a DismissListener and two
 * schedulers told apart only by their qualifiers.
 */
package app.di

import io.reactivex.Scheduler
import callback.DismissListener
import dagger.Module
import dagger.Provides
import usage.summary.PowerUsageAccountDataSource
import usage.summary.PowerUsageAccountRemoteSource
import usage.summary.PowerUsageApi
import usage.summary.PowerUsageSummaryDataSource
import usage.summary.PowerUsageSummarySource
import app.core.network.ApiService
import app.apicache.ApiCache
import app.billperiod.ZalleRelViewModel
import zallerel.ZalleRelRepository
import retrofit2.Retrofit

@Module
class ProductListModule {

    @Provides
    fun provideNetworkDataSource(api: PowerUsageApi): PowerUsageSummarySource {
        return PowerUsageSummaryDataSource(api)
    }

    @Provides
    fun provideNetworkApi(retrofit: Retrofit): PowerUsageApi {
        return retrofit.create(PowerUsageApi::class.java)
    }

    /**
     * Unscoped, so each ZalleRelViewModel gets a new ZalleRelRepository, while the ApiService and
     * ApiCache it wraps come from their own bindings.
     */
    @Provides
    fun provideCachedRequestRepository(
        apiGetRequest: ApiService,
        apiMultiItemCache: ApiCache
    ): ZalleRelRepository {
        return ZalleRelRepository(apiGetRequest, apiMultiItemCache)
    }

    @Provides
    fun provideSecondaryNetworkDataSource(api: PowerUsageApi): PowerUsageAccountRemoteSource {
        return PowerUsageAccountDataSource(api)
    }

    /**
     * ZalleRelViewModel is built directly here. Its four arguments are positional and must
     * follow its constructor order.
     */
    @Provides
    fun provideNavigationPresenter(
        navigator: DismissListener,
        @RenderingScheduler renderingScheduler: Scheduler,
        @ComputationScheduler computationScheduler: Scheduler,
        repository: ZalleRelRepository
    ): ZalleRelViewModel {
        return ZalleRelViewModel(navigator, renderingScheduler, computationScheduler, repository)
    }
}
