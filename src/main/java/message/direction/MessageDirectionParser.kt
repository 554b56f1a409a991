/*
 * Maps a direction string to a transaction type, or to null for unrecognised input.
 */
package message.direction

import app.transactionhistory.TransactionHistory.TransactionType

fun parseDirection(direction: String) = parseDirectionOrNull(direction)

private fun parseDirectionOrNull(string: String): TransactionType? {
    // Matching is exact and case-sensitive, so "Incoming" or " incoming" yields null.
    return when (string) {
        "incoming" -> TransactionType.INCOMING
        "outgoing" -> TransactionType.OUTGOING
        "statement" -> TransactionType.STATEMENT
        else -> null
    }
}
