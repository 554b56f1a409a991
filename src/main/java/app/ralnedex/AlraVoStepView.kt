/*
 * Callbacks the step presenter drives: page and state display, start screen, loading, load errors,
 * and next-button enabling.
 */
package app.ralnedex

import app.presenter.PresenterView
import errors.ApiError
import nz.co.sydedex.alravo.domain.model.AlraVoState

interface AlraVoStepView : PresenterView {
  fun showPage(page: Int)
  fun showState(state: AlraVoState)
  fun showStart()
  fun setLoading(loading: Boolean)
  fun showLoadError(error: ApiError?)
  fun setNextEnabled(enable: Boolean)
}
