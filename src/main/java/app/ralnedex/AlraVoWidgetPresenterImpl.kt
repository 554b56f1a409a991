/*
 * Fetches the widget whenever a view attaches, with the loading indicator shown around the fetch.
 * loadWidget clears the move and fires the injected trigger once clearing succeeds. Results reach
 * the view on the rendering scheduler.
 */
package app.ralnedex

import app.events2.Trigger
import eldevo.AlraVoStore
import io.reactivex.Scheduler

class AlraVoWidgetPresenterImpl(
  private val alraVoRepository: AlraVoStore,
  private val invalidateDashboardWidgetsService: Trigger,
  private val renderingScheduler: Scheduler
) : AlraVoWidgetPresenter() {
  override fun onViewAttached() {
    refreshWidgets()
  }

  override fun onViewDetached() {
  }

  override fun loadWidget() {
    alraVoRepository.clearMove().observeOn(renderingScheduler).subscribe({
      if (it.isSuccess) {
        invalidateDashboardWidgetsService.fire()
      }
    }, { }).addTo()
  }

  internal fun refreshWidgets() {
    view?.showLoading(true)
    alraVoRepository.fetchWidget()
      .observeOn(renderingScheduler)
      .subscribe({
        // Loading is hidden before the success check, so an unsuccessful result still clears the
        // indicator.
        view?.showLoading(false)
        if (it.isSuccess) {
          view?.showWidget(it.model!!)
        }
      }, {
        view?.showLoading(false)
      }).addTo()
  }
}
