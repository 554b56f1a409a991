/*
 * View contract that renders an AlraVoRDState and switches an error flag.
 */
package app.alravo

import app.presenter.PresenterView
import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDState

interface AlraVoRDStateView : PresenterView{

    fun showStateInfo(state: AlraVoRDState)

    fun setError(isError: Boolean)
}
