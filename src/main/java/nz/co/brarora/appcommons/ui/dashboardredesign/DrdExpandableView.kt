/*
 * A vertical layout that inflates a fixed frame with header and body containers, fills them from
 * layout resources named in XML, and expands or collapses by showing or hiding the body and
 * switching the background colour. applyAttributes must store the attribute values before refresh
 * reads them. refresh runs from init and again on every invalidate(), each time re-inflating the
 * header and body and resetting the expanded state to initExpanded. The public setters only store
 * values, which take effect on the next refresh.
 */
package nz.co.brarora.appcommons.ui.dashboardredesign

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import res.R

class DrdExpandableView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val headerContainer: FrameLayout
    private val bodyContainer: FrameLayout
    private val contentLayout: RelativeLayout
    private var expanded: Boolean = false
    private var initExpanded: Boolean = false
    /**
     * Default of 400 ms, the same as the attribute's fallback.
     */
    private var expandAnimationDuration: Long = 400L
    /**
     * Both background fields hold colour resource ids, not colour ints; they are resolved through
     * ContextCompat.getColor when applied.
     */
    private var expandedBackground: Int = android.R.color.transparent
    private var collapsedBackground: Int = android.R.color.transparent
    /**
     * -1 means no layout is set, and refresh leaves that container alone.
     */
    private var headerLayout: Int = -1
    private var bodyLayout: Int = -1

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.drd_expandable_layout, this)

        headerContainer = findViewById(R.id.elHeaderView)
        bodyContainer = findViewById(R.id.elBodyView)
        contentLayout = findViewById(R.id.relEL)
        // Must run before refresh, which reads every field set here.
        applyAttributes(attrs)
        refresh()
    }

    private fun setChildrenEnabled(enable: Boolean) {
        headerContainer.isEnabled = enable
        bodyContainer.isEnabled = enable
    }

    fun setClickable() {
        headerContainer.isEnabled = true
        bodyContainer.isEnabled = true

    }

    fun setExpandable(expandable: Boolean) {
        setChildrenEnabled(expandable)

    }


    private fun applyAttributes(attrs: AttributeSet?) {
        // With null attrs, as when built in code, the defaults stay.
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.DrdExpandableView)

            setExpandAnimationDuration(typedArray.getInt(R.styleable.DrdExpandableView_expandAnimationDuration, 400).toLong())

            setExpandedBackground(
                typedArray.getResourceId(
                    R.styleable.DrdExpandableView_expandedBackground,
                    android.R.color.transparent
                )
            )

            setCollapsedBackground(
                typedArray.getResourceId(
                    R.styleable.DrdExpandableView_collapsedBackground,
                    android.R.color.transparent
                )
            )

            setInitExpanded(typedArray.getBoolean(R.styleable.DrdExpandableView_initExpanded, false))
            setHeaderLayout(typedArray.getResourceId(R.styleable.DrdExpandableView_headerLayout, -1))
            setBodyLayout(typedArray.getResourceId(R.styleable.DrdExpandableView_bodyLayout, -1))

            typedArray.recycle()
        }
    }

    private fun refresh() {
        // Starts with the collapsed colour; setExpanded below may replace it.
        setBackgroundColor(getCollapsedBgColor())

        if (headerLayout != -1) {
            // Removing the old children first keeps repeated refreshes from stacking copies of the
            // header.
            headerContainer.removeAllViews()
            LayoutInflater.from(context).inflate(headerLayout, headerContainer)
        }

        if (bodyLayout != -1) {
            bodyContainer.removeAllViews()
            LayoutInflater.from(context).inflate(bodyLayout, bodyContainer)

            // With a body present, the containers are enabled and the expanded state is reset to
            // initExpanded on every refresh.
            setExpandable(true)
            setExpanded(initExpanded)
        } else {
            // Without a body, the containers are still enabled, but the expanded state and
            // visibility are left as they are.
            setClickable()
        }
    }

    private fun getCollapsedBgColor(): Int {
        return ContextCompat.getColor(context, collapsedBackground)
    }

    private fun getExpandedBgColor(): Int {
        return ContextCompat.getColor(context, expandedBackground)
    }

    fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
        if (this.expanded) {
            setBackgroundColor(getExpandedBgColor())
            bodyContainer.visibility = View.VISIBLE
        } else {
            setBackgroundColor(getCollapsedBgColor())
            // GONE takes the body out of the layout, so the view shrinks to the header.
            bodyContainer.visibility = View.GONE
        }
    }

    override fun invalidate() {
        super.invalidate()
        // Each invalidate also runs refresh, which re-inflates the header and body views and
        // resets expansion to initExpanded.
        refresh()
    }

    fun setExpandAnimationDuration(expandAnimationDuration: Long) {
        this.expandAnimationDuration = expandAnimationDuration
    }

    fun setExpandedBackground(expandedBackground: Int) {
        this.expandedBackground = expandedBackground

    }

    fun setCollapsedBackground(collapsedBackground: Int) {
        this.collapsedBackground = collapsedBackground

    }

    fun setInitExpanded(initExpanded: Boolean) {
        this.initExpanded = initExpanded
    }

    fun setBodyLayout(bodyLayout: Int) {
        this.bodyLayout = bodyLayout
    }

    fun setHeaderLayout(headerLayout: Int) {
        this.headerLayout = headerLayout
    }
}
