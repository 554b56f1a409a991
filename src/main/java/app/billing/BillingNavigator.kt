package app.billing

/**
 * Ends the payment screen: closed after a payment, or the failure shown.
 */
interface BillingNavigator {
    fun close()
    fun showPaymentFailed()
}
