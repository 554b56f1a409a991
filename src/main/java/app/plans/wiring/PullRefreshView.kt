/*
 * Wraps the swipe-to-refresh layout inside a given view and sends each pull gesture through two
 * private steps to a replaceable callback. The callback does nothing until setOnRefresh is called.
 */
package app.plans.wiring

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ck.R

class PullRefreshView(view: View) {
    val refreshLayout: SwipeRefreshLayout =
        view.findViewById(R.id.swipe_refresh_layout)

    private var onRefresh: () -> Unit = {}

    init {
        // Registered once here; setOnRefresh only swaps the lambda, so it can be called at any
        // time.
        refreshLayout.setOnRefreshListener {
            handleRefresh()
        }
    }

    private fun handleRefresh() {
        runRefresh()
    }

    private fun runRefresh() {
        onRefresh.invoke()
    }

    fun setOnRefresh(listener: () -> Unit) {
        onRefresh = listener
    }

    fun setRefreshEnabled(value: Boolean) {
        refreshLayout.isEnabled = value
    }
}
