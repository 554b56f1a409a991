/*
 * Wires refund setup. A Retrofit RefundApi feeds RemoteRefundDataSourceImpl, and a
 * RefundSetupCache over the injected KeyedCache serves as the local source. RefundRepositoryImpl
 * joins the two for RefundPresenterImpl. The class is internal, so it is visible only within its
 * Kotlin module, and none of its bindings is scoped.
 */
package app.di

import dagger.Module
import dagger.Provides

import app.core.network.Syncable
import app.refund.setup.RefundRepository
import app.refund.setup.RefundRepositoryImpl
import app.refund.setup.RefundSetupCache
import app.refund.setup.RefundSetupSource as RefundSetupLocalDataSource
import app.refund.setup.RemoteRefundDataSource
import bills.refund.RefundPresenter
import bills.refund.RefundPresenterImpl
import cache.KeyedCache
import retrofit2.Retrofit
import nz.co.sydedex.feature.bills.summary.refund.domain.RefundApi
import nz.co.sydedex.feature.bills.summary.refund.domain.RemoteRefundDataSourceImpl

@Module
internal class RefundModule {

    @Provides
    fun provideRefundApi(retrofit: Retrofit): RefundApi = retrofit.create(RefundApi::class.java)

    /**
     * RefundSetupLocalDataSource is an import alias of RefundSetupSource, and Dagger binds the
     * real type.
     */
    @Provides
    fun provideRefundLocalSource(cache: KeyedCache<String, Any>): RefundSetupLocalDataSource =
            RefundSetupCache(cache)

    @Provides
    fun provideRefundRemoteSource(api: RefundApi): RemoteRefundDataSource =
            RemoteRefundDataSourceImpl(api)

    @Provides
    fun provideRefundRepository(localDataSource: RefundSetupLocalDataSource, remoteDataSource: RemoteRefundDataSource): RefundRepository =
            RefundRepositoryImpl(localDataSource, remoteDataSource)

    @Provides
    fun provideRefundWidgetUpdater(repository: RefundRepository, notifyRefreshWidgetsUseCase: Syncable, @RenderingScheduler renderingScheduler: io.reactivex.Scheduler): RefundPresenter =
            RefundPresenterImpl(repository, notifyRefreshWidgetsUseCase, renderingScheduler)
}
