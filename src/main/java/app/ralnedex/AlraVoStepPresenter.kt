package app.ralnedex

import analytics.AnalyticsEventParameter
import app.presenter.BasePresenter

/**
 * Paging and state requests from the step screen, which renders through AlraVoStepView.
 */
abstract class AlraVoStepPresenter : BasePresenter<AlraVoStepView>() {
  internal abstract fun loadState()
  internal abstract fun trackEvent(analyticsEventParameterValue: AnalyticsEventParameter)
  internal abstract fun goToPage(page: Int)
  internal abstract fun nextPage()
  internal abstract fun submitMove()
}
