/*
 * Draws a tappable anchor, a circular hit area with an icon, that opens and closes a
 * DrdCalloutView placed beside it inside a ConstraintLayout: by default the anchor's own parent,
 * or a container given through setTooltipParentContainer. Styled attributes are read in init into
 * private fields, and the control* setters mostly call refreshLayout to re-centre the hit area and
 * rebuild its ripple. Callers supply content through setTooltipContent, setTooltipContentView or
 * setTooltipLayout before show; show moves that content into a new callout and constrains it to
 * the anchor, and hide removes the callout again. Global layout listeners, one per view in a map,
 * shift top or bottom callouts away from the container edges and cap the content label's width
 * once real sizes are known. A separate container must be set before the view is attached, or the
 * attach-time parent check applies.
 */
package nz.co.brarora.appcommons.ui.dashboardredesign

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import java.util.HashMap
import kotlin.math.abs
import kotlin.math.min
import resources.R.style as ResStyle
import resources.R.styleable as ResStyleable
/**
 * A FrameLayout whose only child is hitArea, which in turn holds icon; the callout itself never
 * becomes a child of this view.
 */
class DrdCalloutAnchorView(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attr, defStyleAttr, defStyleRes) {

    constructor(context: Context) : this(context, null)

    /**
     * Used by layout inflation; the zero style values make init fall back to DEFAULT_STYLE_RES.
     */
    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)

    interface EventListener

    /**
     * Each position names where the callout sits relative to the anchor, and its beak points back
     * at the anchor, so a callout above the anchor gets a beak from its bottom. init indexes
     * values() with an integer attribute, so the XML enum values must match these ordinals, 0 to
     * 3.
     */
    enum class CalloutPosition(val beakDirection: DrdCalloutView.BeakDirection) {
        TOP_OF_CALLOUT_ANCHOR(DrdCalloutView.BeakDirection.FROM_BOTTOM),
        RIGHT_OF_CALLOUT_ANCHOR(DrdCalloutView.BeakDirection.FROM_LEFT),
        BOTTOM_OF_CALLOUT_ANCHOR(DrdCalloutView.BeakDirection.FROM_TOP),
        LEFT_OF_CALLOUT_ANCHOR(DrdCalloutView.BeakDirection.FROM_RIGHT)
    }

    companion object {
        private val LOG_TAG = DrdCalloutAnchorView::class.simpleName.toString()
        private val DEFAULT_STYLE_RES = ResStyle.DrdCalloutAnchorViewDefaultStyle

        private val REGULAR_TYPEFACE = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
        private val BOLD_TYPEFACE = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)

        private val DEFAULT_POSITION = CalloutPosition.TOP_OF_CALLOUT_ANCHOR
        /**
         * A resource id, not a duration; calloutContentAnimationDurationTime resolves it through
         * getInteger.
         */
        private val SHORT_ANIM_DURATION = android.R.integer.config_shortAnimTime
    }

    /**
     * These zero defaults are the fallbacks for the styled-attribute reads in init; for the colour
     * fields, 0 is fully transparent.
     */
    private var anchorHitAreaColor: Int = 0
    private var calloutBackgroundColor: Int = 0
    private var contentLabelTextSize: Int = 0
    private var contentLabelLineHeight: Int = 0
    private var contentLabelTextColor: Int = 0
    private var contentLabelTypeface: Typeface = REGULAR_TYPEFACE
    private var confirmationLabelTextSize: Int = 0
    private var confirmationLabelTextColor: Int = 0
    private var confirmationLabelTypeface: Typeface = BOLD_TYPEFACE
    /**
     * Read only when show builds a new callout, so a change takes effect on the next callout
     * created.
     */
    private var calloutPosition = DEFAULT_POSITION
    private var calloutContentAnimationDurationTime: Long =
        resources.getInteger(SHORT_ANIM_DURATION).toLong()
    /**
     * Non-null from show until hide finishes its removal; toggleCallout uses this to choose
     * between show and hide.
     */
    private var calloutView: DrdCalloutView? = null

    /**
     * Reused for every callout: show detaches it from its previous parent before placing it in the
     * new callout.
     */
    private var tooltipContentView: View? = null
    /**
     * When set, callouts go here instead of into the anchor's parent, and an invisible overlay at
     * the anchor's position becomes the constraint target, because the anchor is not a direct
     * child of this container.
     */
    private var tooltipParentContainer: ConstraintLayout? = null
    private var overlayView: View? = null

    /**
     * Zero means the attribute was absent; both ids are applied in onAttachedToWindow, not in
     * init.
     */
    private var iconResId: Int? = null
    private var tooltipLayoutResId: Int? = null

    /**
     * Setters that call refreshLayout only change what is drawn now through the hit-area ripple
     * colour; the callout and label values are read later, when show or setTooltipContent builds
     * new views.
     */
    var controlAnchorHitAreaColor: Int
        get() = anchorHitAreaColor
        set(newValue) {
            anchorHitAreaColor = newValue
            refreshLayout()
        }

    var controlCalloutBackgroundColor: Int
        get() = calloutBackgroundColor
        set(newValue) {
            calloutBackgroundColor = newValue
            refreshLayout()
        }

    /**
     * No refresh is needed: the value is only copied into a callout when show creates one.
     */
    var controlCalloutContentAnimationDurationTime: Long
        get() = calloutContentAnimationDurationTime
        set(newValue) {
            calloutContentAnimationDurationTime = newValue
        }

    /**
     * Has no effect on a callout already shown until it is hidden and shown again.
     */
    var controlCalloutPosition: CalloutPosition
        get() = calloutPosition
        set(newValue) {
            calloutPosition = newValue
        }

    var controlConfirmationLabelTextColor: Int
        get() = confirmationLabelTextColor
        set(newValue) {
            confirmationLabelTextColor = newValue
            refreshLayout()
        }

    var controlConfirmationLabelTextSize: Int
        get() = confirmationLabelTextSize
        set(newValue) {
            confirmationLabelTextSize = newValue
            refreshLayout()
        }

    var controlConfirmationLabelTextTypeface: Typeface
        get() = confirmationLabelTypeface
        set(newValue) {
            confirmationLabelTypeface = newValue
            refreshLayout()
        }

    var controlContentLabelLineHeight: Int
        get() = contentLabelLineHeight
        set(newValue) {
            contentLabelLineHeight = newValue
            refreshLayout()
        }

    var controlContentLabelTextColor: Int
        get() = contentLabelTextColor
        set(newValue) {
            contentLabelTextColor = newValue
            refreshLayout()
        }

    var controlContentLabelTextSize: Int
        get() = contentLabelTextSize
        set(newValue) {
            contentLabelTextSize = newValue
            refreshLayout()
        }

    var controlContentLabelTextTypeface: Typeface
        get() = contentLabelTypeface
        set(newValue) {
            contentLabelTypeface = newValue
            refreshLayout()
        }

    /**
     * Holds at most one listener per view, so calling attachSizeListener again for a view reuses
     * its first listener instead of stacking another.
     */
    private val globalLayoutListenerMap: HashMap<View, OnGlobalLayoutListener> by lazy {
        hashMapOf()
    }
    /**
     * A fixed 60dp square; updateContainerRect moves it to the centre of this view through x and
     * y.
     */
    private val hitArea: FrameLayout by lazy {
        FrameLayout(context, attr, defStyleAttr).apply {
            layoutParams = LayoutParams(60.dpToPx(), 60.dpToPx())
            setBackgroundColor(Color.TRANSPARENT)
        }
    }
    private val icon: AppCompatImageView by lazy {
        AppCompatImageView(context, attr, defStyleAttr).apply {
            layoutParams = LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                gravity = Gravity.CENTER
            }
        }
    }
    /**
     * Bounds of the hit area in this view's coordinates, rewritten on every refreshLayout.
     */
    private val containerRect by lazy {
        RectF()
    }

    /**
     * With animation, removal is deferred to the callout's completion callback, so calloutView
     * stays non-null, and taps keep routing to hide, until that callback runs. When no callout
     * exists, the animated branch does nothing.
     */
    fun hide(isCollapseAnimationUsed: Boolean = true) {
        val onAnimationEnd: () -> Unit = {
            calloutView?.let { callout ->
                val parent = (callout.parent as ViewGroup)
                // The listener is dropped before removal so the edge-adjustment code is not left
                // registered for a detached callout.
                removeLayoutListener(callout)
                parent.removeView(callout)
            }
            overlayView?.let { overlay ->
                val parent = (overlay.parent as ViewGroup)
                parent.removeView(overlay)
            }

            calloutView = null
            overlayView = null
        }

        if (isCollapseAnimationUsed) calloutView?.hide(complete = onAnimationEnd) else onAnimationEnd.invoke()
    }

    /**
     * Children are added first; the control* setters below call refreshLayout while width and
     * height are still 0. For example, with 60dp = 180px the hit area is placed at (-90, -90)
     * until onSizeChanged recomputes it.
     */
    init {
        hitArea.addView(icon)
        addView(hitArea)

        // Attributes missing from XML fall back to the given style resource, or to
        // DEFAULT_STYLE_RES when none was passed, and then to the field defaults.
        context.obtainStyledAttributes(
            attr, ResStyleable.DrdCalloutAnchorView, defStyleAttr,
            if (defStyleRes != 0) defStyleRes else DEFAULT_STYLE_RES
        ).apply {
            iconResId = getResourceId(ResStyleable.DrdCalloutAnchorView_controlIcon, 0)
            tooltipLayoutResId = getResourceId(ResStyleable.DrdCalloutAnchorView_controlTooltipLayout, 0)

            val calloutPositionValue = getInt(
                ResStyleable.DrdCalloutAnchorView_controlCalloutPosition,
                calloutPosition.ordinal
            )
            // A stored value outside 0 to 3 throws ArrayIndexOutOfBoundsException here.
            calloutPosition = CalloutPosition.values()[calloutPositionValue]

            controlAnchorHitAreaColor = getColor(
                ResStyleable.DrdCalloutAnchorView_controlAnchorHitAreaColor,
                anchorHitAreaColor
            )

            controlCalloutBackgroundColor = getColor(
                ResStyleable.DrdCalloutAnchorView_controlCalloutBackgroundColor,
                calloutBackgroundColor
            )

            controlContentLabelTextSize = getDimensionPixelSize(
                ResStyleable.DrdCalloutAnchorView_controlContentLabelTextSize,
                contentLabelTextSize
            )

            controlContentLabelLineHeight = getDimensionPixelSize(
                ResStyleable.DrdCalloutAnchorView_controlContentLabelLineHeight,
                contentLabelLineHeight
            )

            controlContentLabelTextColor = getColor(
                ResStyleable.DrdCalloutAnchorView_controlContentLabelTextColor,
                contentLabelTextColor
            )
            val contentLabelFontId = getResourceId(ResStyleable.DrdCalloutAnchorView_controlContentLabelTextFont, 0)
            // Fonts are loaded only at run time; in the layout editor the default typefaces stay.
            // A failed lookup falls back to the matching default.
            if (contentLabelFontId != 0 && !isInEditMode) {
                controlContentLabelTextTypeface = ResourcesCompat.getFont(context, contentLabelFontId)
                    ?: REGULAR_TYPEFACE
            }

            controlConfirmationLabelTextSize = getDimensionPixelSize(
                ResStyleable.DrdCalloutAnchorView_controlConfirmationLabelTextSize,
                confirmationLabelTextSize
            )

            controlConfirmationLabelTextColor = getColor(
                ResStyleable.DrdCalloutAnchorView_controlConfirmationLabelTextColor,
                confirmationLabelTextColor
            )
            val confirmationLabelFontId = getResourceId(ResStyleable.DrdCalloutAnchorView_controlConfirmationLabelTextFont, 0)
            if (confirmationLabelFontId != 0 && !isInEditMode) {
                controlConfirmationLabelTextTypeface = ResourcesCompat.getFont(context, confirmationLabelFontId)
                    ?: BOLD_TYPEFACE
            }
            // Falls back to the system short animation time already held in the field.
            calloutContentAnimationDurationTime = getInteger(
                ResStyleable.DrdCalloutAnchorView_controlCalloutContentAnimationDurationTime,
                calloutContentAnimationDurationTime.toInt()
            ).toLong()
        }.recycle()

        // Gives the layout editor a visible placeholder icon, because the icon resource itself is
        // applied only on attach.
        if (isInEditMode) {
            AppCompatResources.getDrawable(context, android.R.drawable.ic_dialog_info)?.let {
                setIconDrawable(
                    DrawableCompat.wrap(it).apply {
                        DrawableCompat.setTint(this, Color.parseColor("#464958"))
                    }
                )
            }
        }
    }

    /**
     * Re-centres the hit area for the current size and rebuilds its ripple, so colour and size
     * changes show without a new layout pass.
     */
    private fun refreshLayout() {
        updateContainerRect(width = width, height = height)
        updateHitAreaBackground()
        invalidate()
    }

    /**
     * Truncates rather than rounds: 60dp at density 2.625 is 157.5, which becomes 157px.
     */
    private fun Int.dpToPx() =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), resources.displayMetrics).toInt()

    /**
     * Starts from this view's own drawing rect and offsets it through each ancestor until reaching
     * parent, giving bounds in parent's coordinates. parent must be an ancestor; otherwise the
     * walk eventually casts a non-ViewGroup parent and throws.
     */
    private fun View.getRectRelativeTo(parent: ViewGroup): Rect {
        val childRect = Rect()
        this.getDrawingRect(childRect)

        var workingView: View = this
        var workingParent: ViewGroup = workingView.parent as ViewGroup

        // Walk up the ancestor chain, offsetting the rect into each ancestor's coordinates
        while (workingParent != parent) {
            workingParent.offsetDescendantRectToMyCoords(workingView, childRect)
            workingView = workingParent
            workingParent = workingView.parent as ViewGroup
        }
        if (workingParent == parent) {
            parent.offsetDescendantRectToMyCoords(workingView, childRect)
        }

        return childRect
    }

    /**
     * Centres the 60dp hit area. With a 100x80px view at density 1, the offsets are left 20 and
     * top 10, giving the rect (20, 10, 80, 70) with the hit area at x 20, y 10. A view smaller
     * than 60dp gets negative offsets, and the hit area overhangs it.
     */
    private fun updateContainerRect(width: Int, height: Int) {
        val anchorPadding = (height - 60.dpToPx()) * 0.5F
        containerRect.top = anchorPadding
        containerRect.left = (width - 60.dpToPx()) * 0.5F
        containerRect.bottom = height - anchorPadding
        containerRect.right = width - containerRect.left
        hitArea.x = containerRect.left
        hitArea.y = containerRect.top
    }

    /**
     * The white oval is a ripple mask: it is not drawn itself, but clips the ripple in
     * anchorHitAreaColor to a circle.
     */
    private fun updateHitAreaBackground() {
        hitArea.background = RippleDrawable(
            ColorStateList.valueOf(anchorHitAreaColor),
            null,
            ShapeDrawable(OvalShape()).apply {
                paint.color = Color.WHITE
            }
        )
    }

    /**
     * Calls action only after the view has a positive size. A listener already stored for the view
     * is reused, so a different action passed later is ignored. Removing before adding keeps the
     * same listener from being registered twice.
     */
    private fun attachSizeListener(view: View, action: (viewWidth: Int, viewHeight: Int) -> Unit) {
        val listener = globalLayoutListenerMap[view] ?: OnGlobalLayoutListener {
            if (view.width > 0 && view.height > 0) {
                action.invoke(view.width, view.height)
            }
        }
        view.viewTreeObserver.apply {
            removeOnGlobalLayoutListener(listener)
            addOnGlobalLayoutListener(listener)
        }
        globalLayoutListenerMap[view] = listener
    }

    private fun removeLayoutListener(view: View) {
        globalLayoutListenerMap[view]?.let {
            view.viewTreeObserver.removeOnGlobalLayoutListener(it)
        }
        globalLayoutListenerMap.remove(view)
    }

    /**
     * If no container was set before attach, a parent that is not a ConstraintLayout throws
     * IllegalStateException. The icon and layout resources are applied on each attach, so
     * re-attaching inflates a fresh tooltip view that replaces any earlier content.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (tooltipParentContainer == null && !isInEditMode) {
            check(parent is ConstraintLayout) { "${LOG_TAG} requires a ConstraintLayout as the parent view" }
        }

        iconResId?.let { if (it != 0) setIconDrawable(it) }
        tooltipLayoutResId?.let { if (it != 0) setTooltipLayout(it) }
    }

    /**
     * The default size is 60dp on each axis. EXACTLY uses the spec size, AT_MOST clamps the
     * default (AT_MOST 40px with 60dp = 120px gives 40), and UNSPECIFIED keeps 60dp. This
     * overrides the size set by super.onMeasure.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        var measuredWidth = 60.dpToPx()
        var measuredHeight = 60.dpToPx()

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        when (widthMode) {
            MeasureSpec.EXACTLY -> {
                measuredWidth = widthSize
            }
            MeasureSpec.AT_MOST -> {
                measuredWidth = min(measuredWidth, widthSize)
            }
        }

        when (heightMode) {
            MeasureSpec.EXACTLY -> {
                measuredHeight = heightSize
            }
            MeasureSpec.AT_MOST -> {
                measuredHeight = min(measuredHeight, heightSize)
            }
        }

        setMeasuredDimension(measuredWidth, measuredHeight)

        (0 until childCount).forEach {
            val childView = getChildAt(it)
            val layoutParams = childView.layoutParams as MarginLayoutParams

            val childWidthMeasureSpec: Int = if (layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                MeasureSpec.makeMeasureSpec(
                    measuredWidth,
                    MeasureSpec.EXACTLY
                )
            } else {
                ViewGroup.getChildMeasureSpec(widthMeasureSpec, 0, layoutParams.width)
            }

            val childHeightMeasureSpec: Int = if (layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                MeasureSpec.makeMeasureSpec(
                    measuredHeight,
                    MeasureSpec.EXACTLY
                )
            } else {
                ViewGroup.getChildMeasureSpec(heightMeasureSpec, 0, layoutParams.height)
            }

            childView.measure(childWidthMeasureSpec, childHeightMeasureSpec)
        }
    }

    /**
     * The first point with a real size, so the hit-area position computed during init is corrected
     * here.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        refreshLayout()
    }

    /**
     * Builds, inserts and constrains a callout only when none exists; if one is already shown, it
     * just replays the expand animation. The tooltip content must already be set, or the callout
     * is created empty.
     */
    fun show(isExpandAnimationUsed: Boolean = true) {
        if (calloutView == null) {
            val calloutBeakDirection = calloutPosition.beakDirection

            calloutView = DrdCalloutView(context).apply {
                // ConstraintSet connections address views by id, so the callout needs one.
                id = generateViewId()
                layoutParams = LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
                controlBackgroundColor = calloutBackgroundColor
                controlBeakDirection = calloutBeakDirection
                controlAnimationDurationTime = calloutContentAnimationDurationTime

                setOnClickListener {
                    toggleCallout()
                }

                // A view can have only one parent, so content still held by an earlier callout is
                // removed from it first.
                tooltipContentView?.let {
                    if (it.parent != null) {
                        val parent = (it.parent as ViewGroup)
                        parent.removeView(it)
                    }
                    setContentView(it)
                }
            }

            // The maximum elevation draws the callout above its siblings in the container.
            this@DrdCalloutAnchorView.calloutView?.also { callout ->
                callout.elevation = Int.MAX_VALUE.toFloat()
            }

            // Without a separate container this cast needs the anchor's parent to be a
            // ConstraintLayout, as checked on attach.
            val tooltipContainer = tooltipParentContainer ?: (parent as ConstraintLayout)
            tooltipContainer.addView(this@DrdCalloutAnchorView.calloutView)

            // The overlay copies the anchor's size and its offset from the container's top-left,
            // taken from the current layout, so the callout can be constrained to a sibling that
            // stands in for the anchor.
            if (tooltipParentContainer != null && overlayView == null) {
                val anchorWidth = width
                val anchorHeight = height
                val viewRect = getRectRelativeTo(parent = tooltipContainer)

                overlayView = View(context).apply {
                    id = generateViewId()
                    layoutParams = LayoutParams(anchorWidth, anchorHeight)
                    setBackgroundColor(Color.TRANSPARENT)
                }
                tooltipContainer.addView(overlayView)

                // Cloning copies the constraints of all existing children, so applyTo keeps them
                // while adding the overlay's offsets.
                ConstraintSet().apply {
                    clone(tooltipContainer)
                    connect(
                        overlayView!!.id,
                        ConstraintSet.START,
                        ConstraintLayout.LayoutParams.PARENT_ID,
                        ConstraintSet.START,
                        viewRect.left
                    )
                    connect(
                        overlayView!!.id,
                        ConstraintSet.TOP,
                        ConstraintLayout.LayoutParams.PARENT_ID,
                        ConstraintSet.TOP,
                        viewRect.top
                    )
                    applyTo(tooltipContainer)
                }
            }

            val parentView = (overlayView ?: this@DrdCalloutAnchorView)
            val constrainSet = ConstraintSet()

            // An anchor declared without an id gets one here so it can be a constraint target.
            if (parentView.id == View.NO_ID) parentView.id = View.generateViewId()

            tooltipContainer.also { copyFromLayout ->
                val widthDifferenceBetweenAnchorAndTooltip = width - icon.width
                constrainSet.clone(copyFromLayout)

                // Left and right callouts are pinned to one edge of the target with that margin;
                // top and bottom callouts are tied to both edges, which centres them horizontally
                // on the anchor.
                when (calloutBeakDirection) {
                    DrdCalloutView.BeakDirection.FROM_RIGHT -> {
                        constrainSet.connect(
                            calloutView!!.id,
                            ConstraintSet.END,
                            parentView.id,
                            ConstraintSet.END,
                            widthDifferenceBetweenAnchorAndTooltip
                        )
                    }
                    DrdCalloutView.BeakDirection.FROM_LEFT -> {
                        constrainSet.connect(
                            calloutView!!.id,
                            ConstraintSet.START,
                            parentView.id,
                            ConstraintSet.START,
                            widthDifferenceBetweenAnchorAndTooltip
                        )
                    }
                    DrdCalloutView.BeakDirection.FROM_BOTTOM,
                    DrdCalloutView.BeakDirection.FROM_TOP -> {
                        constrainSet.connect(
                            calloutView!!.id,
                            ConstraintSet.START,
                            parentView.id,
                            ConstraintSet.START
                        )
                        constrainSet.connect(
                            calloutView!!.id,
                            ConstraintSet.END,
                            parentView.id,
                            ConstraintSet.END
                        )
                    }
                }

                // Left and right callouts are centred vertically. Below the anchor, the callout's
                // top sits that margin below the target's top; above it, the callout's bottom sits
                // that margin above the target's bottom.
                when (calloutBeakDirection) {
                    DrdCalloutView.BeakDirection.FROM_RIGHT,
                    DrdCalloutView.BeakDirection.FROM_LEFT -> {
                        constrainSet.connect(
                            calloutView!!.id,
                            ConstraintSet.TOP,
                            parentView.id,
                            ConstraintSet.TOP
                        )
                        constrainSet.connect(
                            calloutView!!.id,
                            ConstraintSet.BOTTOM,
                            parentView.id,
                            ConstraintSet.BOTTOM
                        )
                    }
                    DrdCalloutView.BeakDirection.FROM_TOP -> {
                        constrainSet.connect(
                            calloutView!!.id,
                            ConstraintSet.TOP,
                            parentView.id,
                            ConstraintSet.TOP,
                            widthDifferenceBetweenAnchorAndTooltip
                        )
                    }
                    DrdCalloutView.BeakDirection.FROM_BOTTOM -> {
                        constrainSet.connect(
                            calloutView!!.id,
                            ConstraintSet.BOTTOM,
                            parentView.id,
                            ConstraintSet.BOTTOM,
                            widthDifferenceBetweenAnchorAndTooltip
                        )
                    }
                }

                constrainSet.applyTo(copyFromLayout)
            }

            // Left and right callouts get no edge correction. Returning here avoids the expand
            // animation at the end of show.
            if (calloutPosition !in listOf(
                    CalloutPosition.TOP_OF_CALLOUT_ANCHOR,
                    CalloutPosition.BOTTOM_OF_CALLOUT_ANCHOR
                )
            ) {
                if (isExpandAnimationUsed) calloutView?.show()
                return
            }

            val shownCalloutView = calloutView!!
            // For top and bottom callouts, once the callout has a size, this pushes it back inside
            // the container when centring made it overflow and moves the beak by the same share so
            // it still points at the anchor.
            attachSizeListener(shownCalloutView) { callOutViewWidth, callOutViewHeight ->
                if (callOutViewWidth > 0 && callOutViewHeight > 0) {
                    shownCalloutView.also { view ->
                        // Make sure the callout view has not been removed in the meantime
                        if (view.parent == null) {
                            removeLayoutListener(view)
                            return@attachSizeListener
                        }

                        val parentWidth = (view.parent as ViewGroup).width
                        val parentHeight = (view.parent as ViewGroup).height
                        val horizontalTooltipMargin = 16.dpToPx()

                        // A callout wider than the container minus both margins is left as is. The
                        // listener stays attached, so this check runs again on each later layout.
                        if (callOutViewWidth > parentWidth - horizontalTooltipMargin * 2) {
                            return@attachSizeListener
                        }

                        // Left overflow: with an 180px target, a 580px callout, a 48px margin and
                        // x = -20, the share is |-20-48| / ((580-180)*0.5) = 0.34, giving bias
                        // 0.33 and beak offset -0.34.
                        if (view.x < 0) {
                            val beakOffsetPositioningPercentage =
                                abs(view.x - horizontalTooltipMargin) / ((callOutViewWidth - parentView.width) * 0.5F)
                            constrainSet.setHorizontalBias(
                                view.id,
                                0.5F - (beakOffsetPositioningPercentage * 0.5F)
                            )
                            // The set captured from show still holds the callout's edge
                            // connections, so applying it only changes the bias.
                            constrainSet.applyTo(tooltipContainer)
                            view.controlBeakOffsetPositioningPercentage =
                                -beakOffsetPositioningPercentage
                            removeLayoutListener(view)
                        } else if (view.x > 0 && view.x + callOutViewWidth > parentWidth - horizontalTooltipMargin) {
                            val beakOffsetPositioningPercentage =
                                (view.x - (parentWidth - callOutViewWidth - horizontalTooltipMargin)) / ((callOutViewWidth - parentView.width) * 0.5F)
                            constrainSet.setHorizontalBias(
                                view.id,
                                0.5F + (beakOffsetPositioningPercentage * 0.5F)
                            )
                            constrainSet.applyTo(tooltipContainer)
                            view.controlBeakOffsetPositioningPercentage =
                                beakOffsetPositioningPercentage
                            removeLayoutListener(view)
                        }
                    }
                }
            }
        }

        if (isExpandAnimationUsed) calloutView?.show()
    }

    fun setEventListener(eventListener: EventListener? = null) {
    }

    fun setIconDrawable(drawable: Drawable) {
        icon.setImageDrawable(drawable)

        refreshLayout()
    }

    /**
     * Recentres the hit area as well, although its size does not depend on the icon.
     */
    fun setIconDrawable(@DrawableRes drawableResId: Int) {
        icon.setImageResource(drawableResId)
        refreshLayout()
    }

    /**
     * Builds a two-line tooltip: the content text above a bold, underlined confirmation text, 16dp
     * apart and both aligned to the start. Styling is copied from the current fields now, so later
     * property changes don't reach this content. The result replaces the tooltip content for the
     * next show.
     */
    fun setTooltipContent(
        content: CharSequence,
        confirmation: String
    ) {
        val contentLayout = ConstraintLayout(context).apply {
            layoutParams = LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        }

        val contentLabel = TextView(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            setTextColor(contentLabelTextColor)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, contentLabelTextSize.toFloat())
            typeface = contentLabelTypeface

            // TextView.setLineHeight exists only from API 28; older devices keep the default line
            // spacing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                lineHeight = contentLabelLineHeight
            }

            text = content
        }
        val resolveLabel = TextView(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            setTextColor(confirmationLabelTextColor)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, confirmationLabelTextSize.toFloat())
            typeface = confirmationLabelTypeface
            text = SpannableString(confirmation).apply {
                setSpan(StyleSpan(Typeface.BOLD), 0, confirmation.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(UnderlineSpan(), 0, confirmation.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        contentLayout.addView(contentLabel)
        contentLayout.addView(resolveLabel)

        ConstraintSet().apply {
            clone(contentLayout)

            connect(
                contentLabel.id,
                ConstraintSet.START,
                ConstraintLayout.LayoutParams.PARENT_ID,
                ConstraintSet.START
            )
            connect(
                contentLabel.id,
                ConstraintSet.END,
                ConstraintLayout.LayoutParams.PARENT_ID,
                ConstraintSet.END
            )
            connect(
                contentLabel.id,
                ConstraintSet.TOP,
                ConstraintLayout.LayoutParams.PARENT_ID,
                ConstraintSet.TOP
            )
            // Linking the content label's bottom to the confirmation label's top chains the two
            // labels vertically in the layout.
            connect(
                contentLabel.id,
                ConstraintSet.BOTTOM,
                resolveLabel.id,
                ConstraintSet.TOP
            )
            connect(
                resolveLabel.id,
                ConstraintSet.START,
                contentLabel.id,
                ConstraintSet.START
            )
            connect(
                resolveLabel.id,
                ConstraintSet.END,
                contentLabel.id,
                ConstraintSet.END
            )
            connect(
                resolveLabel.id,
                ConstraintSet.TOP,
                contentLabel.id,
                ConstraintSet.BOTTOM,
                16.dpToPx()
            )
            connect(
                resolveLabel.id,
                ConstraintSet.BOTTOM,
                ConstraintLayout.LayoutParams.PARENT_ID,
                ConstraintSet.BOTTOM
            )
            // A bias of 0 keeps each label at the start edge when it is narrower than the space
            // between its constraints.
            setHorizontalBias(contentLabel.id, 0.0f)
            setHorizontalBias(resolveLabel.id, 0.0f)

            applyTo(contentLayout)
        }

        setTooltipContentView(contentLayout)

        // Waits until the content sits in a callout inside a container with a non-zero size, then
        // caps the content label at 65% of the container width minus 16dp on each side. Before
        // that point it returns early and retries on the next layout.
        attachSizeListener(contentLayout) { contentLayoutWidth, contentLayoutHeight ->
            if (contentLayout.parent == null || contentLayout.parent !is DrdCalloutView) return@attachSizeListener
            val callout = (contentLayout.parent as DrdCalloutView)

            if (callout.parent == null) return@attachSizeListener
            val tooltipContainer = (callout.parent as ConstraintLayout)

            val containerWidth =
                tooltipContainer.width
            val containerHeight =
                tooltipContainer.height

            if (containerWidth == 0 || containerHeight == 0) {
                return@attachSizeListener
            }

            val tooltipWidth =
                (containerWidth * 0.65F).toInt()
            val horizontalTooltipMargin =
                16.dpToPx()

            val maxTooltipWidth =
                tooltipWidth - horizontalTooltipMargin * 2
            contentLabel.layoutParams =
                ConstraintLayout.LayoutParams(min(contentLayoutWidth, maxTooltipWidth), WRAP_CONTENT)
            // Posting the request moves it out of the current layout pass, so the new width is
            // applied on a later pass.
            contentLabel.post {
                contentLabel.requestLayout()
            }

            // The cap is applied once; the fixed label width then carries over to later shows of
            // the same content.
            removeLayoutListener(contentLayout)
        }
    }

    /**
     * From this point a tap on the hit area toggles the callout. The new view is used by the next
     * callout that show creates; a callout already shown keeps its old content.
     */
    fun setTooltipContentView(view: View) {
        tooltipContentView = view

        hitArea.apply {
            isClickable = true
            isFocusable = true

            setOnClickListener {
                toggleCallout()
            }
        }
    }

    /**
     * Inflating with a null root drops the XML root's layout params, so wrap-content params are
     * set explicitly.
     */
    fun setTooltipLayout(@LayoutRes layout: Int) {
        setTooltipContentView(
            LayoutInflater
                .from(context)
                .inflate(layout, null)
                .apply {
                    layoutParams = LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
                }
        )
    }

    /**
     * Must be called before the anchor is attached to skip the parent check. Passing null goes
     * back to using the anchor's own parent on the next show.
     */
    fun setTooltipParentContainer(tooltipContainer: ConstraintLayout?) {
        tooltipParentContainer = tooltipContainer
    }

    /**
     * Tapping either the hit area or the callout itself routes here.
     */
    private fun toggleCallout() {
        when (calloutView) {
            null -> show()
            else -> hide()
        }
    }
}
