/*
 * Holds the sections the history list shows, plus a bottom message.
 */
package app.transactions

data class TransactionHistoryViewModel(
    val sections: List<TransactionHistorySectionViewModel>,
    val bottomMessage: String
)
