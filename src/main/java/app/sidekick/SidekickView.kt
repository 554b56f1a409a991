/*
 * Rendering calls the sidekick presenter makes: model data, cache timestamp, empty state and
 * disposal.
 */
package app.sidekick

import app.presenter.PresenterView
import nz.co.sydedex.dashboardredesign.sidekick.domain.SidekickModel

interface SidekickView: PresenterView {
    fun showSidekick(model: SidekickModel, isFromCache: Boolean)
    fun showLastUpdated(lastUpdated: Long)
    fun showEmpty()
    fun disposeAll()
}
