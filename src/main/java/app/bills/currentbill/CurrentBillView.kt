/*
 * Adds a bill-rendering call to what ReloadingView provides; the presenter drives both.
 */
package app.bills.currentbill

import app.presenter.ReloadingView
import nz.co.sydedex.feature.bills.domain.model.Bill

interface CurrentBillView : ReloadingView {
    fun showBill(currentBill: Bill)
}
