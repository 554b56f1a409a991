/*
 * Fetches the transaction filter list from the API, maps each response entry to a
 * TransactionHistoryFilter and passes the mapped list to toDataResult with the injected scheduler.
 */
package nz.co.sydedex.feature.bills.transactionhistory.domain

import app.core.failure.BillFailure
import io.reactivex.Scheduler
import io.reactivex.Single
import app.core.network.ModelSource
import app.core.network.Result
import nz.co.brarora.appcommons.extensions.toDataResult
import app.transactionhistory.TransactionHistoryFilter

class TransactionFiltersRepository(
    private val api: TransactionHistoryApi,
    private val scheduler: Scheduler
) : ModelSource<List<TransactionHistoryFilter>> {
    /**
     * The body argument is ignored, so every call makes the same filters request.
     */
    override fun get(body: Any?): Single<Result<List<TransactionHistoryFilter>, BillFailure>> =
        api.getFilters()
            .map { response -> response.map { it.toDomainModel() } }
            .toDataResult(scheduler)

}
