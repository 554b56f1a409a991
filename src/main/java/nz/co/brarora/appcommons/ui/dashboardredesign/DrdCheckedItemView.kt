/*
 * Shows a tappable row with a check icon and either two built-in labels or a custom layout
 * inflated into a container. If that layout has text1 and text2 views, they mirror the labels. The
 * checked state lives in a private field, and setChecked updates the icon and selection and
 * notifies the listener only on a real change. The label and custom-layout setters, and every size
 * change, run updateLayout. That method redoes the ripple background, the optional label trimming,
 * the vertical constraints and which content is visible.
 */
package nz.co.brarora.appcommons.ui.dashboardredesign

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group

import kotlin.math.ceil

import resources.R.id as ResId
import resources.R.style as ResStyle
import resources.R.layout as ResLayout
import resources.R.styleable as ResStyleable
import app.ui.util.viewDpToPxInt

/**
 * When defStyleRes is 0, attributes fall back to Widget_DrdCheckedItemView.
 */
class DrdCheckedItemView @JvmOverloads constructor(
  context: Context,
  attributeSet: AttributeSet? = null,
  defStyleAttr: Int = 0,
  defStyleRes: Int = 0,
) : ConstraintLayout(context, attributeSet, defStyleAttr), View.OnClickListener {

  enum class EllipsizeRule {
    NONE,
    START,
    MIDDLE,
    END,
    ELLIPSIZE_BEFORE_INDEX
  }

  fun interface OnCheckedChangeListener {
    fun onCheckedChanged(checkedItemView: DrdCheckedItemView, isChecked: Boolean)
  }

  /**
   * This is null when no custom layout is inflated.
   */
  val customContent: View?
    get() = customContentContainer.getChildAt(0)

  private var label: String = ""
  private var secondaryLabel: String = ""
  private var customContentLayoutResId = 0
  /**
   * Start of the kept tail of the label; it is used only with ELLIPSIZE_BEFORE_INDEX.
   */
  private var customRuleTargetIndex: Int? = null
  private var ellipsizeRule: EllipsizeRule = EllipsizeRule.NONE
  private var checked = false

  private var eventListener: OnCheckedChangeListener? = null

  private var primaryLabelView: TextView
  private var secondaryLabelView: TextView
  private var checkIcon: AppCompatImageView
  private var customContentContainer: FrameLayout
  private var customContentGroup: Group

  var controlLabel: String
    get() = label
    set(value) {
      label = value
      primaryLabelView.text = value
      // If the custom layout has an android.R.id.text1 view, it gets the same text.
      customContentContainer.findViewById<TextView>(android.R.id.text1)?.let {
        it.text = value
      }
      updateLayout()
    }

  var controlSecondaryLabel: String
    get() = secondaryLabel
    set(value) {
      secondaryLabel = value
      secondaryLabelView.text = value
      customContentContainer.findViewById<TextView>(android.R.id.text2)?.let {
        it.text = value
      }
      updateLayout()
    }

  var controlCustomContentLayoutResId: Int
    get() = customContentLayoutResId
    set(value) {
      customContentLayoutResId = value
      if (customContentLayoutResId == 0) {
        customContentContainer.removeAllViews()
      } else {
        // A resource that is not of type layout throws IllegalArgumentException before the old
        // content is removed. Newly inflated views keep their own text until a label setter runs
        // again.
        if (resources.getResourceTypeName(customContentLayoutResId) != "layout") {
          throw IllegalArgumentException(
            "$TAG requires that the provided resource ID is a layout resource type"
          )
        }
        customContentContainer.removeAllViews()
        inflate(context, customContentLayoutResId, customContentContainer)
      }
      updateLayout()
    }

  init {
    inflate(context, ResLayout.drd_checked_item_view, this)
    primaryLabelView = findViewById(ResId.drd_checked_item_label)
    secondaryLabelView = findViewById(ResId.drd_checked_item_secondary_label)
    checkIcon = findViewById(ResId.drd_checked_item_icon)
    customContentContainer = findViewById(ResId.drd_checked_item_custom_content)
    customContentGroup = findViewById(ResId.drd_checked_item_default_content)

    context.obtainStyledAttributes(
      attributeSet,
      ResStyleable.DrdCheckedItemView,
      defStyleAttr,
      if (defStyleRes == 0) DEFAULT_STYLE_RES else defStyleRes
    ).apply {
      controlLabel = getString(ResStyleable.DrdCheckedItemView_controlLabel).orEmpty()
      controlSecondaryLabel = getString(ResStyleable.DrdCheckedItemView_controlSecondaryLabel).orEmpty()
      // No listener can be set yet, so this fires no callback. The labels are set before the
      // custom layout, so an inflated text1 or text2 view does not get them here.
      setChecked(getBoolean(ResStyleable.DrdCheckedItemView_controlChecked, checked))
      controlCustomContentLayoutResId =
        getResourceId(ResStyleable.DrdCheckedItemView_controlCustomContentLayoutResId, customContentLayoutResId)
      recycle()
    }

    setOnClickListener(this)
    // The ripple background from updateLayout replaces this on its next run, for example on the
    // first size change.
    setBackgroundColor(Color.TRANSPARENT)

    if (isInEditMode) {
      if (label.isEmpty()) {
        controlLabel = "Primary label"
      }
      if (secondaryLabel.isEmpty()) {
        controlSecondaryLabel = "Optional secondary label"
      }
    }
  }

  override fun onClick(view: View) {
    setChecked(!checked)
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)
    updateLayout()
  }

  /**
   * Only the view and the custom container change their enabled state; the label views and the
   * icon are left as they are.
   */
  fun enable() {
    isClickable = true
    isEnabled = true
    customContentContainer.isEnabled = true
    setOnClickListener(this)
  }

  fun disable() {
    isClickable = false
    isEnabled = false
    customContentContainer.isEnabled = false
    setOnClickListener(null)
  }

  private fun setPrimaryLabelEllipsizeRule(value: EllipsizeRule) {
    ellipsizeRule = value

    val truncateAt =
      when (ellipsizeRule) {
        EllipsizeRule.NONE,
        EllipsizeRule.ELLIPSIZE_BEFORE_INDEX -> null
        EllipsizeRule.START -> TextUtils.TruncateAt.START
        EllipsizeRule.MIDDLE -> TextUtils.TruncateAt.MIDDLE
        EllipsizeRule.END -> TextUtils.TruncateAt.END
      }

    // NONE lets the label wrap, and every other rule forces a single line. ELLIPSIZE_BEFORE_INDEX
    // has no TruncateAt and is done in updateLayout.
    primaryLabelView.isSingleLine = ellipsizeRule != EllipsizeRule.NONE
    primaryLabelView.ellipsize = truncateAt

    updateLayout()
  }

  /**
   * require throws IllegalArgumentException unless an index is given for exactly
   * ELLIPSIZE_BEFORE_INDEX. Inside the class, a one-argument call resolves to the private
   * overload, which skips this check.
   */
  fun setPrimaryLabelEllipsizeRule(
    ellipsizeRule: EllipsizeRule,
    customRuleTargetIndex: Int? = null
  ) {
    if (ellipsizeRule == EllipsizeRule.ELLIPSIZE_BEFORE_INDEX) {
      requireNotNull(customRuleTargetIndex) {
        "$TAG requires 'customRuleTargetIndex' to not be null for the selected rule."
      }
    } else {
      require(customRuleTargetIndex == null) {
        "$TAG requires 'customRuleTargetIndex' to be null for the selected rule."
      }
    }
    this.customRuleTargetIndex = customRuleTargetIndex
    setPrimaryLabelEllipsizeRule(ellipsizeRule)
  }

  private fun updateLayout() {
    applyRippleBackground(this@DrdCheckedItemView)
    // The tail from customRuleTargetIndex is kept and the head is trimmed until both fit. For
    // example, "Invoice for account 12345" with the index at "12345" might become "Invoice for
    // acc... 12345". The early exits here, before the first measure and when the label already
    // fits, leave only the trimming step; the constraint and visibility updates below still run.
    if (ellipsizeRule == EllipsizeRule.ELLIPSIZE_BEFORE_INDEX) run trim@{
      if (primaryLabelView.measuredWidth <= 0) return@trim
      // Trimming always starts from the full label, so repeated runs never trim text that is
      // already trimmed, and controlLabel still returns the full label.
      val initialTextMeasuredWidth =
        ceil(primaryLabelView.paint.measureText(label)).toFloat().toInt()
      if (initialTextMeasuredWidth <= primaryLabelView.measuredWidth) {
        primaryLabelView.text = label
        customContentContainer.findViewById<TextView>(android.R.id.text1)?.let { it.text = label }
        return@trim
      }
      // An index past the label's end (a shorter label set after the rule) keeps no tail.
      val startFromToEndString = label.substring(customRuleTargetIndex!!.coerceAtMost(label.length), label.length)
      val width =
        ceil(primaryLabelView.paint.measureText(" $startFromToEndString")).toFloat().toInt()
      // The head is everything before the last occurrence of the tail.
      var remainingText = label.substring(0, label.lastIndexOf(startFromToEndString, label.lastIndex))
      var remainingTextWidth = ceil(primaryLabelView.paint.measureText(remainingText))
      // Each step drops four characters: 'Invoice for account ' (20 chars) becomes 'Invoice for
      // acco' (16). The loop also stops at three characters or fewer, even if the text still does
      // not fit.
      while (remainingText.length > 3 &&
        remainingTextWidth.toFloat().toInt() + width >= primaryLabelView.measuredWidth) {
        remainingText = remainingText.substring(0, remainingText.lastIndex - 3)
        remainingTextWidth =
          ceil(primaryLabelView.paint.measureText("$remainingText...")).toFloat()
      }
      primaryLabelView.text = "$remainingText... $startFromToEndString"
      primaryLabelView.requestLayout()
      customContentContainer.findViewById<TextView>(android.R.id.text1)?.let {
        it.text = primaryLabelView.text
        it.requestLayout()
      }
    }

    // connect needs this view's own id as the parent anchor, so a view without one gets a
    // generated id.
    if (id == View.NO_ID) {
      id = View.generateViewId()
    }
    val layoutId = id
    ConstraintSet().run {
      clone(this@DrdCheckedItemView)

      listOf(primaryLabelView.id, secondaryLabelView.id).forEach {
        clear(it, ConstraintSet.TOP)
        clear(it, ConstraintSet.BOTTOM)
      }

      // A blank secondary label leaves the primary label centred between 16dp margins, and the
      // secondary view gets no vertical constraints. Otherwise the two labels stack with a 4dp
      // gap.
      if (secondaryLabel.isBlank()) {
        connect(
          primaryLabelView.id,
          ConstraintSet.TOP,
          layoutId,
          ConstraintSet.TOP,
          viewDpToPxInt(this@DrdCheckedItemView, 16)
        )
        connect(
          primaryLabelView.id,
          ConstraintSet.BOTTOM,
          layoutId,
          ConstraintSet.BOTTOM,
          viewDpToPxInt(this@DrdCheckedItemView, 16)
        )
      } else {
        connect(
          primaryLabelView.id,
          ConstraintSet.TOP,
          layoutId,
          ConstraintSet.TOP,
          viewDpToPxInt(this@DrdCheckedItemView, 16)
        )
        connect(
          primaryLabelView.id,
          ConstraintSet.BOTTOM,
          secondaryLabelView.id,
          ConstraintSet.TOP,
          viewDpToPxInt(this@DrdCheckedItemView, 4)
        )
        connect(
          secondaryLabelView.id,
          ConstraintSet.BOTTOM,
          layoutId,
          ConstraintSet.BOTTOM,
          viewDpToPxInt(this@DrdCheckedItemView, 16)
        )
      }

      applyTo(this@DrdCheckedItemView)
    }

    // A value of 0 shows the built-in labels; any other value shows the custom container instead.
    if (customContentLayoutResId == 0) {
      customContentGroup.visibility = View.VISIBLE
      customContentContainer.visibility = View.GONE
    } else {
      customContentGroup.visibility = View.GONE
      customContentContainer.visibility = View.VISIBLE
    }
  }

  fun isChecked(): Boolean {
    return checked
  }

  fun setChecked(value: Boolean) {
    val changed = checked != value
    checked = value
    // INVISIBLE keeps the icon's space, so the labels do not shift.
    checkIcon.visibility = if (checked) View.VISIBLE else View.INVISIBLE
    primaryLabelView.isSelected = checked
    secondaryLabelView.isSelected = checked
    customContentContainer.isSelected = checked
    // Fires for direct calls as well as clicks, but never when the value is unchanged.
    if (changed) {
      eventListener?.onCheckedChanged(this, checked)
    }
  }

  fun setEventListener(listener: OnCheckedChangeListener?) {
    eventListener = listener
  }

  /**
   * Runs on every updateLayout and sets a light grey rectangular ripple. It sets clickable back to
   * true even after disable(), but the click listener stays removed.
   */
  private fun applyRippleBackground(view: View) {
    view.isClickable = true
    view.isFocusable = true
    val mask = ShapeDrawable(RectShape()).apply {
      paint.color = Color.WHITE
    }
    val rippleColor = Color.LTGRAY
    view.background = RippleDrawable(ColorStateList.valueOf(rippleColor), null, mask)
  }

  companion object {
    private val TAG = DrdCheckedItemView::class.simpleName.toString()
    private val DEFAULT_STYLE_RES = ResStyle.Widget_DrdCheckedItemView
    const val DEFAULT_SPACING_DP = 8
  }
}
