/*
 * Hosts a single PropertyDashboardFragment inside the inflated dashboard layout and passes refresh
 * and status-bar styling requests to it.
 */
package app.dashboard5

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.resources.R.layout as DashboardLayoutIds
import app.ui.ErrorStateFragment
import app.ui.util.StatusBarStyler
import nz.co.sydedex.dashboardredesign.ui.PropertyDashboardFragment

class DashboardFragment : ErrorStateFragment() {

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		return inflater.inflate(DashboardLayoutIds.dashboardLayout, container, false)
	}

	/**
	 * The property dashboard is this fragment's only child; it is added once, into the root view.
	 */
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Restored children survive recreation, so this check stops a second dashboard being
		// added.
		if (childFragmentManager.fragments.isEmpty()) {
			// The add call needs a container id, so a root view without one gets a generated id.
			if (view.id == View.NO_ID) view.id = View.generateViewId()
			// commitNow adds the child synchronously, before onViewCreated returns.
			childFragmentManager.beginTransaction()
				.add(view.id, PropertyDashboardFragment())
				.commitNow()
		}
	}

	/**
	 * Takes the last child to be a PropertyDashboardFragment; with no children, last() throws.
	 */
	fun refreshPropertyDashboard() {
		(childFragmentManager.fragments.last() as PropertyDashboardFragment).showHeroSkeleton()
	}

	fun updateAppContentHeights() {
		// childFragmentManager throws when the fragment is not attached, so this guard must come
		// first.
		if (!isAdded) return

		childFragmentManager.fragments.forEach { fragment ->
			if (fragment is PropertyDashboardFragment && fragment.isAdded && fragment.isPaused().not()) {
				when (fragment.isFooterHidden()) {
					true -> activity?.let { with(StatusBarStyler) { it.applyDashboardStyle() } }
					false -> activity?.let { with(StatusBarStyler) { it.applyTransparentStyle(container = fragment::increaseAppContentHeight) } }
				}
			}
		}
	}

}
