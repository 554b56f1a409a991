/*
 * Implements a radio-style selectable card: a MaterialCardView whose inflated content holds an
 * icon, a main label and a secondary label. A click checks it, and changes are reported through
 * OnCheckedChangeListener. The constructor inflates the content, binds the three child views,
 * reads the styled attributes and pushes each through its property setter, so setters run
 * updateLayout while construction is still under way. updateLayout rebuilds the constraints for
 * side, icon alignment and label stacking whenever text, side, alignment, background or size
 * changes. setChecked mirrors checked and enabled state into the children, animates or sets
 * elevation, and notifies the listener only on a real change.
 */
package nz.co.brarora.appcommons.ui.dashboardredesign

import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.google.android.material.card.MaterialCardView
import com.google.android.material.shape.CornerFamily
import sh.R.attr as ResAttr
import sh.R.id as ResId
import sh.R.style as ResStyle
import sh.R.layout as ResLayout
import sh.R.styleable as ResStyleable
class DrdRadioButton : MaterialCardView, View.OnClickListener {

    /**
     * Called from setChecked only when the checked state actually flips.
     */
    interface OnCheckedChangeListener {
        fun onCheckedChanged(radioButton: DrdRadioButton, isChecked: Boolean)
    }

    // Radio Button Field
    var controlLabel: String = ""
        set(value) {
            // The property initializer stores the empty string without running this setter, so the
            // views are not touched before they are bound. Later assignments, including the one in
            // the constructor, refresh the text and rerun updateLayout.
            field = value
            labelView.text = value
            updateLayout()
        }
    private var rippleColour: Int = 0
    private var backgroundColour: Int = 0
    private var cornerRadius: Int = 0
    /**
     * Used as the card elevation while checked; it is read from a dimension attribute in whole
     * pixels.
     */
    private var selectedElevation: Float = 0f
    private var controlSide: RadioSide = DEFAULT_SIDE
    private var controlAlignment: RadioAlignment = DEFAULT_ALIGNMENT
    var controlSecondaryLabel: String = ""
        set(value) {
            field = value
            secondaryLabelView.text = value
            updateLayout()
        }
    private var animateSelection: Boolean = DEFAULT_ANIMATE_SELECTION

    // Views
    private var contentLayout: ConstraintLayout
    private var labelView: TextView
    private var secondaryLabelView: TextView
    private var iconView: AppCompatImageView

    // Listener / Animation
    private var eventListener: OnCheckedChangeListener? = null
    /**
     * Keeps the running elevation animation so the next check change can cancel it before starting
     * another.
     */
    private var elevationAnimator: ObjectAnimator? = null

    enum class RadioSide {
        LEFT,
        RIGHT
    }

    enum class RadioAlignment {
        TOP,
        CENTER,
        BOTTOM
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(
        context,
        attributeSet,
        ResAttr.drdRadioButtonStyle
    )

    constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defStyleAttr: Int = ResAttr.drdRadioButtonStyle,
        defStyleRes: Int = 0
    ) : super(context, attributeSet, defStyleAttr) {
        // Inflates the content layout into this card; the findViewById calls below depend on it.
        View.inflate(context, ResLayout.view_drd_radio_button, this)

        // Bind to our views
        contentLayout = findViewById(ResId.radio_content)
        labelView = findViewById(ResId.radio_label)
        secondaryLabelView = findViewById(ResId.radio_secondary_label)
        iconView = findViewById(ResId.radio_icon)

        // Obtain Attributes
        val attributes: TypedArray = context.obtainStyledAttributes(
            attributeSet,
            ResStyleable.DrdRadioButton,
            defStyleAttr,
            if (defStyleRes == 0) DEFAULT_STYLE_RES else defStyleRes
        )

        // Turn off MCV core behaviour(s)
        cardElevation = 0f
        // Makes the card checkable and removes its default checked icon and foreground tint, so
        // checked state shows only through this class's elevation and child selection.
        isCheckable = true
        checkedIcon = null
        setCardForegroundColor(null)

        // Pull out all defined attributes
        controlLabel = attributes.getString(ResStyleable.DrdRadioButton_controlLabel) ?: ""
        // Each of these assignments goes through its setter, so updateLayout runs several times
        // during construction with whatever side and alignment are set so far.
        controlSecondaryLabel = attributes.getString(ResStyleable.DrdRadioButton_controlSecondaryLabel) ?: ""
        animateSelection = attributes.getBoolean(ResStyleable.DrdRadioButton_animateSelection, animateSelection)
        // Sets the shape and builds the ripple while rippleColour is still 0; the ripple is
        // rebuilt once controlRippleColour is assigned below.
        controlCornerRadius =
            attributes.getDimensionPixelSize(ResStyleable.DrdRadioButton_controlCornerRadius, cornerRadius)
        // The fallbacks are the current field values (0, 0f, LEFT, TOP), so missing attributes
        // keep them unless the default style resource supplies a value.
        selectedElevation =
            attributes.getDimensionPixelSize(ResStyleable.DrdRadioButton_controlSelectedElevation, selectedElevation.toInt())
                .toFloat()
        controlRippleColour = attributes.getColor(ResStyleable.DrdRadioButton_controlRippleColour, rippleColour)
        controlBackgroundColour = attributes.getColor(ResStyleable.DrdRadioButton_controlBackgroundColour, backgroundColour)
        // The integer attribute indexes values(), so 0 means LEFT and 1 means RIGHT; any other
        // value throws.
        controlRadioButtonSide =
            RadioSide.values()[attributes.getInt(
                ResStyleable.DrdRadioButton_controlRadioButtonSide,
                controlSide.ordinal
            )]
        // Same indexing: 0 is TOP, 1 is CENTER, 2 is BOTTOM.
        controlRadioButtonAlignment = RadioAlignment.values()[attributes.getInt(
            ResStyleable.DrdRadioButton_controlRadioButtonAlignment,
            controlAlignment.ordinal
        )]
        attributes.recycle()
        // Clicks go to onClick; setEnabled later adds or removes this same listener.
        setOnClickListener(this)
    }

    // region Getters and Setters
    private fun applyRipple(view: View, cornerRadius: Float) {
        // Makes the view clickable and focusable so the ripple foreground receives press states.
        view.isClickable = true
        view.isFocusable = true

        // RoundRectShape takes eight radii, an x and y pair per corner, so the mask follows the
        // card's rounded corners; a radius of 12 gives eight 12s. White only makes the mask
        // opaque.
        val rippleMask = ShapeDrawable(RoundRectShape(floatArrayOf(cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius), null, null))
        rippleMask.paint.color = Color.WHITE

        // With no content drawable, only the mask bounds the ripple. The colour is taken from
        // rippleColour at call time, which is why both the radius and colour setters rebuild it.
        val rippleDrawable = RippleDrawable(ColorStateList.valueOf(rippleColour), null, rippleMask)

        // Replaces the whole foreground each time rather than changing the previous ripple.
        view.foreground = rippleDrawable
    }

    /**
     * Rounds all four corners to the same pixel radius, then rebuilds the ripple so its mask
     * matches.
     */
    var controlCornerRadius: Int
        get() = cornerRadius
        set(value) {
            cornerRadius = value
            shapeAppearanceModel = shapeAppearanceModel
                .toBuilder()
                .setTopLeftCorner(CornerFamily.ROUNDED, value.toFloat())
                .setTopRightCorner(CornerFamily.ROUNDED, value.toFloat())
                .setBottomRightCorner(CornerFamily.ROUNDED, value.toFloat())
                .setBottomLeftCorner(CornerFamily.ROUNDED, value.toFloat())
                .build()
            applyRipple(this, cornerRadius.toFloat())
        }

    var controlBackgroundColour: Int
        get() = backgroundColour
        set(value) {
            backgroundColour = value
            setCardBackgroundColor(backgroundColour)
            updateLayout()
        }

    /**
     * Only stores the value; it is used at the next setChecked and does not move a card that is
     * already checked.
     */
    var controlSelectedElevation: Float
        get() = selectedElevation
        set(value) {
            selectedElevation = value
        }

    var controlRadioButtonSide: RadioSide
        get() = controlSide
        set(value) {
            controlSide = value
            updateLayout()
        }

    var controlRadioButtonAlignment: RadioAlignment
        get() = controlAlignment
        set(value) {
            controlAlignment = value
            updateLayout()
        }

    var controlRippleColour: Int
        get() = rippleColour
        set(value) {
            rippleColour = value
            applyRipple(this, cornerRadius.toFloat())
        }
    // endregion

    private fun dpToPx(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()

    /**
     * Rebuilds the content constraints in three ConstraintSet passes. Each pass is cloned from the
     * layout after the previous one was applied, so later passes keep earlier edits. Margins are
     * converted from dp on every call; 20dp at density 2.0 becomes 40px, and toInt truncates any
     * fraction.
     */
    private fun updateLayout() {
        // Bring in contentLayout Id for reuse
        val id = contentLayout.id

        // Construct ConstraintSet for positioning
        val set = ConstraintSet()

        // Bring in current contentLayout state
        set.clone(contentLayout)

        // Horizontal anchors of all three views are cleared first, so switching sides leaves no
        // stale start or end constraint.
        val layoutViewIds = listOf(iconView.id, labelView.id, secondaryLabelView.id)

        // Clear start and end anchors of layout views so we may restore them with side bias applied
        layoutViewIds.forEach {
            set.clear(it, ConstraintLayout.LayoutParams.START)
            set.clear(it, ConstraintLayout.LayoutParams.END)
        }

        // Side specific configuration.
        when (controlSide) {
            // LEFT puts the icon 20dp from the start edge. Both labels start 12dp after the icon
            // and end 20dp before the end edge.
            RadioSide.LEFT -> {
                // Icon
                set.connect(
                    iconView.id,
                    ConstraintLayout.LayoutParams.START,
                    id,
                    ConstraintLayout.LayoutParams.START,
                    dpToPx(20)
                )
                // Main Label
                set.connect(
                    labelView.id,
                    ConstraintLayout.LayoutParams.START,
                    iconView.id,
                    ConstraintLayout.LayoutParams.END,
                    dpToPx(12)
                )
                set.connect(
                    labelView.id,
                    ConstraintLayout.LayoutParams.END,
                    id,
                    ConstraintLayout.LayoutParams.END,
                    dpToPx(20)
                )

                // Secondary Label
                set.connect(
                    secondaryLabelView.id,
                    ConstraintLayout.LayoutParams.START,
                    iconView.id,
                    ConstraintLayout.LayoutParams.END,
                    dpToPx(12)
                )
                set.connect(
                    secondaryLabelView.id,
                    ConstraintLayout.LayoutParams.END,
                    id,
                    ConstraintLayout.LayoutParams.END,
                    dpToPx(20)
                )
            }
            // RIGHT mirrors LEFT: the icon sits 20dp from the end edge, and the labels run from
            // 20dp after the start edge to 12dp before the icon.
            RadioSide.RIGHT -> {
                // Icon
                set.connect(
                    iconView.id,
                    ConstraintLayout.LayoutParams.END,
                    id,
                    ConstraintLayout.LayoutParams.END,
                    dpToPx(20)
                )

                // Main Label
                set.connect(
                    labelView.id,
                    ConstraintLayout.LayoutParams.START,
                    id,
                    ConstraintLayout.LayoutParams.START,
                    dpToPx(20)
                )
                set.connect(
                    labelView.id,
                    ConstraintLayout.LayoutParams.END,
                    iconView.id,
                    ConstraintLayout.LayoutParams.START,
                    dpToPx(12)
                )

                // Secondary Label
                set.connect(
                    secondaryLabelView.id,
                    ConstraintLayout.LayoutParams.START,
                    id,
                    ConstraintLayout.LayoutParams.START,
                    dpToPx(20)
                )
                set.connect(
                    secondaryLabelView.id,
                    ConstraintLayout.LayoutParams.END,
                    iconView.id,
                    ConstraintLayout.LayoutParams.START,
                    dpToPx(12)
                )
            }
        }

        // Apply
        set.applyTo(contentLayout)

        // The second pass only redoes the icon's vertical anchors according to controlAlignment.
        val iconAlignmentSet = ConstraintSet()
        iconAlignmentSet.clone(contentLayout)
        // Clear top/bottom of icon constraint
        iconAlignmentSet.clear(iconView.id, ConstraintLayout.LayoutParams.TOP)
        iconAlignmentSet.clear(iconView.id, ConstraintLayout.LayoutParams.BOTTOM)

        when (controlAlignment) {
            RadioAlignment.TOP -> {
                iconAlignmentSet.connect(
                    iconView.id,
                    ConstraintLayout.LayoutParams.TOP,
                    id,
                    ConstraintLayout.LayoutParams.TOP,
                    dpToPx(16)
                )
            }
            // Anchoring both top and bottom with equal 16dp margins centres the icon vertically.
            RadioAlignment.CENTER -> {
                iconAlignmentSet.connect(
                    iconView.id,
                    ConstraintLayout.LayoutParams.TOP,
                    id,
                    ConstraintLayout.LayoutParams.TOP,
                    dpToPx(16)
                )
                iconAlignmentSet.connect(
                    iconView.id,
                    ConstraintLayout.LayoutParams.BOTTOM,
                    id,
                    ConstraintLayout.LayoutParams.BOTTOM,
                    dpToPx(16)
                )
            }
            RadioAlignment.BOTTOM -> {
                iconAlignmentSet.connect(
                    iconView.id,
                    ConstraintLayout.LayoutParams.BOTTOM,
                    id,
                    ConstraintLayout.LayoutParams.BOTTOM,
                    dpToPx(16)
                )
            }
        }

        iconAlignmentSet.applyTo(contentLayout)

        // Update alignment of labels
        val labelAlignmentSet = ConstraintSet()
        // The third pass sets only the vertical anchors of the two labels.
        labelAlignmentSet.clone(contentLayout)
        // Clear top/bottom of labels
        labelAlignmentSet.clear(labelView.id, ConstraintLayout.LayoutParams.TOP)
        labelAlignmentSet.clear(labelView.id, ConstraintLayout.LayoutParams.BOTTOM)
        labelAlignmentSet.clear(secondaryLabelView.id, ConstraintLayout.LayoutParams.TOP)
        labelAlignmentSet.clear(secondaryLabelView.id, ConstraintLayout.LayoutParams.BOTTOM)
        // Should we vertically center the main label
        if (controlSecondaryLabel.isBlank()) {
            // A blank secondary label, empty or whitespace, leaves the main label centred between
            // 16dp top and bottom margins.
            labelAlignmentSet.connect(
                labelView.id,
                ConstraintLayout.LayoutParams.TOP,
                id,
                ConstraintLayout.LayoutParams.TOP,
                dpToPx(16)
            )
            labelAlignmentSet.connect(
                labelView.id,
                ConstraintLayout.LayoutParams.BOTTOM,
                id,
                ConstraintLayout.LayoutParams.BOTTOM,
                dpToPx(16)
            )
        } else {
            // With a secondary label, the main label sits 16dp below the top.
            labelAlignmentSet.connect(
                labelView.id,
                ConstraintLayout.LayoutParams.TOP,
                id,
                ConstraintLayout.LayoutParams.TOP,
                dpToPx(16)
            )
            labelAlignmentSet.connect(
                labelView.id,
                ConstraintLayout.LayoutParams.BOTTOM,
                secondaryLabelView.id,
                ConstraintLayout.LayoutParams.TOP,
                dpToPx(4)
            )
            // The secondary label is held by its bottom edge, 16dp above the card's bottom, and
            // the main label's bottom sits 4dp above it.
            labelAlignmentSet.connect(
                secondaryLabelView.id,
                ConstraintLayout.LayoutParams.BOTTOM,
                id,
                ConstraintLayout.LayoutParams.BOTTOM,
                dpToPx(16)
            )
        }

        labelAlignmentSet.applyTo(contentLayout)

        // The applyTo calls above update the layout params; this requests a redraw.
        invalidate()
    }

    // region Overrides
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Constraints are rebuilt on every size change, after the superclass has handled the new
        // size.
        super.onSizeChanged(w, h, oldw, oldh)
        updateLayout()
    }

    /**
     * Temporarily enables the card so super.toggle changes state even while disabled, then
     * restores the flag. Both assignments go through the setEnabled override, which resyncs the
     * children and the click listener each time.
     */
    override fun toggle() {
        val prevEnabled = isEnabled
        isEnabled = true
        super.toggle()
        isEnabled = prevEnabled
    }

    /**
     * Children receive the same enabled flag plus the current checked state.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        labelView.isEnabled = enabled
        secondaryLabelView.isEnabled = enabled
        iconView.isEnabled = enabled

        // Propagate current state
        labelView.isSelected = isChecked
        secondaryLabelView.isSelected = isChecked
        iconView.isSelected = isChecked

        // A disabled card drops its click listener, so clicks no longer check it.
        if (enabled) {
            setOnClickListener(this)
        } else {
            setOnClickListener(null)
        }
    }

    override fun setChecked(checked: Boolean) {
        // Computed before super.setChecked changes isChecked; it decides whether the listener
        // fires.
        val changed = checked != isChecked
        super.setChecked(checked)

        // Propagate to inner views
        labelView.isSelected = checked
        secondaryLabelView.isSelected = checked
        iconView.isSelected = checked

        // Enabled state is resynced too, so the children match the card after any check change.
        labelView.isEnabled = isEnabled
        secondaryLabelView.isEnabled = isEnabled
        iconView.isEnabled = isEnabled

        if (animateSelection) {
            // Any running animation is cancelled first, so two animators never drive cardElevation
            // at once.
            elevationAnimator?.cancel()
            elevationAnimator = null

            // Starts from the current elevation, so a change mid-animation continues from where
            // the card is, for example from 3px towards 0 instead of jumping. The property name
            // resolves to the cardElevation setter.
            val animator = ObjectAnimator.ofFloat(
                this,
                "cardElevation",
                cardElevation,
                if (checked) selectedElevation else 0f
            )
            // Uses the platform's short animation duration.
            animator.duration = resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
            animator.interpolator = AccelerateDecelerateInterpolator()
            animator.start()

            elevationAnimator = animator
        } else {
            cardElevation = if (checked) selectedElevation else 0f
        }

        // Setting the same state again still re-propagates and re-animates, but it does not
        // notify.
        if (changed) {
            eventListener?.onCheckedChanged(this, checked)
        }
    }
    // endregion

    // region Click Handlers
    override fun onClick(v: View) {
        // Clicks only check the card; clicking a checked card leaves it checked, and unchecking is
        // left to setChecked.
        if (!isChecked) {
            isChecked = !isChecked
            iconView.isSelected = isChecked
        }
    }

    /**
     * Set an event listener to hook into selection events.
     */
    fun setEventListener(listener: OnCheckedChangeListener?) {
        // Holds one listener; a new call replaces the previous one, and null removes it.
        eventListener = listener
    }
    // endregion

    companion object {
        private val TAG = DrdRadioButton::class.simpleName.toString()

        /**
         * Used as the field default and the attribute fallback.
         */
        private val DEFAULT_ANIMATE_SELECTION = true

        private val DEFAULT_SIDE = RadioSide.LEFT

        private val DEFAULT_ALIGNMENT = RadioAlignment.TOP

        /**
         * Used by the constructor when defStyleRes is 0.
         */
        private val DEFAULT_STYLE_RES = ResStyle.Widget_DrdRadioButton
    }
}
