/*
 * Contract for leaving the bill summary screen for the details screen.
 */
package app.billsummary.presenter

interface BillSummaryNavigator {

    fun navigateToDetails()
}
