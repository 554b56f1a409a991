/*
 * Base presenter whose subclasses decide how bill request status updates.
 */
package app.bills.base

import app.presenter.BasePresenter

abstract class AbstractBillRequest : BasePresenter<Any>() {
    abstract fun updateBillRequestStatus(isFirstTime: Boolean)
}
