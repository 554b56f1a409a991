/*
 * Abstract presenter over InternetBankingView; subclasses implement plan loading, removal and CTA
 * tracking.
 */
package app.paymentoptions

import app.presenter.BasePresenter

abstract class PaymentPlanPresenter : BasePresenter<InternetBankingView>() {

    abstract fun removePlan()

    abstract fun trackCtaClick(analyticsEventParameterValue: String)

    abstract fun loadPlans()

}
