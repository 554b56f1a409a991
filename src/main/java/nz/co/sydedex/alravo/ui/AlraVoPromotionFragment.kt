/*
 * Dashboard widget that shows a promotion title supplied by a presenter and, on its primary
 * action, offers a popup that either opens AlraVoActivity or asks the presenter to load the widget
 * again. bindViews looks up the child views, obtains the presenter through the application's
 * visitor if none is set yet, and attaches itself. The presenter then drives showLoading and
 * showWidget. Every presenter call is a safe call, so while it is null they do nothing.
 */
package nz.co.sydedex.alravo.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import errors.ApiError
import app.base.DashboardWidget
import alravo.R.drawable as DrawableIds
import alravo.AlraVoVisitor
import alravo.R.id as IdRes
import alravo.R.layout as LayoutIds
import alravo.R.string as StringIds
import javax.inject.Inject
import nz.co.sydedex.alravo.domain.model.AlraVoWidget
import app.popup.PopupDialogFragment
import app.ralnedex.AlraVoWidgetPresenter
import app.ralnedex.AlraVoWidgetView

class AlraVoPromotionFragment : DashboardWidget(), AlraVoWidgetView {

    /**
     * Plain mutable field so injection can assign it; it stays null until the application's
     * visitor fills it in registerPresenter.
     */
    @JvmField
    @Inject
    var presenter: AlraVoWidgetPresenter? = null

    private lateinit var titleView: TextView
    private lateinit var loadingView: ProgressBar
    private lateinit var iconView: ImageView
    private lateinit var chevronView: ImageView
    /**
     * Popup shown most recently by onPrimaryAction, kept so its button actions can dismiss it.
     */
    private var dialog: PopupDialogFragment? = null

    private fun registerPresenter() {
        // Asks for injection only while no presenter is set, so repeated binding does not inject
        // twice; reads titleView's context, so titleView must already be bound.
        if (presenter == null) {
            // The application component injects the presenter into this widget
            val app = titleView.context.applicationContext as AlraVoVisitor?
            app?.accept(this)
        }
    }

    private fun applyLoadingState(loading: Boolean) {
        // INVISIBLE rather than GONE keeps each view's space, so the widget keeps its size while
        // the spinner takes over.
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

    override fun inflateContent(inflater: LayoutInflater, parent: ViewGroup) {
        inflater.inflate(LayoutIds.promotionContent, parent)
    }

    override fun getListContainerId(): Int = IdRes.listContainer

    override fun bindViews(view: View) {
        titleView = view.findViewById(IdRes.title)
        loadingView = view.findViewById(IdRes.loading)
        iconView = view.findViewById(IdRes.icon)
        chevronView = view.findViewById(IdRes.chevron)
        registerPresenter()
        presenter?.attachView(this)
    }

    override fun refreshData() {
        presenter?.detachView()
    }

    override fun onPrimaryAction() {
        val context: Context = titleView.context
        // The button lambdas read this field when tapped, after show has returned and the field
        // holds this popup.
        dialog = PopupDialogFragment.Builder()
            .headerImage(DrawableIds.promotionHeader)
            .title(HtmlCompat.fromHtml(context.getString(StringIds.promotionTitle), HtmlCompat.FROM_HTML_MODE_LEGACY))
            .subtitle(HtmlCompat.fromHtml(context.getString(StringIds.promotionSubtitle), HtmlCompat.FROM_HTML_MODE_LEGACY))
            .okText(context.getString(StringIds.promotionOk))
            .okAction {
                AlraVoActivity.start(context)
                dialog?.dismiss()
            }
            .cancelAction {
                presenter?.loadWidget()
                dialog?.dismiss()
            }
            .cancelText(context.getString(StringIds.promotionCancel))
            .show((context as AppCompatActivity).supportFragmentManager)
        super.onPrimaryAction()
    }

    override fun getLayoutResId(): Int = LayoutIds.promotionWidget

    override fun hasLoadingView(): Boolean = false

    override val widgetName: String = "alraVoPromotion"

    override fun showLoading(isLoading: Boolean) {
        // Posting defers the change to the view's message queue, so this may be called from any
        // thread; the last posted state wins.
        loadingView.post { applyLoadingState(isLoading) }
    }

    override fun showWidget(widget: AlraVoWidget) {
        titleView.text = widget.title
        markInitialized()
    }

    override fun showError(error: ApiError?) {
    }
}
