/*
 * Draws a checkable card that holds a label, an optional secondary label and a check icon, laid
 * out from styled attributes or from the control* properties. Construction inflates the content,
 * then passes each attribute through its property setter, so the setters do all the styling. Most
 * setters, and every size change, rebuild the content constraints. A click flips the checked state
 * through the overridden setChecked, which copies it into the children's selected and enabled
 * states and, when animation is on, raises or lowers the card's elevation.
 */
package nz.co.brarora.appcommons.ui.dashboardredesign

import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.ColorStateList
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

import resources.R.attr as ResAttr
import resources.R.id as ResId
import resources.R.style as ResStyle
import resources.R.layout as ResLayout
import resources.R.styleable as ResStyleable
/**
 * When defStyleRes is 0, attributes fall back to Widget_DrdCheckBox; defStyleAttr defaults to the
 * theme's drdCheckBoxStyle.
 */
class DrdCheckBox @JvmOverloads constructor(
  context: Context,
  attributeSet: AttributeSet? = null,
  defStyleAttr: Int = ResAttr.drdCheckBoxStyle,
  defStyleRes: Int = 0,
) : MaterialCardView(context, attributeSet, defStyleAttr), View.OnClickListener {

  enum class Side {
    LEFT,
    RIGHT
  }

  enum class VerticalAlignment {
    TOP,
    CENTER,
    BOTTOM
  }

  /**
   * These are looked up in init right after inflation, and every setter below touches them, so no
   * setter may run before those lookups.
   */
  private var contentLayout: ConstraintLayout
  private var labelView: TextView
  private var secondaryLabelView: TextView
  private var checkBoxIcon: AppCompatImageView

  /**
   * Kept so the next setChecked can cancel a running animation before starting another one from
   * the current elevation.
   */
  private var animator: ObjectAnimator? = null
  private var label: String = ""
  private var secondaryLabel: String = ""
  private var checkBoxSide: Side = DEFAULT_SIDE
  private var checkBoxAlignment: VerticalAlignment = DEFAULT_ALIGNMENT
  /**
   * Elevation changes on check only when this is true; when it is false the card stays at 0, the
   * value init gives it.
   */
  private var animated: Boolean = DEFAULT_CHECKED

  /**
   * These start at 0 and serve as the attribute defaults when a style leaves a value unset.
   */
  private var backgroundColour: Int = 0
  private var cornerRadius: Int = 0
  private var rippleColour: Int = 0
  private var selectedElevation: Float = 0f

  interface EventListener

  init {
    inflate(context, ResLayout.drd_check_box, this)
    contentLayout = findViewById(ResId.drd_check_box_content)
    labelView = findViewById(ResId.drd_check_box_label)
    secondaryLabelView = findViewById(ResId.drd_check_box_secondary_label)
    checkBoxIcon = findViewById(ResId.drd_check_box_icon)

    context.obtainStyledAttributes(
      attributeSet,
      ResStyleable.DrdCheckBox,
      defStyleAttr,
      if (defStyleRes == 0) DEFAULT_STYLE_RES else defStyleRes
    ).apply {
      // MaterialCardView's own checked icon and foreground tint are switched off, and the card
      // starts flat. isCheckable must be true for the card to accept setChecked and toggle.
      cardElevation = 0f
      isCheckable = true
      checkedIcon = null
      setCardForegroundColor(null)

      // Each assignment runs its property setter. The corner radius is set before the ripple
      // colour, and each of the two rebuilds the whole ripple foreground, so the result reflects
      // both.
      controlLabel = getString(ResStyleable.DrdCheckBox_controlLabel).orEmpty()
      controlSecondaryLabel = getString(ResStyleable.DrdCheckBox_controlSecondaryLabel).orEmpty()
      animated = getBoolean(ResStyleable.DrdCheckBox_controlAnimated, animated)
      controlCornerRadius = getDimensionPixelSize(ResStyleable.DrdCheckBox_controlCornerRadius, cornerRadius)
      selectedElevation =
        getDimensionPixelSize(ResStyleable.DrdCheckBox_controlSelectedElevation, selectedElevation.toInt()).toFloat()
      controlRippleColour = getColor(ResStyleable.DrdCheckBox_controlRippleColour, rippleColour)
      controlBackgroundColour = getColor(ResStyleable.DrdCheckBox_controlBackgroundColour, backgroundColour)
      // The integer is used as an enum ordinal, 0 for LEFT and 1 for RIGHT; any other value throws
      // when indexing values().
      controlCheckBoxSide =
        Side.values()[getInt(ResStyleable.DrdCheckBox_controlCheckBoxSide, checkBoxSide.ordinal)]
      // Ordinals are 0 for TOP, 1 for CENTER and 2 for BOTTOM.
      controlCheckBoxAlignment =
        VerticalAlignment.values()[getInt(ResStyleable.DrdCheckBox_controlCheckBoxAlignment, checkBoxAlignment.ordinal)]
      recycle()
    }

    setOnClickListener(this)
  }

  var controlBackgroundColour: Int
    get() = backgroundColour
    set(value) {
      backgroundColour = value
      setCardBackgroundColor(backgroundColour)
      updateConstraints()
    }

  var controlSelectedElevation: Float
    get() = selectedElevation
    set(value) {
      // The value is only stored, so the current elevation stays the same until the next
      // setChecked animates toward it.
      selectedElevation = value
    }

  var controlCheckBoxSide: Side
    get() = checkBoxSide
    set(value) {
      checkBoxSide = value
      updateConstraints()
    }

  var controlCheckBoxAlignment: VerticalAlignment
    get() = checkBoxAlignment
    set(value) {
      checkBoxAlignment = value
      updateConstraints()
    }

  var controlRippleColour: Int
    get() = rippleColour
    set(value) {
      rippleColour = value
      applyRippleForeground(this@DrdCheckBox, cornerRadius.toFloat())
    }

  var controlCornerRadius: Int
    get() = cornerRadius
    set(value) {
      cornerRadius = value
      // All four corners get the same radius, so the card outline matches the ripple mask built
      // next.
      shapeAppearanceModel = shapeAppearanceModel.toBuilder()
        .setTopLeftCorner(CornerFamily.ROUNDED, cornerRadius.toFloat())
        .setTopRightCorner(CornerFamily.ROUNDED, cornerRadius.toFloat())
        .setBottomRightCorner(CornerFamily.ROUNDED, cornerRadius.toFloat())
        .setBottomLeftCorner(CornerFamily.ROUNDED, cornerRadius.toFloat())
        .build()
      applyRippleForeground(this@DrdCheckBox, cornerRadius.toFloat())
    }

  var controlLabel: String
    get() = label
    set(value) {
      label = value
      labelView.text = label
      updateConstraints()
    }

  var controlSecondaryLabel: String
    get() = secondaryLabel
    set(value) {
      secondaryLabel = value
      secondaryLabelView.text = secondaryLabel
      updateConstraints()
    }

  override fun onClick(v: View) {
    // This assignment goes through the overridden setChecked, which already updates the icon's
    // selected state.
    isChecked = !isChecked
    checkBoxIcon.isSelected = isChecked
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)
    // Constraints are rebuilt once the view has its real size.
    updateConstraints()
  }

  /**
   * MaterialCardView.toggle does nothing on a disabled card, so the card is enabled for the call
   * and then restored. Both assignments pass through the overridden setEnabled, which briefly
   * restores this click listener and removes it again.
   */
  override fun toggle() {
    val initialEnabledState = isEnabled
    isEnabled = true
    super.toggle()
    isEnabled = initialEnabledState
  }

  /**
   * Besides passing enabled to the children, this re-syncs their selected state with isChecked.
   * Removing the listener stops clicks from toggling the card.
   */
  override fun setEnabled(enabled: Boolean) {
    super.setEnabled(enabled)
    labelView.isEnabled = enabled
    secondaryLabelView.isEnabled = enabled
    checkBoxIcon.isEnabled = enabled
    labelView.isSelected = isChecked
    secondaryLabelView.isSelected = isChecked
    checkBoxIcon.isSelected = isChecked
    if (enabled) {
      setOnClickListener(this)
    } else {
      setOnClickListener(null)
    }
  }

  override fun setChecked(checked: Boolean) {
    val changed = isChecked != checked
    super.setChecked(checked)

    labelView.isSelected = checked
    secondaryLabelView.isSelected = checked
    checkBoxIcon.isSelected = checked

    labelView.isEnabled = isEnabled
    secondaryLabelView.isEnabled = isEnabled
    checkBoxIcon.isEnabled = isEnabled

    // Cancelling first means a second click during an animation starts from the current elevation.
    // The property name is resolved by reflection to setCardElevation.
    if (animated) {
      animator?.cancel()
      animator = null
      animator = ObjectAnimator.ofFloat(
        this@DrdCheckBox,
        "cardElevation",
        cardElevation,
        if (checked) selectedElevation else 0f
      )
      animator?.run {
        duration =
          resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
        interpolator = AccelerateDecelerateInterpolator()
        start()
      }
    }
  }

  fun setEventListener(listener: EventListener?) {
  }

  private fun applyRippleForeground(view: View, cornerRadius: Float) {
    view.isClickable = true
    view.isFocusable = true
    // The eight values are x and y radii for each corner, with no inset, so the mask is a filled
    // rounded rectangle.
    val maskShape = RoundRectShape(
      floatArrayOf(
        cornerRadius,
        cornerRadius,
        cornerRadius,
        cornerRadius,
        cornerRadius,
        cornerRadius,
        cornerRadius,
        cornerRadius
      ),
      null,
      null
    )
    val maskDrawable = ShapeDrawable(maskShape).apply {
      paint.color = Color.WHITE // the actual color is irrelevant as it will be used with the dst-in blend for the ripple masking
    }
    view.foreground = RippleDrawable(
      ColorStateList.valueOf(rippleColour),
      null,
      maskDrawable
    )
  }

  /**
   * Converts using display density and truncates: 20dp at density 2.625 is 52.5, returned as 52.
   */
  private fun dpToPx(value: Int): Int {
    return TypedValue.applyDimension(
      TypedValue.COMPLEX_UNIT_DIP,
      value.toFloat(),
      resources.displayMetrics
    ).toInt()
  }

  /**
   * Three passes set horizontal placement, icon vertical placement and label vertical placement.
   * Each pass clones the layout's current state so it keeps what earlier passes applied, and it
   * clears its anchors before connecting them, so repeated calls give the same result.
   */
  private fun updateConstraints() {
    val layoutId = contentLayout.id
    ConstraintSet().run {
      clone(contentLayout)

      listOf(checkBoxIcon.id, labelView.id, secondaryLabelView.id).forEach { viewId ->
        clear(viewId, ConstraintSet.START)
        clear(viewId, ConstraintSet.END)
      }

      // LEFT puts the icon 20dp from the start edge and both labels 12dp after it, ending 20dp
      // before the end edge; RIGHT mirrors this.
      when (checkBoxSide) {
        Side.LEFT -> {
          connect(
            checkBoxIcon.id,
            ConstraintSet.START,
            layoutId,
            ConstraintSet.START,
            dpToPx(SPACING_DP + 12)
          )
          connect(
            labelView.id,
            ConstraintSet.START,
            checkBoxIcon.id,
            ConstraintSet.END,
            dpToPx(SPACING_DP + 4)
          )
          connect(
            labelView.id,
            ConstraintSet.END,
            layoutId,
            ConstraintSet.END,
            dpToPx(SPACING_DP + 12)
          )
          connect(
            secondaryLabelView.id,
            ConstraintSet.START,
            checkBoxIcon.id,
            ConstraintSet.END,
            dpToPx(SPACING_DP + 4)
          )
          connect(
            secondaryLabelView.id,
            ConstraintSet.END,
            layoutId,
            ConstraintSet.END,
            dpToPx(SPACING_DP + 12)
          )
        }
        Side.RIGHT -> {
          connect(
            checkBoxIcon.id,
            ConstraintSet.END,
            layoutId,
            ConstraintSet.END,
            dpToPx(SPACING_DP + 12)
          )
          connect(
            labelView.id,
            ConstraintSet.START,
            layoutId,
            ConstraintSet.START,
            dpToPx(SPACING_DP + 12)
          )
          connect(
            labelView.id,
            ConstraintSet.END,
            checkBoxIcon.id,
            ConstraintSet.START,
            dpToPx(SPACING_DP + 4)
          )
          connect(
            secondaryLabelView.id,
            ConstraintSet.START,
            layoutId,
            ConstraintSet.START,
            dpToPx(SPACING_DP + 12)
          )
          connect(
            secondaryLabelView.id,
            ConstraintSet.END,
            checkBoxIcon.id,
            ConstraintSet.START,
            dpToPx(SPACING_DP + 4)
          )
        }
      }

      applyTo(contentLayout)
    }

    ConstraintSet().run {
      clone(contentLayout)
      clear(checkBoxIcon.id, ConstraintSet.TOP)
      clear(checkBoxIcon.id, ConstraintSet.BOTTOM)

      when (checkBoxAlignment) {
        VerticalAlignment.TOP -> {
          connect(
            checkBoxIcon.id,
            ConstraintSet.TOP,
            layoutId,
            ConstraintSet.TOP,
            dpToPx(SPACING_DP * 2)
          )
        }
        // Equal 16dp margins to the top and the bottom centre the icon vertically.
        VerticalAlignment.CENTER -> {
          connect(
            checkBoxIcon.id,
            ConstraintSet.TOP,
            layoutId,
            ConstraintSet.TOP,
            dpToPx(SPACING_DP * 2)
          )
          connect(
            checkBoxIcon.id,
            ConstraintSet.BOTTOM,
            layoutId,
            ConstraintSet.BOTTOM,
            dpToPx(SPACING_DP * 2)
          )
        }
        VerticalAlignment.BOTTOM -> {
          connect(
            checkBoxIcon.id,
            ConstraintSet.BOTTOM,
            layoutId,
            ConstraintSet.BOTTOM,
            dpToPx(SPACING_DP * 2)
          )
        }
      }

      applyTo(contentLayout)
    }

    ConstraintSet().run {
      clone(contentLayout)

      clear(labelView.id, ConstraintSet.TOP)
      clear(labelView.id, ConstraintSet.BOTTOM)
      clear(secondaryLabelView.id, ConstraintSet.TOP)
      clear(secondaryLabelView.id, ConstraintSet.BOTTOM)

      // A blank secondary label leaves the primary label centred between 16dp margins, and the
      // secondary view gets no vertical constraints; its visibility is not changed. Otherwise the
      // two labels stack with a 4dp gap.
      if (secondaryLabel.isBlank()) {
        connect(
          labelView.id,
          ConstraintSet.TOP,
          layoutId,
          ConstraintSet.TOP,
          dpToPx(SPACING_DP * 2)
        )
        connect(
          labelView.id,
          ConstraintSet.BOTTOM,
          layoutId,
          ConstraintSet.BOTTOM,
          dpToPx(SPACING_DP * 2)
        )
      } else {
        connect(
          labelView.id,
          ConstraintSet.TOP,
          layoutId,
          ConstraintSet.TOP,
          dpToPx(SPACING_DP * 2)
        )
        connect(
          labelView.id,
          ConstraintSet.BOTTOM,
          secondaryLabelView.id,
          ConstraintSet.TOP,
          dpToPx(4)
        )
        connect(
          secondaryLabelView.id,
          ConstraintSet.BOTTOM,
          layoutId,
          ConstraintSet.BOTTOM,
          dpToPx(SPACING_DP * 2)
        )
      }

      applyTo(contentLayout)
    }

    invalidate()
  }

  companion object {
    private val TAG = DrdCheckBox::class.simpleName.toString()
    private val DEFAULT_STYLE_RES = ResStyle.Widget_DrdCheckBox
    private val DEFAULT_SIDE = Side.LEFT
    private val DEFAULT_ALIGNMENT = VerticalAlignment.TOP
    /**
     * Base unit in dp for the offsets in updateConstraints; for example SPACING_DP + 12 is 20dp.
     */
    const val SPACING_DP = 8
    private const val DEFAULT_CHECKED = true
  }
}
