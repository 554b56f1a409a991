/*
 * Pairs one transaction-history entry with its mutable download result and derives a downloading
 * flag from that result.
 */
package app.transactions

import app.transactionhistory.TransactionHistory
import io.Result

data class TransactionViewModel(
    val transaction: TransactionHistory.Transaction,
    var downloadViewState: Result
) {
    val isDownloading: Boolean
        get() = downloadViewState is Result.NoViewerApp
}
