/*
 * The two payout routes a refund can take, chosen in the presenter.
 */
package bills.refund

enum class RefundOption {
    DIRECT_DEBIT,
    BANK_ACCOUNT,
}
