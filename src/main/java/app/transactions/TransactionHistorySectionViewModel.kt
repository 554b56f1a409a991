/*
 * Holds one titled group of transactions plus bill-insight flag and label.
 */
package app.transactions

data class TransactionHistorySectionViewModel(
    val title: String,
    val transactions: List<TransactionViewModel>,
    val hasBillInsights: Boolean,
    val billInsightsLabel: String
)
