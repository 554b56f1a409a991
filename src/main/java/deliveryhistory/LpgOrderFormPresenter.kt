/*
 * Declares the order form presenter over LpgOrderFormView, which also handles stepper and
 * questionnaire events; subclasses implement URL opening, back, retry and submit.
 */
package deliveryhistory

import app.lpg.supplypoint.QuestionAdapter
import app.presenter.BasePresenter
import nz.co.brarora.appcommons.ui.dashboardredesign.DrdStepperView

/**
 * Used to manage order form actions
 */
abstract class LpgOrderFormPresenter :
    BasePresenter<LpgOrderFormView>(), DrdStepperView.StepperListener, QuestionAdapter.QuestionEventListener {
    abstract fun openUrl(url: String)

    abstract fun onBack()

    abstract fun onRetry()

    abstract fun onSubmit()
}
