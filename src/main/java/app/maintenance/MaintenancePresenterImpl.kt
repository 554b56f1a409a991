/*
 * Picks what the maintenance screen shows when the view attaches, based on the view's status. A
 * mandatory update or an outage shows view-supplied info, an unsupported OS shows a dedicated
 * view, and a null status shows an empty-state error. loadOutageInfo instead fetches outage data
 * through the use case, observes it on renderingScheduler, and turns the outage into view info.
 * Action clicks hand the action's url to the navigator.
 */
package app.maintenance

import errors.ApiError
import api.ApiException
import logging.Logger
import app.outage.GetOutageInfoUseCase
import appupdate.UpdateReason
import io.reactivex.Scheduler
import nz.co.sydedex.maintenance.domain.model.MaintenanceViewInfo
import nz.co.sydedex.maintenance.domain.model.outageToViewInfo

class MaintenancePresenterImpl(
    private val getOutageInfoUseCase: GetOutageInfoUseCase,
    private val navigator: MaintenanceNavigator,
    private val renderingScheduler: Scheduler
) : MaintenancePresenter() {

    override fun onViewAttached() {
        when (view?.getMaintenanceStatus()) {
            null -> view?.showError(ApiError.EmptyStateMessage)
            UpdateReason.MANDATORY_UPDATE -> {
                showMaintenanceInfo()
            }
            UpdateReason.OUTAGE -> {
                showMaintenanceInfo()
            }
            UpdateReason.UNSUPPORTED_OS -> {
                showUnsupportedOs()
            }
        }
    }

    private fun showMaintenanceInfo() {
        // let runs on the nullable result, so data is null either when the view is detached or
        // when it has no info, and both cases fall to the error branch.
        view?.getViewInfo().let { data ->
            if (data != null) {
                view?.showInfo(data)
            } else {
                view?.showLoading(false)
                view?.showError(ApiError.EmptyStateMessage)
            }
        }
    }

    override fun loadOutageInfo() {
        loadOutage()
    }

    private fun loadOutage() {
        view?.showLoading(true)
        // This clears any earlier error before the reload starts.
        view?.showError(null)
        track(
            getOutageInfoUseCase.execute()
                .observeOn(renderingScheduler)
                .subscribe(
                    { result ->
                        view?.showLoading(false)

                        // The value is null if the model, its outage, or the conversion yields
                        // nothing, and then the result's own error is shown.
                        val data = result.model?.outage?.outageToViewInfo()

                        if (data != null) {
                            view?.showInfo(data)
                        } else {
                            view?.showError(result.error)
                        }
                    },
                    { throwable ->
                        Logger.d(ApiException(throwable.message ?: "No message returned"))
                        view?.showLoading(false)
                        view?.showError(ApiError.EmptyStateMessage)
                    }
                )
        )
    }

    private fun showUnsupportedOs() {
        view?.showLoading(false)
        view?.showError(null)
        view?.showUnsupportedOsView()
    }

    override fun onActionClicked(action: MaintenanceViewInfo.Action) {
        navigator.openUrl(action.url)
    }
}
