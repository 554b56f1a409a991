/*
 * View callbacks that show properties along with their cache origin, a stale-data notice, the
 * empty state and a refresh failure.
 */
package propertylist

import app.presenter.PresenterView
import nz.co.sydedex.dashboardredesign.list.domain.impl.DRDPropertyListModel

interface PropertyListView : PresenterView {
    fun showProperties(result: DRDPropertyListModel, isFromCache: Boolean)
    fun showStaleDataNotice(lastUpdated: Long)
    fun showEmptyState()
    fun showRefreshFailed()
}
