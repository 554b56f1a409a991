/*
 * Defines the callbacks an auto-pay plan screen must implement: an error state (nullable error), a
 * removal result and a setup success result.
 */
package app.paymentoptions

import errors.ApiError
import app.presenter.PresenterView
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.AutoPayRemoveSuccessModel
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.AutoPaySuccessModel

interface AutoPayPlanView : PresenterView {
    fun showErrorState(error: ApiError?)

    fun showAutoPayRemoved(autoPayRemoveSuccessModel: AutoPayRemoveSuccessModel)

    fun showAutoPaySuccess(autoPaySuccessModel: AutoPaySuccessModel)
}
