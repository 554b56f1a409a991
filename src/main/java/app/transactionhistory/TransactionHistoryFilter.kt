/*
 * Filter option pairing a display label with a nullable type value.
 */
package app.transactionhistory

data class TransactionHistoryFilter(
    val type: String?,
    val label: String
)
