/*
 * Declares the display callbacks a usage screen implements on top of MessageDisplay, with separate
 * calls to show and hide loading.
 */
package app.bills.usage

import app.dialog.MessageDisplay

interface UsageView : MessageDisplay {
    fun showLoading()
    fun hideLoading()
    fun showError()
    fun showEstimateUsageLoader()
    fun showAdvancedPriroRo()
    fun showGasOptions()
}
