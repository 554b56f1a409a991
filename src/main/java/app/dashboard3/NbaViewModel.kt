/*
 * Keeps next-best-action items in a state flow and turns taps on them into call-to-action
 * analytics events. Handlers pick an item by its position in the list, then either log an event or
 * look up a route whose null result goes unused. The two logging helpers build the same event type
 * and differ only in the name they attach beside the item's type.
 */
package app.dashboard3

import analytics.AnalyticsEvent
import analytics.AnalyticsEvent2 as AnalyticsEventType
import analytics.AnalyticsLogger
import analytics.AnalyticsParameter
import analytics.AnalyticsEventParameter as CallToActionName
import app.credit.CreditApplicationRoute
import app.dashboard7.DashboardRedesignBaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow as StateHolder
import app.state.BaseViewModel
import app.state.Result
import app.state.emptyState
import app.state.ifContentState
import app.state.mapContentState
import nz.co.brarora.appcommons.ui.StyledString

/**
 * Holds the next-best-action items and logs analytics for taps on them. The state starts empty, so
 * the handlers do nothing until items arrive.
 */
class NbaViewModel(private val tracker: AnalyticsLogger) : BaseViewModel() {
    /**
     * Only this class replaces the holder; callers observe it, and the handlers below act only
     * while it holds content.
     */
    var state: StateHolder<Result<NBAScreenState>> = emptyState()
        private set

    /**
     * The index must be a valid position in nbas, since the list is read without a bounds check.
     * Items whose action matches either credit constant log nothing; every other item, including
     * one with a null action, logs a clicked event with its type.
     */
    fun onItemAction(index: Int) {
        state.ifContentState {
            val item = it.nbas[index]

            when (item.associatedAction) {
                ACTION_APPLY_CREDIT_EXTENSION_NOW,
                ACTION_APPLY_CREDIT_REFUND_NOW -> {
                    getCalreTraRoute()
                }
                else -> {
                    sendNbaClickedEvent(item.type)
                }
            }
        }
    }

    fun onItemSelected(index: Int) {
        // The block returns the state it received, so the content stays the same and the call is
        // used only for its effects: a dismissed event for the chosen item, then a route lookup.
        state.mapContentState { state ->
            val nba = state.nbas[index]
            sendNbaDismissedEvent(nba.type)
            getNbaRoute()
            state
        }
    }

    /**
     * Logs no analytics event, unlike the item handlers.
     */
    fun onDismiss() {
        getNbaRoute()
    }

    private fun sendNbaClickedEvent(type: String) {
        val params = AnalyticsEvent(AnalyticsEventType.CALL_TO_ACTION).apply {
            addParameter(AnalyticsParameter.CTA_NAME.paramName, CallToActionName.NBA_CLICKED.eventName)
            addParameter(AnalyticsParameter.NBA_TYPE.paramName, type)
        }
        tracker.logEvent(params)
    }

    private fun sendNbaDismissedEvent(type: String) {
        val params = AnalyticsEvent(AnalyticsEventType.CALL_TO_ACTION).apply {
            addParameter(AnalyticsParameter.CTA_NAME.paramName, CallToActionName.NBA_DISMISSED.eventName)
            addParameter(AnalyticsParameter.NBA_TYPE.paramName, type)
        }
        tracker.logEvent(params)
    }

    // Neither route is wired up in this screen, so both are always null.
    private fun getNbaRoute(): DashboardRedesignBaseViewModel? = null
    private fun getCalreTraRoute(): CreditApplicationRoute? = null

    companion object {
        private const val ACTION_APPLY_CREDIT_EXTENSION_NOW = "applyForCalreTraNow"
        private const val ACTION_APPLY_CREDIT_REFUND_NOW = "applyForCreditRefundNow"
    }

    data class NBAItemModel(
        val icon: String,
        val text: String,
        val textSubstrings: List<StyledString>?,
        val associatedAction: String?,
        val type: String,
    )

    data class NBAScreenState(
        val nbas: List<NBAItemModel> = emptyList(),
    )
}
