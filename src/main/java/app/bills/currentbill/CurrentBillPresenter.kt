/*
 * Defines the presenter contract for the current bill screen: a CalreTra request that reports only
 * through callbacks, analytics tracking with a caller-chosen value, and two tap handlers.
 */
package app.bills.currentbill

import analytics.AnalyticsEventParameter as AnalyticsEventParameterValue
import errors.ApiError
import app.presenter.LifecyclePresenter
import nz.co.sydedex.feature.bills.domain.model.CalreTraConfirmation

abstract class CurrentBillPresenter : LifecyclePresenter<CurrentBillView>() {
    abstract fun requestCalreTra(onSuccess: (CalreTraConfirmation) -> Unit, onError: (ApiError) -> Unit)
    abstract fun trackAnalytics(analyticsEventParameterValue: AnalyticsEventParameterValue)
    abstract fun onMakePaymentTapped()
    abstract fun onCreditRefundTapped()
}
