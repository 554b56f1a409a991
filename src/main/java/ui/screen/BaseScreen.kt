package ui.screen

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.LinearLayoutCompat
import errors.ApiError
import app.presenter.PresenterView
import app.ui.res.R.dimen as ResDimen
import app.ui.res.R.id as ResId
import app.ui.res.R.layout as ResLayout
import app.ui.res.R.string as ResString
import app.ui.util.resourcesDpToPx as dpToPx

/**
 * Base for list-style screens. createView must run before anything that reads view, resources or
 * the lazy fields below.
 */
abstract class BaseScreen : PresenterView {

    private var counterView: TextView? = null

    private var contentContainer: ViewGroup? = null
    private var footerContainer: ViewGroup? = null

    // Optional: root loading + error UI (only used if hasLoadingView() == true)
    private var loadingView: View? = null
    private var errorTextView: TextView? = null
    private var errorRetryView: View? = null

    /**
     * Once markInitialized has run, showError no longer shows errors, though passing null still
     * hides the error views.
     */
    private var initialized: Boolean = false

    // root view of this screen, set in createView()
    protected lateinit var view: View

    // cached derived views
    private val containerLayout: LinearLayoutCompat by lazy { view.findViewById(getToolbarId()) }

    // cached dimensions / elevation
    private val paddingLarge: Int by lazy(LazyThreadSafetyMode.NONE) { resources.getDimension(ResDimen.padding_large).toInt() }
    /**
     * Resources come from view, so these are resolved lazily on first use. NONE drops the lock, so
     * the first read must not race across threads.
     */
    private val paddingMedium: Int by lazy(LazyThreadSafetyMode.NONE) { resources.getDimension(ResDimen.padding_medium).toInt() }
    private val paddingSmall: Int by lazy(LazyThreadSafetyMode.NONE) { resources.getDimension(ResDimen.padding_small).toInt() }
    /**
     * 6dp scaled by display density, for example 12px at a density of 2.
     */
    private val cornerRadius: Float by lazy(LazyThreadSafetyMode.NONE) { resources.dpToPx(6f) }

    private val resources: Resources
        get() = view.resources

    /**
     * Steps run in a fixed order. view is assigned before inflateContent, the loading layout is
     * added after the content, and bindViews runs last, once containers and title are set.
     */
    fun createView(parent: ViewGroup): View {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false, so the caller must add the returned root to parent.
        val view = inflater.inflate(getLayoutResId(), parent, false)

        this.view = view

        // One group receives both the subclass content and the loading/error layout.
        val container = view.findViewById<ViewGroup>(getListContainerId())

        // Root click wiring
        if (isRootClickable()) {
            view.setOnClickListener { onPrimaryAction() }
        }

        // Inflate content group
        inflateContent(inflater, container)

        // ---- Loading + Error support (centralised) ----
        if (hasLoadingView()) {
            // inflate the loading / error layout into the content group
            val loadingRoot = inflater.inflate(ResLayout.screen_base_loading, container)

            loadingView = loadingRoot.findViewById(ResId.drFScreenLoading)
            errorTextView = loadingRoot.findViewById(ResId.drFScreenErrorText)
            errorRetryView = loadingRoot.findViewById(ResId.drFScreenErrorRetry)

            errorRetryView?.setOnClickListener { onSecondaryAction() }
        }

        // Missing ids yield null here, which the setters accept.
        val contentContainer = view.findViewById<ViewGroup>(getContentContainerId())
        setContentContainer(contentContainer)

        val footerContainer = view.findViewById<ViewGroup>(getFooterContainerId())
        setFooterContainer(footerContainer)

        val counterView = view.findViewById<TextView>(getTitleId())
        setTitleView(counterView)

        bindViews(view)
        return view
    }

    protected abstract fun inflateContent(
        inflater: LayoutInflater,
        parent: ViewGroup,
    )

    protected abstract fun bindViews(view: View)

    abstract fun refreshData()

    /**
     * Override to change the container id handed to [setContentContainer].
     */
    @IdRes
    protected open fun getContentContainerId(): Int {
        return ResId.drFContentContainer
    }

    /**
     * Override to change the container id handed to [setFooterContainer].
     */
    @IdRes
    protected open fun getFooterContainerId(): Int {
        return ResId.drFFooterContentContainer
    }

    /**
     * Whether the root view of this screen should be clickable (i.e act like a button)
     */
    open fun isRootClickable(): Boolean = true

    /**
     * Override to inflate another layout for this screen
     */
    @LayoutRes
    protected open fun getLayoutResId(): Int {
        return ResLayout.screen_base
    }

    @IdRes
    protected open fun getTitleId(): Int {
        return ResId.drFScreenTitle
    }

    /**
     * Id of the group that [inflateContent] inflates into
     */
    @IdRes
    protected open fun getListContainerId(): Int {
        return ResId.drFListContainer
    }

    /**
     * Id of the container layout looked up from the root view
     */
    @IdRes
    protected open fun getToolbarId(): Int {
        return ResId.drFMainContainer
    }

    protected open fun setContentContainer(container: ViewGroup?) {
        contentContainer = container
    }

    protected open fun setFooterContainer(container: ViewGroup?) {
        footerContainer = container
    }

    protected open fun setTitleView(counterView: TextView?) {
        this.counterView = counterView
    }

    // Loading / error support
    protected open fun hasLoadingView(): Boolean = true

    /**
     * Every loading change, on or off, also hides any error.
     */
    override fun showLoading(loading: Boolean) {
        loadingView?.visibility = if (loading) View.VISIBLE else View.GONE
        // Clear any previous error
        showError(null)
    }

    override fun showError(error: ApiError?) {
        if (error == null) {
            errorTextView?.visibility = View.GONE
            errorRetryView?.visibility = View.GONE
        } else {
            // Text and visibility change only before markInitialized. After it, a non-null error
            // leaves the views untouched.
            if (!initialized) {
                errorTextView?.setText(
                    if (error == ApiError.ErrorType) {
                        ResString.error_network
                    } else {
                        ResString.error_generic
                    },
                )

                errorTextView?.visibility = View.VISIBLE
                errorRetryView?.visibility = View.VISIBLE
            }
        }
    }

    protected fun isInitialized(): Boolean {
        return initialized
    }

    protected open fun markInitialized() {
        initialized = true
    }

    protected fun getErrorTextView(): TextView? {
        return errorTextView
    }

    protected fun getErrorRetryView(): View? {
        return errorRetryView
    }

    /**
     * Called when the root view is clicked
     */
    protected open fun onPrimaryAction() {}

    /**
     * Called when the error retry view is clicked
     */
    protected open fun onSecondaryAction() {}
}
