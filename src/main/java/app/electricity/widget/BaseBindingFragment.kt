/*
 * Hosts a dashboard widget whose layout comes from a view binding, and forwards its action
 * callbacks to a power-usage presenter. The binding created in inflateContent is stored and later
 * handed to setupViews from bindViews, so inflation has to run first.
 */
package app.electricity.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.base.DashboardWidget
import powerusage.BasePowerUsagePresenter
import powerusage.PowerUsageView2

/** Base dashboard widget whose content is inflated through a view binding. */
abstract class BaseBindingFragment<WidgetData : Any, SummaryData: Any, VB : ViewBinding> : 
    DashboardWidget(),
    PowerUsageView2<WidgetData, SummaryData> {

    abstract val presenter: BasePowerUsagePresenter<WidgetData, SummaryData, *>
    protected abstract fun inflateBinding(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): VB

    protected lateinit var viewBinding: VB

    /**
     * Final, so every subclass stores its binding here; true attaches the inflated root directly
     * to parent.
     */
    final override fun inflateContent(inflater: LayoutInflater, parent: ViewGroup) {
        viewBinding = inflateBinding(inflater, parent, true)
    }

    override fun bindViews(view: View) {
        setupViews(viewBinding)
    }

    protected abstract fun setupViews(viewBinding: VB)

    override fun refreshData() {
        presenter.detachView()
    }

    override fun onPrimaryAction() {
        super.onPrimaryAction()
        presenter.onDetailsClicked()
    }

    override fun onSecondaryAction() {
        presenter.onRetry()
    }

    override fun showWidget(widget: WidgetData) {
        markInitialized()
    }

}
