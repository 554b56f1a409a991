/*
 * Declares what the usage dashboard screen must render: usage data, its visibility, an
 * add-electricity message and an error state that accepts a null ApiError, plus inherited
 * reloading behaviour.
 */
package app.usage.dashboard

import errors.ApiError

import app.presenter.ReloadingView
import nz.co.sydedex.genesis.feature.usage.common.model.EnergyIqFeatures
import nz.co.sydedex.genesis.feature.usage.dashboard.model.UsageDashboard

interface UsageDashboardView : ReloadingView {
    fun showUsage(usage: UsageDashboard)
    fun setUsageVisible(visible: Boolean)
    fun showAddElectricityMessage(message: EnergyIqFeatures.AddElectricityMessage)
    fun showErrorState(error: ApiError?)
}
