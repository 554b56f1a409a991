/*
 * Presenter contract for the account summary screen: two lifecycle hooks, plus a summary load that
 * can force an update.
 */
package accountsummary

import app.presenter.BasePresenter

abstract class AccountSummaryPresenter : BasePresenter<AccountSummaryView>() {
    abstract fun onStart()

    abstract fun onResume()

    abstract fun loadAccountSummary(forceUpdate: Boolean = false)


}
