/*
 * Holds one page of transaction history, made of titled sections of transactions, a bottom message
 * and an optional next date range, and converts it into view models for display.
 */
package app.transactionhistory

import app.transactions.TransactionHistorySectionViewModel as TransactionHistorySection
import app.transactions.TransactionHistoryViewModel
import app.transactions.TransactionViewModel
import io.BillDownloadId
import io.Result

data class TransactionHistory(
    val sections: List<Section>,
    val bottomMessage: String,
    val nextPage: NextPage?
) {
    data class Transaction(
        val downloadable: Boolean,
        val subTitle: String,
        val id: String,
        val title: String,
        val type: TransactionType?,
        val value: String,
        val billDownloadId: BillDownloadId?,
        val filterValue: String
    )

    enum class TransactionType {
        STATEMENT, INCOMING, OUTGOING
    }

    data class Section(
        val title: String,
        val transactions: List<Transaction>,
        val hasBillInsights: Boolean,
        val billInsightsLabel: String
    )

    data class NextPage(
        val startDate: String,
        val endDate: String
    )

    /**
     * Keeps section order and fields, wraps every transaction in a TransactionViewModel marked
     * Result.Success, and leaves nextPage out of the result.
     */
    fun toModel() = TransactionHistoryViewModel(
        sections.map {
            TransactionHistorySection(
                it.title,
                it.transactions.map {
                    TransactionViewModel(it, Result.Success)
                },
                it.hasBillInsights,
                it.billInsightsLabel
            )
        }, bottomMessage
    )
}
