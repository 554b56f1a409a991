/*
 * Draws a numeric stepper card with a minus button at the left edge, a plus button at the right
 * edge, a thin separator beside each, and a centred label showing the current value, optionally
 * with a plural word. The constructor reads styled attributes into properties whose setters push
 * values into the paints and card shape, then call relayout, which rebuilds the container
 * rectangle, button positions and ripple foregrounds before invalidating. A button click moves the
 * value by the step increment, clamps it to the range, notifies the StepperListener and refreshes
 * which buttons are enabled. onMeasure sizes the card from the label text, spacing and both
 * buttons, and onDrawForeground paints the separators and label over the children.
 */
package nz.co.brarora.appcommons.ui.dashboardredesign

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.card.MaterialCardView
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import styles.R.attr as ResAttr
import styles.R.style as ResStyle
import styles.ResStyleable

/**
 * A custom stepper that offers plural label handling.
 */
class DrdStepperView(
	context: Context,
	attributeSet: AttributeSet? = null,
	defStyleAttr: Int = ResAttr.styleAttr,
	defStyleRes: Int = 0
) : MaterialCardView(context, attributeSet, defStyleAttr), View.OnClickListener {

	constructor(context: Context) : this(context, null)

	constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, ResAttr.styleAttr)

	/**
	 * Icon resources read from attributes are only held here and applied in onAttachedToWindow; a
	 * value of 0 means no icon was set.
	 */
	private var plusIconResId: Int? = null
	private var minusIconResId: Int? = null

	/**
	 * Each styling setter stores the value, updates the matching paint or card property, and calls
	 * relayout so the button backgrounds and drawing pick up the change.
	 */
	var controlTextColour: Int = Color.TRANSPARENT
		set(value) {
			field = value
			textPaint.color = value
			relayout()
		}
	var controlRippleColour: Int = Color.TRANSPARENT
		set(value) {
			field = value
			relayout()
		}
	var controlBackgroundColour: Int = Color.TRANSPARENT
		set(value) {
			field = value
			setCardBackgroundColor(value)
			relayout()
		}
	var controlSeparatorColour: Int = Color.TRANSPARENT
		set(value) {
			field = value
			separatorPaint.color = value
			relayout()
		}
	var controlTextTypeface: Typeface = defaultTypeface
		set(value) {
			field = value
			textPaint.typeface = value
			relayout()
		}
	var controlTextSize: Int = 0
		set(value) {
			field = value
			textPaint.textSize = value.toFloat()
			relayout()
		}
	var controlCornerRadius: Int = 0
		set(value) {
			field = value
			shapeAppearanceModel = shapeAppearanceModel.toBuilder()
				.setTopLeftCorner(0, value.toFloat())
				.setTopRightCorner(0, value.toFloat())
				.setBottomRightCorner(0, value.toFloat())
				.setBottomLeftCorner(0, value.toFloat())
				.build()
			relayout()
		}
	/**
	 * Used as both the width and height of each button. It also sets the left and right offsets of
	 * the separators and label area, and is counted twice in the measured width.
	 */
	private var controlButtonSize: Int = 0
		set(value) {
			field = value
			relayout()
		}
	/**
	 * The value setters only redraw and refresh which buttons are enabled; they neither clamp the
	 * value to the range nor notify the listener, so those steps happen only through onClick.
	 */
	var stepperCurrentValue: Int = 0
		set(value) {
			field = value
			invalidate()
			updateButtonStates()
		}
	var stepperMinValue: Int = 0
		set(value) {
			field = value
			invalidate()
			updateButtonStates()
		}
	var stepperMaxValue: Int = 20
		set(value) {
			field = value
			invalidate()
			updateButtonStates()
		}
	var stepperStepIncrement: Int = 1
		set(value) {
			field = value
			invalidate()
			updateButtonStates()
		}
	/**
	 * The plural resource and the three literal plural strings exclude each other: a non-null
	 * resource clears the strings, and any non-null string clears the resource. Assigning null to
	 * either side leaves the other unchanged, so the two setters never recurse into each other.
	 */
	var stepperLabelPluralResId: Int? = null
		set(value) {
			field = value
			if (value != null) {
				stepperLabelPluralQuantityZero = null
				stepperLabelPluralQuantityOne = null
				stepperLabelPluralQuantityOther = null
			}
			relayout()
		}
	var stepperLabelPluralQuantityZero: String? = null
		set(value) {
			field = value
			if (value != null) {
				stepperLabelPluralResId = null
			}
			relayout()
		}
	var stepperLabelPluralQuantityOne: String? = null
		set(value) {
			field = value
			if (value != null) {
				stepperLabelPluralResId = null
			}
			relayout()
		}
	var stepperLabelPluralQuantityOther: String? = null
		set(value) {
			field = value
			if (value != null) {
				stepperLabelPluralResId = null
			}
			relayout()
		}
	var stepperPluralLocation = PluralLocation.AS_SUFFIX
		set(value) {
			field = value
			relayout()
		}

	private enum class StepperButton {
		MINUS, PLUS
	}

	/**
	 * Both paints are lazy so the setters called from init can use them. They copy the current
	 * property values when first created, and later setters keep them in sync.
	 */
	private val separatorPaint: Paint by lazy {
		Paint().also {
			it.color = controlSeparatorColour
			it.style = Paint.Style.FILL
		}
	}
	private val textPaint: Paint by lazy {
		Paint().also {
			it.color = controlTextColour
			it.style = Paint.Style.FILL
			it.textAlign = Paint.Align.CENTER
			it.textSize = controlTextSize.toFloat()
			it.typeface = controlTextTypeface
		}
	}
	private val containerRect: RectF by lazy { RectF() }
	/**
	 * The only child added to the card, matching its size; it holds both buttons, which are then
	 * placed inside it by their layout params.
	 */
	private val hitAreaContainer: FrameLayout by lazy {
		FrameLayout(context, attributeSet, defStyleAttr).also {
			it.layoutParams = FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT
			)
			it.setBackgroundColor(Color.TRANSPARENT)
		}
	}
	/**
	 * The initial layout params are replaced on every layoutButtons call, so the button size
	 * captured here at first use does not matter.
	 */
	private val plusButton: FrameLayout by lazy {
		FrameLayout(context).also {
			it.layoutParams = ViewGroup.MarginLayoutParams(controlButtonSize, controlButtonSize)
			it.setBackgroundColor(Color.TRANSPARENT)
			it.addView(plusIconImageView)
		}
	}
	private val minusButton: FrameLayout by lazy {
		FrameLayout(context).also {
			it.layoutParams = ViewGroup.MarginLayoutParams(controlButtonSize, controlButtonSize)
			it.setBackgroundColor(Color.TRANSPARENT)
			it.addView(minusIconImageView)
		}
	}
	private val plusIconImageView: AppCompatImageView by lazy {
		AppCompatImageView(context, attributeSet, defStyleAttr).also {
			it.layoutParams = FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
			).also {
				it.gravity = Gravity.CENTER
			}
		}
	}
	private val minusIconImageView: AppCompatImageView by lazy {
		AppCompatImageView(context, attributeSet, defStyleAttr).also {
			it.layoutParams = FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
			).also {
				it.gravity = Gravity.CENTER
			}
		}
	}

	/**
	 * Notified only from onClick, never when stepperCurrentValue is assigned directly.
	 */
	private var eventListener: StepperListener? = null

	fun setEventListener(listener: StepperListener?) {
		eventListener = listener
	}

	interface StepperListener {
		fun onValueChanged(stepper: DrdStepperView, updatedValue: Int)
	}

	init {
		// A non-zero defStyleRes is used as given; 0 falls back to the companion's default stepper
		// style. Each read uses the property's current value as its default, so a missing
		// attribute keeps the declared initial value.
		context.obtainStyledAttributes(
			attributeSet, ResStyleable.stepperView, defStyleAttr, defStyleRes.takeIf { it != 0 } ?: defaultStyleRes
		).also { typedArray ->
			cardElevation = 0f
			plusIconResId = typedArray.getResourceId(ResStyleable.plusIcon, 0)
			minusIconResId = typedArray.getResourceId(ResStyleable.minusIcon, 0)
			controlTextSize = typedArray.getDimensionPixelSize(ResStyleable.controlTextSize, controlTextSize)
			controlTextColour = typedArray.getColor(ResStyleable.controlTextColour, controlTextColour)
			// A missing font resource, or a font that fails to load, keeps the default typeface;
			// fonts are not loaded in edit mode.
			typedArray.getResourceId(ResStyleable.controlTextFont, 0).also { resourceId ->
				if (resourceId != 0 && !isInEditMode) {
					controlTextTypeface = ResourcesCompat.getFont(context, resourceId) ?: defaultTypeface
				}
			}
			controlCornerRadius = typedArray.getDimensionPixelSize(ResStyleable.controlCornerRadius, controlCornerRadius)
			controlButtonSize = typedArray.getDimensionPixelSize(ResStyleable.controlButtonSize, controlButtonSize)
			controlRippleColour = typedArray.getColor(ResStyleable.controlRippleColour, controlRippleColour)
			controlBackgroundColour = typedArray.getColor(ResStyleable.controlBackgroundColour, controlBackgroundColour)
			controlSeparatorColour = typedArray.getColor(ResStyleable.controlSeparatorColour, controlSeparatorColour)
			stepperStepIncrement = typedArray.getInteger(ResStyleable.stepperStepIncrement, stepperStepIncrement)
			stepperCurrentValue = typedArray.getInteger(ResStyleable.stepperCurrentValue, stepperCurrentValue)
			stepperMinValue = typedArray.getInteger(ResStyleable.stepperMinValue, stepperMinValue)
			stepperMaxValue = typedArray.getInteger(ResStyleable.stepperMaxValue, stepperMaxValue)
		}.recycle()
		// The buttons are added after the attributes are read. Each later relayout sets fresh
		// layout params that place the minus button at the left and the plus button at the right
		// edge of the container.
		hitAreaContainer.addView(minusButton)
		hitAreaContainer.addView(plusButton)
		addView(hitAreaContainer)
		minusButton.setOnClickListener(this)
		plusButton.setOnClickListener(this)
		updateButtonStates()
	}

	override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		// Icons are applied here, not in init, and each setter calls relayout, so the current
		// width and height are used for layout.
		plusIconResId?.takeIf { it != 0 }?.also(::setPlusIconDrawable)
		minusIconResId?.takeIf { it != 0 }?.also(::setMinusIconDrawable)
	}

	interface StepListener {
	}

	enum class PluralLocation {
		AS_PREFIX, AS_SUFFIX
	}

	override fun onDrawForeground(canvas: Canvas) {
		super.onDrawForeground(canvas)
		val localControlButtonSize = controlButtonSize.toFloat()
		// Each separator is 2dp wide and sits just inside a button: one starts at the minus
		// button's right edge, the other ends at the plus button's left edge, both running the
		// full container height.
		val separatorWidth = dpToPx(2).toFloat()
		// Draw a separator between the button and container rectangles.
		canvas.drawRect(
			localControlButtonSize,
			0f,
			localControlButtonSize + separatorWidth,
			containerRect.bottom,
			separatorPaint
		)
		// Draw a separator between the button and container rectangles.
		canvas.drawRect(
			containerRect.right - localControlButtonSize - separatorWidth,
			0f,
			containerRect.right - localControlButtonSize,
			containerRect.bottom,
			separatorPaint
		)
		// The background and the child views (plus and minus buttons) have already been drawn;
		// the text label is drawn last, on top of them.
		val candidateText: String = stepperLabelPluralResId?.let {
			// With a plural resource the Android quantity rules choose the form, and the value is
			// passed as the format argument.
			resources.getQuantityString(it, stepperCurrentValue, stepperCurrentValue)
		} ?: run {
			// Literal plurals: 0 uses the zero string, 1 the one string, any other value the other
			// string. With no string set for a case, only the number is drawn. For example, one =
			// "item" with AS_SUFFIX gives "1 item", while 3 with no other string gives "3".
			when {
				stepperLabelPluralQuantityZero == null && stepperLabelPluralQuantityOne == null && stepperLabelPluralQuantityOther == null -> {
					stepperCurrentValue.toString()
				}
				else -> {
					when (stepperCurrentValue) {
						0 -> stepperLabelPluralQuantityZero?.let {
							when (stepperPluralLocation) {
								PluralLocation.AS_PREFIX -> "$it $stepperCurrentValue"
								PluralLocation.AS_SUFFIX -> "$stepperCurrentValue $it"
							}
						} ?: run {
							stepperCurrentValue.toString()
						}
						1 -> stepperLabelPluralQuantityOne?.let {
							when (stepperPluralLocation) {
								PluralLocation.AS_PREFIX -> "$it $stepperCurrentValue"
								PluralLocation.AS_SUFFIX -> "$stepperCurrentValue $it"
							}
						} ?: run {
							stepperCurrentValue.toString()
						}
						else -> stepperLabelPluralQuantityOther?.let {
							when (stepperPluralLocation) {
								PluralLocation.AS_PREFIX -> "$it $stepperCurrentValue"
								PluralLocation.AS_SUFFIX -> "$stepperCurrentValue $it"
							}
						} ?: run {
							stepperCurrentValue.toString()
						}
					}
				}
			}
		}
		// The baseline is shifted so the glyphs are centred vertically. With ascent -30 and
		// descent 8, half their sum is -11, so the baseline sits 11px below the container's
		// centre.
		canvas.drawText(
			candidateText,
			containerRect.centerX(),
			containerRect.centerY() - ((textPaint.descent() + textPaint.ascent()) * 0.5f),
			textPaint
		)
	}

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		// Only the min and max values are measured as candidate labels, formatted through the
		// plural resource when one is set; otherwise they are measured as plain numbers, and the
		// literal plural strings are not included.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec)
		// For a Stepper instance to be sized properly, it needs a mapping between what it holds, and what it shows to
		// the user. The min and max values are used along with the label spacing.
		val potentialStateTexts = stepperLabelPluralResId?.let {
			listOf(resources.getQuantityString(it, stepperMinValue, stepperMinValue), resources.getQuantityString(it, stepperMaxValue, stepperMaxValue))
		} ?: listOf(stepperMinValue.toString(), stepperMaxValue.toString())
		// Text content width
		var contentWidth =
			potentialStateTexts.map { potentialStateText ->
				ceil(textPaint.measureText(potentialStateText)).toInt()
			}.maxOrNull()!! +
					dpToPx(defaultSpacingDp) * 2 + // Plus text label double spacing (start, end)
					dpToPx(2) * 2 + // Stroke width double spacing (around button/label and button/container rect)
					controlButtonSize * 2 // Two buttons (minus and plus on both sides of the label)
		// Maximum content height
		var contentHeight = max(
			ceil(textPaint.fontMetrics.descent - textPaint.fontMetrics.ascent).toInt()
					+ dpToPx(defaultSpacingDp) * 2, // Label text spacing (top, bottom)
			controlButtonSize
		)
		// The desired dimensions are constrained by AT_MOST and EXACTLY measure specs.
		val desiredWidthMeasureSpecMode = MeasureSpec.getMode(widthMeasureSpec)
		val desiredWidthMeasureSpecSize = MeasureSpec.getSize(widthMeasureSpec)
		val desiredHeightMeasureSpecMode = MeasureSpec.getMode(heightMeasureSpec)
		val desiredHeightMeasureSpecSize = MeasureSpec.getSize(heightMeasureSpec)
		// Example of the content width at density 2: widest text 20px + 8dp spacing twice (32) +
		// 2dp separators twice (8) + two 48px buttons (96) = 156px. UNSPECIFIED keeps this size,
		// AT_MOST caps it, and EXACTLY replaces it; height is treated the same way.
		when (desiredWidthMeasureSpecMode) {
			MeasureSpec.AT_MOST -> {
				contentWidth = min(contentWidth, desiredWidthMeasureSpecSize)
			}
			MeasureSpec.EXACTLY -> {
				contentWidth = desiredWidthMeasureSpecSize
			}
		}
		when (desiredHeightMeasureSpecMode) {
			MeasureSpec.AT_MOST -> {
				contentHeight = min(contentHeight, desiredHeightMeasureSpecSize)
			}
			MeasureSpec.EXACTLY -> {
				contentHeight = desiredHeightMeasureSpecSize
			}
		}
		setMeasuredDimension(contentWidth, contentHeight)
		// Children with MATCH_PARENT get exactly the final measured size, so the hit area
		// container fills the card. Other children are measured against the parent spec with no
		// padding. Each child's layout params are cast to MarginLayoutParams.
		for (index in 0 until childCount) {
			getChildAt(index).also { view ->
				val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
				view.measure(
					when (layoutParams.width) {
						LayoutParams.MATCH_PARENT -> {
							MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY)
						}
						else -> {
							getChildMeasureSpec(widthMeasureSpec, 0, layoutParams.width)
						}
					},
					when (layoutParams.height) {
						LayoutParams.MATCH_PARENT -> {
							MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY)
						}
						else -> {
							getChildMeasureSpec(heightMeasureSpec, 0, layoutParams.height)
						}
					}
				)
			}
		}
	}

	override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
		super.onSizeChanged(w, h, oldw, oldh)
		// During construction the setters run relayout with a zero width and height; this call
		// lays the buttons out again once the real size is known.
		relayout()
	}

	private fun relayout() {
		layoutButtons(width, height)
		invalidate()
	}

	/**
	 * The container rectangle always spans the full view from the origin, so the label centre and
	 * separator heights follow the current size. The plus button's start margin equals the width
	 * minus the button size, which puts it flush with the right edge. For example, a 156px view
	 * with 48px buttons gives a margin of 108.
	 */
	private fun layoutButtons(newWidth: Int, newHeight: Int) {
		containerRect.top = 0f
		containerRect.left = 0f
		containerRect.bottom = newHeight.toFloat()
		containerRect.right = newWidth.toFloat()
		applyButtonBackground(plusButton, controlCornerRadius.toFloat(), StepperButton.PLUS)
		applyButtonBackground(minusButton, controlCornerRadius.toFloat(), StepperButton.MINUS)
		plusButton.layoutParams = FrameLayout.LayoutParams(controlButtonSize, controlButtonSize).also {
			it.marginStart = newWidth - controlButtonSize
		}
		minusButton.layoutParams = FrameLayout.LayoutParams(controlButtonSize, controlButtonSize)
	}

	private fun updateButtonStates() {
		// A button is disabled when the value has reached its bound. For example, with min 0, max
		// 20 and value 0, minus is disabled and plus stays enabled.
		setButtonEnabled(StepperButton.MINUS, stepperCurrentValue > stepperMinValue)
		setButtonEnabled(StepperButton.PLUS, stepperCurrentValue < stepperMaxValue)
	}

	override fun onClick(clickedView: View) {
		// Clicks are told apart by comparing the clicked view with the two button containers,
		// since both share this listener.
		if (clickedView == plusButton) {
			stepperCurrentValue = stepperCurrentValue.plus(stepperStepIncrement)
			// Lock stepper value to max.
			if (stepperCurrentValue >= stepperMaxValue) stepperCurrentValue = stepperMaxValue
			// The listener receives the value after clamping. For example, with value 18, step 5
			// and max 20, the sum 23 is clamped to 20 and 20 is reported. Assigning the property
			// has already invalidated and refreshed the buttons, so the following calls repeat
			// that work.
			eventListener?.onValueChanged(this, stepperCurrentValue)
			invalidate()
			updateButtonStates()
		} else if (clickedView == minusButton) {
			stepperCurrentValue = stepperCurrentValue.minus(stepperStepIncrement)
			// Lock stepper value to min.
			if (stepperCurrentValue <= stepperMinValue) stepperCurrentValue = stepperMinValue
			eventListener?.onValueChanged(this, stepperCurrentValue)
			invalidate()
			updateButtonStates()
		}
	}

	private fun setButtonEnabled(stepperButton: StepperButton, isEnabled: Boolean) {
		when (stepperButton) {
			StepperButton.PLUS -> {
				plusButton.isEnabled = isEnabled
				// The icon's enabled state is set together with its container so that the drawable
				// can reflect the disabled state.
				plusIconImageView.isEnabled = isEnabled
			}
			StepperButton.MINUS -> {
				minusButton.isEnabled = isEnabled
				minusIconImageView.isEnabled = isEnabled
			}
		}
	}

	/**
	 * Applies a ripple foreground to a stepper button, rounded on the button's outer side.
	 *
	 * @param stepperView The button View to apply the foreground to.
	 * @param roundishRippleRoundness The corner radius of the button's outer corners.
	 * @param stepperButton Which button the view is, deciding the rounded side.
	 */
	private fun applyButtonBackground(
		stepperView: View,
		roundishRippleRoundness: Float,
		stepperButton: StepperButton
	) {
		// The button is made clickable and focusable here so its ripple responds to presses, and
		// the foreground is rebuilt on every relayout with the current ripple colour and corner
		// radius.
		stepperView.isClickable = true
		stepperView.isFocusable = true
		// The ripple has no content layer, only a mask. The radii array holds an x,y pair per
		// corner, so the plus ripple rounds its right corners and the minus ripple its left
		// corners, matching the card's outer corners.
		stepperView.foreground = RippleDrawable(
			ColorStateList.valueOf(controlRippleColour),
			null,
			ShapeDrawable(
				when (stepperButton) {
					StepperButton.PLUS -> // Top-Left, Top-Right, Bottom-Right, Bottom-Left
						RoundRectShape(
							floatArrayOf(
								0f,
								0f,
								roundishRippleRoundness,
								roundishRippleRoundness,
								roundishRippleRoundness,
								roundishRippleRoundness,
								0f,
								0f
							),
							null,
							null
						)
					StepperButton.MINUS -> // Top-Left, Top-Right, Bottom-Right, Bottom-Left
						RoundRectShape(
							floatArrayOf(
								roundishRippleRoundness,
								roundishRippleRoundness,
								0f,
								0f,
								0f,
								0f,
								roundishRippleRoundness,
								roundishRippleRoundness
							),
							null,
							null
						)
				}
			).apply {
				// The mask needs an opaque paint so the ripple fills the whole rounded shape.
				paint.color = Color.WHITE
			}
		)
	}

	private fun dpToPx(valueInDp: Int): Int {
		// The result is truncated toward zero. At density 1.5, 2dp gives 3px and 1dp gives 1px.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp.toFloat(), resources.displayMetrics)
			.toInt()
	}

	/**
	 * Sets the drawable to incorporate as the plus button.
	 * @param drawableResIdentifier The drawable resource to supply as the icon.
	 */
	fun setPlusIconDrawable(@DrawableRes drawableResIdentifier: Int) {
		// Each icon setter calls relayout, which rebuilds the button backgrounds and redraws the
		// card.
		plusIconImageView.setImageResource(drawableResIdentifier)
		relayout()
	}

	/**
	 * Sets the drawable to incorporate as the minus button.
	 * @param drawableResIdentifier The drawable resource to supply as the icon.
	 */
	fun setMinusIconDrawable(@DrawableRes drawableResIdentifier: Int) {
		minusIconImageView.setImageResource(drawableResIdentifier)
		relayout()
	}

	/**
	 * Sets the drawable to incorporate as the plus button.
	 * @param drawable A ready-to-use drawable to apply into the plus button's content.
	 */
	fun setPlusIconDrawable(drawable: Drawable) {
		plusIconImageView.setImageDrawable(drawable)
		relayout()
	}

	/**
	 * Sets the drawable to incorporate as the minus button.
	 * @param drawable A ready-to-use drawable to apply into the minus button's content.
	 */
	fun setMinusIconDrawable(drawable: Drawable) {
		minusIconImageView.setImageDrawable(drawable)
		relayout()
	}

	// Intentionally a no-op.
	fun setStepListener(stepListener: StepListener?) {
	}

	companion object {

		/**
		 * Spacing in dp, applied on each side of the label both horizontally and vertically when
		 * measuring.
		 */
		private const val defaultSpacingDp = 8
		private val logTag = DrdStepperView::class.simpleName.toString()
		/**
		 * Fallback typeface used when no font attribute is given or the font fails to load.
		 */
		private val defaultTypeface: Typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
		private val defaultStyleRes = ResStyle.defaultStepperStyle
	}
}
