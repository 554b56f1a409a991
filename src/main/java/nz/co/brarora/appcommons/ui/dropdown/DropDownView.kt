package nz.co.brarora.appcommons.ui.dropdown

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import res.R.color as ResColor
import res.R.drawable as ResDrawable
import res.R.id as ResId
import res.R.layout as ResLayout
import res.ResStyleable

/**
 * Custom drop down list view built with two containers and an icon. One container for the header
 * and the other for the body.
 *
 * Both header and body containers are inflated from the configured layout resources.
 */
internal class DropDownView : LinearLayout, View.OnClickListener {

    /**
     * Child views are looked up before readAttributes, because its setters touch expandIcon.
     * setupViews runs last because it needs the layouts read from the attributes.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(ResLayout.dropDownView, this)

        expandIcon = findViewById(ResId.dropDownIcon)
        expandIcon.setOnClickListener(this)

        findViewById<FrameLayout>(ResId.dropDownHeader).let {
            headerContainer = it
            it.setOnClickListener(this)
        }

        findViewById<FrameLayout>(ResId.dropDownBody).let {
            bodyContainer = it
            // The body also toggles on click, so tapping expanded content collapses it.
            it.setOnClickListener(this)
        }

        readAttributes(attrs)
        setupViews()
    }

    private lateinit var headerContainer: View
    private lateinit var bodyContainer: View
    private lateinit var expandIcon: ImageView

    /**
     * Property initializers run before this constructor body, so these defaults are already in
     * place when readAttributes overrides them.
     */
    private var bodyLayout = -1 // -1 means no layout set
    private var headerLayout = -1 // -1 means no layout set
    private var expandDuration = 400L
    private var endRotationAngle = 180f
    private var iconResource = DEFAULT_ICON_RES
    private var iconTint = DEFAULT_ICON_TINT
    private var startRotationAngle = 0f
    private var rotationDuration = 200L
    private var initExpanded = false

    private var expandedBackground = android.R.color.transparent
    private var collapsedBackground = android.R.color.transparent

    private fun getCollapsedBgColor() = ContextCompat.getColor(context, collapsedBackground)

    private fun getExpandedBgColor() = ContextCompat.getColor(context, expandedBackground)

    /**
     * isExpanded is the state being left. Collapsing rotates from the end angle back to the start
     * angle, and expanding does the reverse.
     */
    private fun rotateIcon(isExpanded: Boolean) {
        val rotate = RotateAnimation(
            if (isExpanded) endRotationAngle else startRotationAngle,
            if (isExpanded) startRotationAngle else endRotationAngle,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f
        )

        rotate.interpolator = DecelerateInterpolator()
        rotate.duration = rotationDuration
        // The animation does not change the view's rotation property. Without fillAfter the icon
        // would snap back to its drawn angle.
        rotate.fillAfter = true

        expandIcon.startAnimation(rotate)
    }

    private fun animateBackground(isExpanded: Boolean) {
        val colorAnimation = ValueAnimator.ofObject(
            ArgbEvaluator(),
            if (isExpanded) getExpandedBgColor() else getCollapsedBgColor(),
            if (isExpanded) getCollapsedBgColor() else getExpandedBgColor()
        )

        colorAnimation.apply {
            duration = expandDuration
            addUpdateListener {
                val bgColor = it.animatedValue as Int
                setBackgroundColor(bgColor)
            }
            start()
        }
    }

    private fun animateExpand() {
        // The body is GONE while collapsed, so it is measured here at the current width with
        // unbounded height to get its full content height.
        val widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
        val heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)

        bodyContainer.measure(widthSpec, heightSpec)

        val targetHeight = bodyContainer.measuredHeight
        animateHeight(bodyContainer, 0, targetHeight)
    }

    private fun animateCollapse() {
        val currentHeight = bodyContainer.height
        animateHeight(bodyContainer, currentHeight, 0)
    }

    private fun animateHeight(view: View, from: Int, to: Int) {
        ValueAnimator.ofInt(from, to).apply {
            interpolator = DecelerateInterpolator()

            addUpdateListener {
                val value = it.animatedValue as Int
                // Sets a fixed pixel height, which the body keeps after the animation ends.
                view.layoutParams.height = value
                view.requestLayout()

                // Fade in while expanding
                if (to > 0) {
                    view.visibility = View.VISIBLE
                    view.alpha = (value).toFloat() / (to).toFloat()
                }
            }

            addListener(object : Animator.AnimatorListener {

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}

                override fun onAnimationStart(animation: Animator) {
                    // Controls are disabled during the animation so a second click cannot start a
                    // conflicting animation from a half-way visibility state.
                    setControlsEnabled(false)
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Ending a collapse at GONE is what makes the next onClick read the state as
                    // collapsed.
                    if (to == 0) {
                        view.visibility = View.GONE
                    }

                    // Controls come back only if the icon is visible, so a non-expandable drop
                    // down stays disabled.
                    setControlsEnabled(expandIcon.visibility == View.VISIBLE)
                }
            })

            duration = expandDuration
            start()
        }
    }

    private fun readAttributes(attrs: AttributeSet?) {
        if (attrs == null) {
            return
        }

        // Each fallback here matches the corresponding field default. The TypedArray must be
        // recycled once it has been read.
        context.obtainStyledAttributes(attrs, ResStyleable.dropDownView).apply {
            setExpandAnimationDuration(getInt(ResStyleable.dropDownViewExpandDuration, 400).toLong())
            setRotationAnimationDuration(getInt(ResStyleable.dropDownViewRotationDuration, 200).toLong())
            setStartRotationAngle(getFloat(ResStyleable.dropDownViewStartRotationAngle, 0f))
            setEndRotationAngle(getFloat(ResStyleable.dropDownViewEndRotationAngle, 180f))
            setIconTint(getResourceId(ResStyleable.dropDownViewIconTint, ResColor.dropDownIconTint))
            setIconResource(getResourceId(ResStyleable.dropDownViewIconResource, ResDrawable.dropDownIcon))
            setExpandedBackground(getResourceId(ResStyleable.dropDownViewExpandedBackground, android.R.color.transparent))
            setCollapsedBackground(getResourceId(ResStyleable.dropDownViewCollapsedBackground, android.R.color.transparent))
            setInitExpanded(getBoolean(ResStyleable.dropDownViewInitExpanded, false))
            setHeaderLayout(getResourceId(ResStyleable.dropDownViewHeaderLayout, -1))
            setBodyLayout(getResourceId(ResStyleable.dropDownViewBodyLayout, -1))
            recycle()
        }
    }

    private fun setControlsEnabled(enabled: Boolean) {
        headerContainer.isEnabled = enabled
        bodyContainer.isEnabled = enabled
        expandIcon.isEnabled = enabled
    }

    /**
     * Runs from the constructor and from every invalidate() call, rebuilding the header and body
     * and resetting the state each time.
     */
    private fun setupViews() {
        // Reset the background color to collapsed state
        setBackgroundColor(getCollapsedBgColor())

        if (headerLayout != -1) {
            (headerContainer as FrameLayout).apply {
                // Clearing first keeps repeated calls from stacking duplicate inflated content.
                removeAllViews()
                LayoutInflater.from(context).inflate(headerLayout, this)
            }
        }

        if (bodyLayout != -1) {
            (bodyContainer as FrameLayout).apply {
                removeAllViews()
                LayoutInflater.from(context).inflate(bodyLayout, this)
            }

            setExpandable(true) // Considering the drop down is expandable
            setExpanded(initExpanded) // Apply the initial expanded state
            // rotateIcon takes the state being left, so negating it leaves the icon at the end
            // angle when expanded and at the start angle when collapsed.
            rotateIcon(initExpanded.not()) // Actual expanded state
        } else {
            // Upon inflating and no body layout exists, then collapse and remove icon
            setExpanded(false)
            // Hides the icon and disables the header, body and icon clicks.
            setExpandable(false)
        }
    }

    /*
        Invalidate drop down view by updating container contents.
     */
    override fun invalidate() {
        super.invalidate()
        // Every invalidate() call re-inflates the header and body and re-applies initExpanded,
        // discarding the current expanded state.
        setupViews()
    }

    /**
     * Sets the drop down view to an expanded or collapsed mode.
     */
    fun setExpanded(isExpanded: Boolean) {
        // Applies immediately, with no animation, and does not rotate the icon.
        if (isExpanded) {
            setBackgroundColor(getExpandedBgColor())
            bodyContainer.visibility = View.VISIBLE
        } else {
            setBackgroundColor(getCollapsedBgColor())
            bodyContainer.visibility = View.GONE
        }
    }

    override fun onClick(view: View) {
        // Body visibility is the only record of whether the drop down is expanded.
        val isExpanded = bodyContainer.visibility == View.VISIBLE

        // Animate them all together
        animateBackground(isExpanded)
        rotateIcon(isExpanded)

        if (isExpanded) {
            animateCollapse()
        } else {
            animateExpand()
        }
    }

    fun setBodyLayout(layoutResId: Int) {
        bodyLayout = layoutResId
    }

    /**
     * Collapsed drop down layout background.
     */
    fun setCollapsedBackground(colorResId: Int) {
        collapsedBackground = colorResId
    }

    /**
     * Rotation angle applied to the icon at the end of rotation animation. Default value is 180.
     */
    fun setEndRotationAngle(angle: Float) {
        endRotationAngle = angle
    }

    /**
     * Animation duration for the expand / collapse.
     */
    fun setExpandAnimationDuration(duration: Long) {
        expandDuration = duration
    }

    /**
     * Sets the boolean to show or hide the icon box. When hidden (false), the drop down list is
     * not promoted to an expanded and collapsed mode and remains a fixed height.
     */
    fun setExpandable(expandable: Boolean) {
        // The icon's visibility also decides whether controls are re-enabled when an expand or
        // collapse animation ends.
        expandIcon.visibility = if (expandable) View.VISIBLE else View.GONE
        setControlsEnabled(expandable)
    }

    /**
     * Expanded drop down layout background.
     */
    fun setExpandedBackground(colorResId: Int) {
        expandedBackground = colorResId
    }

    fun setHeaderLayout(layoutResId: Int) {
        headerLayout = layoutResId
    }

    /**
     * Expand icon resource. Override the default resource from drawable.
     */
    fun setIconResource(drawableResId: Int) {
        iconResource = drawableResId
        expandIcon.setImageResource(iconResource)
        expandIcon.invalidate()
    }

    /**
     * Indicator icon tint colour.
     */
    fun setIconTint(colorResId: Int) {
        iconTint = colorResId
        // colorResId is a colour resource, resolved against the current theme.
        expandIcon.setColorFilter(resources.getColor(iconTint, context.theme))
    }

    /**
     * Boolean to set the initial expanded state of the module.
     */
    fun setInitExpanded(expanded: Boolean) {
        initExpanded = expanded
    }

    /**
     * Animation duration for the icon rotation.
     */
    fun setRotationAnimationDuration(duration: Long) {
        rotationDuration = duration
    }

    /**
     * Rotation angle applied to the icon at the start of the rotation animation. Default value is 0.
     */
    fun setStartRotationAngle(angle: Float) {
        startRotationAngle = angle
    }

    companion object {
        private val DEFAULT_ICON_RES = ResDrawable.dropDownIcon

        private val DEFAULT_ICON_TINT = ResColor.dropDownIconTint
    }
}
