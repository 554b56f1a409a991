/*
 * Navigation actions the payment presenter uses to report failure or close.
 */
package payment

interface PaymentNavigator {
  fun showPaymentFailed()
  fun close()
}
