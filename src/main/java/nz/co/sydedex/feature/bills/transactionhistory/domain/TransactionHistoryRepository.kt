package nz.co.sydedex.feature.bills.transactionhistory.domain

import app.core.failure.BillFailure
import io.reactivex.Scheduler as q_2
import io.reactivex.Single as r_2
import app.core.network.ModelSource
import app.core.network.Result
import nz.co.brarora.appcommons.extensions.toDataResult
import app.transactionhistory.TransactionHistory

class TransactionHistoryRepository(
    private val api: TransactionHistoryApi,
    private val scheduler: q_2
) : ModelSource<TransactionHistory> {
    // A next-page body loads that date range, anything else loads the first page
    override fun get(body: Any?): r_2<Result<TransactionHistory, BillFailure>> =
        when (body) {
            is TransactionHistory.NextPage -> api.getTransactionHistoryBetween(
                body.startDate,
                body.endDate
            ).map { it.toDomainModel() }
            else -> api.getTransactionHistory()
                .map { it.toDomainModel() }
        }.toDataResult(scheduler)
}
