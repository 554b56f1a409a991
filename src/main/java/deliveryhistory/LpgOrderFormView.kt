package deliveryhistory

import app.lpg.order.LpgPlaceOrderArg
import app.presenter.PresenterView
import nz.co.sydedex.lpg.domain.model.LpgOrderModel

/**
 * View for the LPG order form; used for showing content and updating the UI upon the state change of the form
 */
interface LpgOrderFormView : PresenterView {
    /**
     * Lets the form turn submission on or off.
     */
    fun setSubmitEnabled(isEnabled: Boolean)

    val placeOrderArg: LpgPlaceOrderArg

    fun showProgress(show: Boolean)

    fun showOrder(data: LpgOrderModel)

    /**
     * message may be left null when the warning is hidden.
     */
    fun showWarning(show: Boolean, message: String? = null)

    fun showNotification(show: Boolean, data: LpgOrderModel.Notification? = null)

    /**
     * Each question is given as a string map. The list may be null when the questionnaire is
     * hidden.
     */
    fun showCurtailmentQuestionnaire(show: Boolean, questions: List<Map<String, String>>? = null)
}
