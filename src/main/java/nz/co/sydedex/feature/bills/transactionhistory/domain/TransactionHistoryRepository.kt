/*
 * Loads one page of transaction history. The body argument picks either the first-page request or
 * a date-range request. The response is then mapped to the domain TransactionHistory and wrapped
 * by toDataResult on the injected scheduler.
 */
package nz.co.sydedex.feature.bills.transactionhistory.domain

import app.core.failure.BillFailure
import io.reactivex.Scheduler
import io.reactivex.Single
import app.core.network.ModelSource
import app.core.network.Result
import nz.co.brarora.appcommons.extensions.toDataResult
import app.transactionhistory.TransactionHistory

class TransactionHistoryRepository(
    private val api: TransactionHistoryApi,
    private val scheduler: Scheduler
) : ModelSource<TransactionHistory> {
    // A next-page body loads that date range, anything else loads the first page
    override fun get(body: Any?): Single<Result<TransactionHistory, BillFailure>> =
        when (body) {
            is TransactionHistory.NextPage -> api.getTransactionHistoryBetween(
                body.startDate,
                body.endDate
            ).map { it.toDomainModel() }
            else -> api.getTransactionHistory()
                .map { it.toDomainModel() }
        }.toDataResult(scheduler)
}
