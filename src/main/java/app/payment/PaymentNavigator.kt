/*
 * Opens the payment page with its saved-card flag and reference id.
 */
package app.payment

interface PaymentNavigator {
    fun openPaymentPage(url: String, savedCardPayment: Boolean, paymentReferenceId: String)
}
