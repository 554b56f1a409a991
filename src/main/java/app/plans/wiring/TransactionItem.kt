/*
 * Holds an optional transaction view model and its section position, shown as a TRANSACTION row.
 */
package app.plans.wiring

import app.transactions.TransactionViewModel

class TransactionItem(val viewModel: TransactionViewModel?, val positionType: SectionPosition) : Item() {
    override val type: ViewType
        get() = ViewType.TRANSACTION
}
