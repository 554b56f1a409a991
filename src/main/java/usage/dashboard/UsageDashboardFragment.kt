/*
 * Shows a usage dashboard as a vertical stack of widget screens built from registered blueprints,
 * plus an error panel that also serves for add-electricity prompts. The injected presenter is
 * attached in onViewCreated once every view is found and detached in onDestroyView. While attached
 * it drives the screen through showUsage, setUsageVisible, showAddElectricityMessage and onError.
 * Each showUsage rebuilds all widgets: the previous controllers get refreshData and are dropped,
 * the container is emptied, and new instances are laid out each below the one before.
 */
package usage.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.badge.BadgeBlueprint
import app.base.BaseErrorFragment
import app.blueprint.BlueprintRegistry
import errors.ApiError
import app.pager.FragmentCallbacks
import app.ui.util.setLeftDrawable
import app.ui.util.setVisible
import app.ui.util.fadeIn as startFadeIn
import app.usage.dashboard.UsageDashboardPresenter
import app.usage.dashboard.UsageDashboardView
import nz.co.sydedex.genesis.feature.usage.common.model.EnergyIqFeatures
import nz.co.sydedex.genesis.feature.usage.dashboard.model.UsageDashboard
import ui.screen.BaseScreen
import ui.snackbar.CustomSnackbar

open class UsageDashboardFragment : BaseErrorFragment(), UsageDashboardView, FragmentCallbacks {
    @javax.inject.Inject
    lateinit var presenter: UsageDashboardPresenter

    private lateinit var usageTabContainer: View
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var errorIcon: ImageView
    private lateinit var errorAction: Button
    private lateinit var widgetsContainer: ViewGroup
    /**
     * Backing field for the snackbar property, so the base fragment can keep and replace the
     * current snackbar.
     */
    private var currentSnackbar: CustomSnackbar? = null
    /**
     * Screens from the latest render, kept so the next render can call refreshData on them before
     * they are discarded.
     */
    private val widgetControllers = mutableListOf<BaseScreen>()
    private lateinit var addressText: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.j, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        usageTabContainer = view.findViewById(R.id.N0)

        widgetsContainer = view.findViewById(R.id.O0)

        swipeRefreshLayout = view.findViewById(R.id.P0)
        swipeRefreshLayout.setOnRefreshListener {
            presenter.onPause()
        }
        errorIcon = usageTabContainer.findViewById(R.id.u)
        errorAction = usageTabContainer.findViewById(R.id.x)
        addressText = usageTabContainer.findViewById(R.id.c)

        // Attaching comes last so that any call back from the presenter finds every lateinit view
        // already assigned.
        presenter.attachView(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
    }

    override fun showUsage(usage: UsageDashboard) {
        // Hides any error panel before rendering the new data.
        setErrorVisible(false)
        renderWidgets(usage.widgets)
        addressText.text = usage.address
    }

    private fun renderWidgets(widgetViewModels: List<UsageDashboard.UsageWidget>) {
        widgetControllers.forEach { it.refreshData() }
        widgetControllers.clear()

        widgetsContainer.removeAllViews()

        // Read once per render; toInt drops the fractional part of the pixel size.
        val widgetSpacing = resources.getDimension(R.dimen.a).toInt()

        var previousView: View? = null

        // Widget types with no blueprint in the registry are skipped, and previousView keeps the
        // last placed view, so the next widget stacks under it.
        widgetViewModels.forEach { widget ->
            val blueprint = BlueprintRegistry.find(widget.type) ?: return@forEach

            // newInstance needs a public no-argument constructor on the blueprint's class.
            // bindWidget runs before createView so that subclasses can configure the instance
            // first.
            val instance = blueprint.clazz.newInstance()
            bindWidget(instance, blueprint, widget)

            val view = instance.createView(widgetsContainer)
            // A generated id is required because the next widget refers to this view in its BELOW
            // rule.
            view.id = View.generateViewId()
            // The title and icon are set only when the widget layout contains this TextView, and
            // only the first entry of iconsForTitle is used.
            view.findViewById<TextView>(R.id.m1)?.run {
                text = widget.title
                blueprint.iconsForTitle.firstOrNull()?.let { iconRes ->
                    setLeftDrawable(iconRes)
                }
            }
            // The k0 view is shown only when the screen reports its root as clickable.
            view.findViewById<View>(R.id.k0)?.setVisible(instance.isRootClickable())

            // The first widget is added with default params at the top. Each later one gets
            // MATCH_PARENT width, WRAP_CONTENT height, a BELOW rule on the previous view and a top
            // margin of R.dimen.a. For widgets A, B and C, B sits below A and C below B.
            previousView?.let {
                val layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                layoutParams.addRule(RelativeLayout.BELOW, it.id)
                layoutParams.topMargin = widgetSpacing
                widgetsContainer.addView(view, layoutParams)
            } ?: widgetsContainer.addView(view)

            widgetControllers.add(instance)
            previousView = view
        }
    }

    /** Optionally bind additional parameters to the instance. */
    protected open fun bindWidget(instance: BaseScreen, blueprint: BadgeBlueprint, item: UsageDashboard.UsageWidget) {
        /* Nothing to do by default. */
    }

    override fun setUsageVisible(visible: Boolean) {
        swipeRefreshLayout.setVisible(visible)
    }

    override val refreshLayout: SwipeRefreshLayout
        get() = swipeRefreshLayout

    /**
     * Reuses the error panel as a prompt: the icon and errorAction are shown with the message
     * text, and the action button opens message.url through the presenter.
     */
    override fun showAddElectricityMessage(message: EnergyIqFeatures.AddElectricityMessage) {
        setErrorVisible(true)
        errorIcon.setVisible(true)
        titleView?.text = message.title
        subtitleView?.text = message.subTitle

        errorAction.setVisible(true)
        errorAction.text = message.action
        actionButton?.setOnClickListener { presenter.openUrl(message.url) }

        errorIcon.setImageDrawable(ContextCompat.getDrawable(errorIcon.context, R.drawable.e))
    }

    /**
     * After the base error handling, the action button retries by calling presenter.onInitialize.
     */
    override fun onError(error: ApiError?) {
        super.onError(error)
        actionButton?.setOnClickListener { presenter.onInitialize() }
    }

    /**
     * Snackbars shown by the base fragment are anchored to the swipe layout.
     */
    override val anchorView: View
        get() = swipeRefreshLayout

    override var snackbar: CustomSnackbar?
        get() = currentSnackbar
        set(snackbar) {
            currentSnackbar = snackbar
        }

    override fun onHomePressed() {
        presenter.onResume()
    }

    /**
     * This fragment reads no arguments.
     */
    @Suppress("EmptyFunctionBlock")
    override fun onArgumentsReceived(arguments: Bundle) {
    }

    /**
     * Hides every item each time the options menu is prepared.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        for (i in 0 until menu.size()) {
            menu.getItem(i).isVisible = false
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.dismissView()
        (activity as? AppCompatActivity)?.run {
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
            supportActionBar?.setDisplayShowHomeEnabled(false)
        }
    }

    /**
     * The panel fades in only when shown; hiding happens at once.
     */
    private fun setErrorVisible(visible: Boolean) {
        errorView?.setVisible(visible)
        if (visible) errorView?.startFadeIn()
    }
}
