package viewmodel

import app.state.BaseViewModel
import app.state.Result
import app.state.emptyState
import app.state.setSuccess
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow
import nz.co.sydedex.tortanoGTI.ui.widget.domain.DRDTortaNoWidgetModel

/**
 * State of the power-shout (TortaNo) dashboard widget. No source of the widget's data exists in
 * the app, so load only puts the widget in its loading state and the clicks lead nowhere.
 */
class PowerShoutViewModel @Inject constructor() : BaseViewModel() {

    private val state = emptyState<PowerShoutWidgetState>()

    fun observeState(): StateFlow<Result<PowerShoutWidgetState>> = state

    fun load(forceUpdate: Boolean) {
        state.setSuccess()
    }

    fun onRetryClicked() {
        load(false)
    }

    fun onWidgetTitleClicked() {
    }

    fun onWidgetClicked() {
    }

    data class PowerShoutWidgetState(val model: DRDTortaNoWidgetModel?)
}
