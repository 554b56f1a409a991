/*
 * Dashboard widget that shows the current bill summary supplied by BillSummaryPresenter. bindViews
 * looks up the views, injects the presenter through the application context the first time, and
 * attaches this widget as the presenter's view. The presenter then calls showSummary, which shows
 * either a title and subtitle message or the full summary widget. The primary action opens details
 * and the secondary action reloads through the presenter.
 */
package bills.ui2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.base.DashboardWidget
import app.billsummary.presenter.BillSummaryPresenter
import app.billsummary.presenter.BillSummaryView
import app.ui.util.fadeIn
import bill.BillWidgetState
import javax.inject.Inject
import visit.Visitor as BillSummaryInjector
import nz.co.sydedex.feature.bills.summary.currentbill.CurrentBillSummaryView
import res.R.id as IdRes
import res.R.layout as LayoutRes
class BillSummaryFragment : DashboardWidget(), BillSummaryView {

    @Inject lateinit var presenter: BillSummaryPresenter

    override val widgetName: String
        get() = "billSummary"

    private lateinit var billSummaryView: CurrentBillSummaryView
    private lateinit var billSummaryViewMessage: View
    private lateinit var billSummaryViewMessageTitle: TextView
    private lateinit var billSummaryViewMessageSubtitle: TextView

    private fun injectDependencies(context: Context) {
        // Injection runs only while the presenter is unset, so a repeated bindViews does not
        // inject again. The cast throws ClassCastException if the application does not implement
        // BillSummaryInjector.
        if (!::presenter.isInitialized) {
            val applicationContext = context.applicationContext
            (applicationContext as BillSummaryInjector).visitSecond(this)
        }
    }

    override fun inflateContent(inflater: LayoutInflater, parent: ViewGroup) {
        inflater.inflate(LayoutRes.widgetBillSummary, parent)
    }

    override fun showSummary(data: BillWidgetState) {
        markInitialized()

        // Message mode fades the message in and hides the summary. The other mode hides the
        // message and hands the whole state to the summary view.
        if (data.isMessageMode) {
            billSummaryViewMessageTitle.setText(data.title)
            billSummaryViewMessageSubtitle.setText(data.description)
            billSummaryViewMessage.fadeIn()
            // INVISIBLE rather than GONE keeps the summary's layout space, so the message overlays
            // without the widget resizing.
            billSummaryView.visibility = View.INVISIBLE
        } else {
            billSummaryViewMessage.visibility = View.INVISIBLE
            billSummaryView.visibility = View.VISIBLE
            billSummaryView.billWidget = data
        }
    }

    override fun refreshData() {
        presenter.detachView()
    }

    override fun onPrimaryAction() {
        presenter.openDetails()
    }

    override fun onSecondaryAction() {
        // The base handling runs first, then the presenter reloads the data.
        super.onSecondaryAction()
        presenter.reload()
    }

    override fun bindViews(view: View) {
        billSummaryView = view.findViewById(IdRes.billSummaryView)
        billSummaryViewMessage = view.findViewById(IdRes.billSummaryViewMessage)
        billSummaryViewMessageTitle = view.findViewById(IdRes.billSummaryViewMessageTitle)
        billSummaryViewMessageSubtitle = view.findViewById(IdRes.billSummaryViewMessageSubtitle)

        // All four views are assigned before attachView, so any showSummary call from the
        // presenter finds its lateinit fields set.
        injectDependencies(view.context)
        presenter.attachView(this)
    }
}
