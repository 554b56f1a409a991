/*
 * Presenter contract for PowerUsageView: load, refresh, clear and retry.
 */
package powerusage

import app.presenter.BasePresenter

abstract class PowerUsagePresenter : BasePresenter<PowerUsageView>() {
	abstract fun load()

	abstract fun refresh()

	abstract fun clear()

	abstract fun retry()
}
