/*
 * Serves bill data local-first. Each request reads the local source and switches to the remote
 * source when the local stream is empty, errors or emits an unsuccessful result. Both
 * collaborators share one interface, which is imported under two aliases to tell their roles
 * apart.
 */
package bills.summary2

import errors.ApiError
import app.ui.util.ModelResult
import bills.summary2.BillSummarySource as BillSummaryLocalDataSource
import bills.summary2.BillSummarySource as BillSummaryRemoteDataSource
import io.reactivex.Observable
import nz.co.sydedex.feature.bills.summary.npa.domain.model.BillSummaryWidget
import nz.co.sydedex.feature.bills.summary.npa.domain.model.CurrentBill

/**
 * Layer: Data.Repository
 */
internal class BillSummaryRepositoryImpl(
    private val localDataSource: BillSummaryLocalDataSource,
    private val remoteDataSource: BillSummaryRemoteDataSource
) : BillSummaryRepository {
    /**
     * An empty local stream and a local error both become ModelResult(null, ApiError.EmptyData),
     * so flatMap sees a failure and subscribes to the remote stream. A successful local item is
     * re-emitted unchanged, and each unsuccessful local emission triggers its own remote call.
     */
    override fun getCurrentBill(): Observable<ModelResult<CurrentBill>> {
        return localDataSource.getCurrentBill()
            .defaultIfEmpty(ModelResult(null, ApiError.EmptyData))
            .onErrorResumeNext(Observable.just<ModelResult<CurrentBill>>(ModelResult(null, ApiError.EmptyData)))
            .flatMap { result ->
                if (result!!.isSuccess()) return@flatMap Observable.just<ModelResult<CurrentBill>>(result)
                remoteCurrentBill
            }
    }

    /**
     * Calls the remote source on every access instead of keeping one stream, so getCurrentBill's
     * fallback goes through this property.
     */
    override val remoteCurrentBill: Observable<ModelResult<CurrentBill>>
        get() = remoteDataSource.getCurrentBill()

    /**
     * Uses the same local-first fallback as getCurrentBill, with billSummaryWidget as the remote
     * branch.
     */
    override fun getBillSummaryWidget(): Observable<ModelResult<BillSummaryWidget>> {
        return localDataSource.getBillSummaryWidget()
            .defaultIfEmpty(ModelResult(null, ApiError.EmptyData))
            .onErrorResumeNext(Observable.just<ModelResult<BillSummaryWidget>>(ModelResult(null, ApiError.EmptyData)))
            .flatMap { result ->
                if (result!!.isSuccess()) return@flatMap Observable.just<ModelResult<BillSummaryWidget>>(result)
                billSummaryWidget
            }
    }

    @get:JvmName("remoteBillSummaryWidget")
    private val billSummaryWidget: Observable<ModelResult<BillSummaryWidget>>
        get() = remoteDataSource.getBillSummaryWidget()
}
