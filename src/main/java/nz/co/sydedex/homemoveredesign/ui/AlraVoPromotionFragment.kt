/*
 * Dashboard widget that shows a promotion title and opens an info popup when its primary action
 * fires. bindViews finds the views, injects the presenter through the application context when
 * none is set, and attaches the widget to the presenter. The presenter answers with showWidget,
 * which sets the title and marks the widget initialized. The popup's OK button starts
 * AlraVoRDActivity. showLoading swaps the content views for a progress bar.
 */
package nz.co.sydedex.homemoveredesign.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat

import app.base.DashboardWidget
import vulnerability.TargetRegistry
import errors.ApiError
import app.alravo.AlraVoRDWidgetPresenter
import app.alravo.AlraVoRDWidgetView
import app.popup.PopupDialogFragment

import alravo.R.drawable as DrawableIds
import alravo.R.id as IdRes
import alravo.R.layout as LayoutIds
import alravo.R.string as StringIds
import javax.inject.Inject

import nz.co.sydedex.homemoveredesign.domain.model.AlraVoRDWidget

class AlraVoPromotionFragment : DashboardWidget(), AlraVoRDWidgetView {

    // region STATE //////////////////////////////////////////////////////////////////////////////
    private lateinit var titleView: TextView
    private lateinit var loadingView: ProgressBar
    private lateinit var iconView: ImageView
    private lateinit var chevronView: ImageView
    private var infoDialog: PopupDialogFragment? = null
    /**
     * Nullable and field-injected; it stays null until injectDependencies succeeds.
     */
    @JvmField @Inject var presenter: AlraVoRDWidgetPresenter? = null
    // endregion /////////////////////////////////////////////////////////////////////////////////

    private fun injectDependencies() {
        // Injection runs only while presenter is still null, so calling bindViews again does not
        // inject a second time.
        if (presenter == null) {
            (titleView.context.applicationContext as TargetRegistry?)?.injectAlraVoRedesignTarget(this)
        }
    }

    // region BASE VIEW //////////////////////////////////////////////////////////////////////////
    override fun showError(error: ApiError?) {
    }

    override fun getListContainerId() = IdRes.listContainer

    override fun inflateContent(inflater: LayoutInflater, parent: ViewGroup) {
        inflater.inflate(LayoutIds.promotionContent, parent)
    }

    /**
     * The widget is marked initialized only after the title text is in place.
     */
    override fun showWidget(widget: AlraVoRDWidget) {
        titleView.text = widget.title
        markInitialized()
    }

    override fun bindViews(view: View) {
        titleView = view.findViewById(IdRes.promotionTitle)
        loadingView = view.findViewById(IdRes.loadingView)
        iconView = view.findViewById(IdRes.iconView)
        chevronView = view.findViewById(IdRes.chevronView)

        injectDependencies()

        // presenter stays null when the application context is not a TargetRegistry, and then no
        // view is attached.
        presenter?.attachView(this)
    }

    override fun refreshData() {
        presenter?.detachView()
    }

    override fun onPrimaryAction() {
        // The dialog is stored in infoDialog so the OK and cancel lambdas can dismiss it when
        // tapped. The cast of the context to AppCompatActivity throws if the title view was not
        // created in one.
        titleView.context.let { context ->
            infoDialog = PopupDialogFragment.Builder()
                    .headerImage(DrawableIds.alraVoHeader)
                    .title(HtmlCompat.fromHtml(context.getString(StringIds.promotionTitle), HtmlCompat.FROM_HTML_MODE_LEGACY))
                    .subtitle(HtmlCompat.fromHtml(context.getString(StringIds.promotionSubtitle), HtmlCompat.FROM_HTML_MODE_LEGACY))
                    .okText(context.getString(StringIds.promotionOkText))
                    .okAction {
                        // The activity is started first, and then the popup is dismissed.
                        AlraVoRDActivity.start(context)
                        infoDialog?.dismiss()
                    }
                    .cancelAction { infoDialog?.dismiss() }
                    .cancelText(context.getString(StringIds.promotionCancelText))
                    .show((context as AppCompatActivity).supportFragmentManager)
        }
        // The base primary action runs after the popup has been shown.
        super.onPrimaryAction()
    }

    override fun hasLoadingView() = false

    override fun getLayoutResId(): Int = LayoutIds.promotionLayout

    override val widgetName = "alraVoPromotion"

    override fun showLoading(loading: Boolean) {
        // post queues the change on the view's UI thread. INVISIBLE keeps each hidden view's
        // layout space, so the widget keeps its size while the spinner swaps in.
        loadingView.post {
            if (loading) {
                titleView.visibility = View.INVISIBLE
                iconView.visibility = View.INVISIBLE
                chevronView.visibility = View.INVISIBLE
                loadingView.visibility = View.VISIBLE
            } else {
                titleView.visibility = View.VISIBLE
                iconView.visibility = View.VISIBLE
                chevronView.visibility = View.VISIBLE
                loadingView.visibility = View.INVISIBLE
            }
        }
    }
    // endregion /////////////////////////////////////////////////////////////////////////////////
}
