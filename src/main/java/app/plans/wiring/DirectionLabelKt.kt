/*
 * Maps a nullable TransactionType to a statement check and to a drawable id. A null type counts as
 * not a statement.
 */
package app.plans.wiring

import app.transactionhistory.TransactionHistory.TransactionType
import ck.R

fun TransactionType?.isStatement() =
    when (this) {
        TransactionType.STATEMENT -> true
        else -> false
    }

// Resource for the transaction direction; 0 when the type is unknown.
fun TransactionType?.getLabel() = when (this) {
    null -> 0
    TransactionType.STATEMENT -> R.drawable.ic_transaction_statement
    TransactionType.INCOMING -> R.drawable.ic_transaction_incoming
    TransactionType.OUTGOING -> R.drawable.ic_transaction_outgoing
}
