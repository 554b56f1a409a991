/*
 * A custom Android button view that inflates a layout holding a text view, a container and a
 * progress bar, and paints them by three enums: size, style and state. Construction inflates the
 * layout, finds the three views, reads XML attributes into the enum properties, runs applyStyle
 * once and then wires touch handling. Touches switch between pressed and normal colours and fire
 * the ClickListener only while the state is DEFAULT. setDisabled and setLoading change that state
 * and the matching visuals, while the enum setters only invalidate. They do not restyle anything.
 */
package nz.co.brarora.appcommons.ui.button

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.support.setHeight
import app.ui.util.createGlowBackground
import app.ui.util.viewDpToPxInt
import res.R

class ActionButton(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes) {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    interface ClickListener {
        fun onClick()
    }

    enum class ButtonSize {STANDARD, MEDIUM, SMALL}
    enum class ButtonState {DEFAULT, DISABLE, LOADING}
    enum class ButtonStyle {PRIMARY, SECONDARY, OUTLINE}

    enum class Width { MATCH_PARENT, WRAP_CONTENT }

    /**
     * Both lateinit fields are assigned in initGestureDetector, which init calls, so they are set
     * before any touch can arrive.
     */
    private lateinit var gestureDetector: GestureDetector
    private lateinit var gestureListener: GestureDetector.SimpleOnGestureListener
    private var listener: ClickListener? = null
    
    private var buttonText: String? = null
    /**
     * Each enum setter calls redraw, which only invalidates. Assigning a property does not
     * recolour anything by itself, so the public methods set colours explicitly.
     */
    private var buttonStyle = DEFAULT_BUTTON_STYLE
        set(buttonStyle) {
            field = buttonStyle
            redraw()
        }
    private var buttonSize = DEFAULT_BUTTON_SIZE
        set(buttonSize) {
            field = buttonSize
            redraw()
        }
    private var buttonState = DEFAULT_BUTTON_STATE
        set(buttonState) {
            field = buttonState
            redraw()
        }
    
    /**
     * Fifteen dp in pixels, used both as the glow radius and as extra padding so that the text
     * sits inside the glow area.
     */
    private val glowUnit = viewDpToPxInt(15)
    
    /**
     * Standard horizontal padding is 26 dp plus the 15 dp glow, so 41 dp. The small sizes add no
     * glow, which matches getGlowSize returning 0 for SMALL.
     */
    private val standardPaddingX = viewDpToPxInt(26) + glowUnit
    private val standardPaddingY = viewDpToPxInt(18) + glowUnit
    private val mediumPaddingX = viewDpToPxInt(18) + glowUnit
    private val mediumPaddingY = viewDpToPxInt(12) + glowUnit
    private val smallPaddingX = viewDpToPxInt(16)
    private val smallPaddingY = viewDpToPxInt(8)
    private val loadingSize = viewDpToPxInt(30)
    
    private val textView: TextView
    private val container: RelativeLayout
    private val progressBar: ProgressBar

    /**
     * The views must be found before readAttributes, because applyStyle writes to all three.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.action_button, this)
        textView = findViewById(R.id.text)
        container = findViewById(R.id.container)
        progressBar = findViewById(R.id.loadingProgress)
        readAttributes(attrs)
        initGestureDetector()
    }

    private fun readAttributes(attrs: AttributeSet?) {
        attrs?.let {
            val attributes = context.obtainStyledAttributes(attrs, R.styleable.ActionButton)
            buttonText = attributes.getString(R.styleable.ActionButton_buttonText)
            // The XML integer is used as an ordinal, so the attribute's values must follow the
            // enum order. For example, 2 selects SMALL. When the attribute is missing, the current
            // default ordinal is kept.
            buttonSize = ButtonSize.values()[attributes.getInt(R.styleable.ActionButton_buttonSize, buttonSize.ordinal)]
            buttonState = ButtonState.values()[attributes.getInt(R.styleable.ActionButton_buttonState, buttonState.ordinal)]
            buttonStyle = ButtonStyle.values()[attributes.getInt(R.styleable.ActionButton_buttonStyle, buttonStyle.ordinal)]
            attributes.recycle()
        }
        // Runs even without attributes, which styles the button with the defaults STANDARD,
        // PRIMARY and DEFAULT.
        applyStyle(buttonText, buttonSize, buttonState, buttonStyle)
    }

    private fun applyStyle(buttonText: String?, buttonSize: ButtonSize, buttonState: ButtonState, buttonStyle: ButtonStyle) {
        // text
        buttonText?.let {
            textView.text = it
        }
        // size
        when (buttonSize) {
            // Each size sets a text appearance and symmetric padding. These padding values decide
            // the button's overall size.
            ButtonSize.STANDARD -> {
                textView.setTextAppearance(context, R.style.actionButton_style_bttn_large)
                textView.setPadding(standardPaddingX, standardPaddingY, standardPaddingX, standardPaddingY)
            }
            ButtonSize.MEDIUM -> {
                textView.setTextAppearance(context, R.style.actionButton_style_bttn)
                textView.setPadding(mediumPaddingX, mediumPaddingY, mediumPaddingX, mediumPaddingY)
            }
            ButtonSize.SMALL -> {
                textView.setTextAppearance(context, R.style.actionButton_style_bttn_small)
                textView.setPadding(smallPaddingX, smallPaddingY, smallPaddingX, smallPaddingY)
                // Only SMALL shrinks the progress bar, to 18 dp. The other sizes keep the layout's
                // height.
                progressBar.setHeight(viewDpToPxInt(18))
            }
        }
        // style
        when (buttonStyle) {
            ButtonStyle.PRIMARY -> {
                textView.setTextColor(resources.getColor(R.color.whiteColor))
                progressBar.indeterminateTintList = ColorStateList.valueOf(resources.getColor(R.color.whiteColor))
                // PRIMARY draws a glow background whose fill is blackButtonColor. The glow is
                // removed for SMALL through getGlowSize.
                container.background = createGlowBackground(container, resources.getColor(R.color.blackButtonColor),
                        resources.getColor(R.color.blackColor), getStyledButtonCornerRadius(), getGlowSize())
            }
            ButtonStyle.SECONDARY -> {
                progressBar.indeterminateTintList = ColorStateList.valueOf(resources.getColor(R.color.colorPrimaryDark))
                // Small secondary buttons use a fixed drawable rather than a generated glow. That
                // is why the pressed and normal paths for them change only text colour.
                if (buttonSize == ButtonSize.SMALL) {
                    container.background = resources.getDrawable(R.drawable.button_bg_secondary_small)
                    textView.setTextColor(resources.getColor(R.color.primaryColor))
                } else {
                    textView.setTextColor(resources.getColor(R.color.greyButtonColor))
                    container.background = createGlowBackground(container, resources.getColor(R.color.whiteColor),
                            resources.getColor(R.color.darkWhiteColor), getStyledButtonCornerRadius(), glowUnit)
                }
            }
            ButtonStyle.OUTLINE -> {

            }
        }
        // state
        when (buttonState) {
            ButtonState.DISABLE -> {
                setDisabled(true)
            }
            ButtonState.LOADING -> {
                setLoading(true)
            }
            ButtonState.DEFAULT -> {
                // DEFAULT clears both flags. Both calls leave buttonState at DEFAULT.
                setDisabled(false)
                setLoading(false)
            }
        }
    }

    private fun getGlowSize(): Int {
        return if (buttonSize == ButtonSize.SMALL) 0 else glowUnit
    }

    private fun getStyledButtonCornerRadius(): Int {
        return resources.getDimensionPixelSize(R.dimen.actionButton_corner_radius)
    }

    /**
     * Pressed feedback differs by style. PRIMARY swaps the background fill to the press colour,
     * SECONDARY changes only the text colour, and OUTLINE changes nothing.
     */
    private fun applyPressedColors() {
        when (buttonStyle) {
            ButtonStyle.PRIMARY -> {
                container.background = createGlowBackground(container, resources.getColor(R.color.blackPressColor),
                        resources.getColor(R.color.blackColor), getStyledButtonCornerRadius(), getGlowSize())
            }
            ButtonStyle.SECONDARY -> {
                if (buttonSize == ButtonSize.SMALL) {
                    textView.setTextColor(resources.getColor(R.color.greyButtonColor))
                } else {
                    textView.setTextColor(resources.getColor(R.color.colorBackground))
                }
            }
            ButtonStyle.OUTLINE -> {

            }
        }
    }

    /**
     * Restores the same colours applyStyle sets for DEFAULT, undoing applyPressedColors.
     */
    private fun applyNormalColors() {
        when (buttonStyle) {
            ButtonStyle.PRIMARY -> {
                container.background = createGlowBackground(container, resources.getColor(R.color.blackButtonColor),
                        resources.getColor(R.color.blackColor), getStyledButtonCornerRadius(), getGlowSize())
            }
            ButtonStyle.SECONDARY -> {
                if (buttonSize == ButtonSize.SMALL) {
                    textView.setTextColor(resources.getColor(R.color.primaryColor))
                } else {
                    textView.setTextColor(resources.getColor(R.color.greyButtonColor))
                }
            }
            ButtonStyle.OUTLINE -> {

            }
        }
    }

    private fun initGestureDetector() {
        gestureListener = object : GestureDetector.SimpleOnGestureListener() {

            // Fires a click for a confirmed tap, but only in DEFAULT state. A disabled or loading
            // button ignores taps.
            override fun onSingleTapUp(event: MotionEvent): Boolean {
                if (buttonState == ButtonState.DEFAULT) {
                    listener?.onClick()
                    // Needed here because a consumed tap skips the ACTION_UP branch below, which
                    // would otherwise restore the colours.
                    applyNormalColors()
                }
                // Returning true consumes the tap's ACTION_UP even when not DEFAULT, so the touch
                // listener returns early and never reaches its own click path.
                return true
            }
        }

        gestureDetector = GestureDetector(context, gestureListener)
        
        setOnTouchListener { _, event ->
            if (gestureDetector.onTouchEvent(event)) {
                return@setOnTouchListener true
            }
            when (event.action) {
                MotionEvent.ACTION_DOWN -> if (buttonState == ButtonState.DEFAULT) {
                    applyPressedColors()
                }
                MotionEvent.ACTION_UP -> if (buttonState == ButtonState.DEFAULT) {
                    // This handles releases the detector did not treat as a tap, such as after a
                    // long press. A click fires only if the finger lifts inside the bounds. For
                    // example, with width 200 and x 210, no click fires but the colours are still
                    // restored.
                    if (event.x >= 0 && event.x < width && event.y >= 0 && event.y < height) {
                        listener?.onClick()
                    }
                    applyNormalColors()
                }
                MotionEvent.ACTION_CANCEL -> if (buttonState == ButtonState.DEFAULT) {
                    applyNormalColors()
                }
                else -> {
                    //do nothing
                }
            }
            // Consuming every event keeps the move, up and cancel events of the gesture coming to
            // this listener.
            true
        }
    }

    /**
     * Only schedules a redraw. Backgrounds and colours are not recomputed here.
     */
    private fun redraw() {
        invalidate()
    }

    /**
     * Setting DISABLE stops the touch handlers from reacting, since they all check for DEFAULT. A
     * secondary button only changes its text colour. A primary button swaps its fill to
     * ceroButtonColor, keeping the same glow sizes as getGlowSize.
     */
    fun setDisabled(disable: Boolean) {
        if (disable) {
            buttonState = ButtonState.DISABLE
            when (buttonStyle) {
                ButtonStyle.PRIMARY -> {
                    if (buttonSize == ButtonSize.SMALL) {
                        container.background = createGlowBackground(container, resources.getColor(R.color.ceroButtonColor),
                                resources.getColor(R.color.blackColor), getStyledButtonCornerRadius(), 0)
                    } else {
                        container.background = createGlowBackground(container, resources.getColor(R.color.ceroButtonColor),
                                resources.getColor(R.color.blackColor), getStyledButtonCornerRadius(), glowUnit)
                    }
                }
                ButtonStyle.SECONDARY -> {
                    textView.setTextColor(resources.getColor(R.color.normalDark))
                }
                ButtonStyle.OUTLINE -> {

                }
            }
        } else {
            // Re-enabling restores the DEFAULT colours. It does not touch the loading visuals.
            buttonState = ButtonState.DEFAULT
            when (buttonStyle) {
                ButtonStyle.PRIMARY -> {
                    if (buttonSize == ButtonSize.SMALL) {
                        container.background = createGlowBackground(container, resources.getColor(R.color.blackButtonColor),
                                resources.getColor(R.color.blackColor), getStyledButtonCornerRadius(), 0)
                    } else {
                        container.background = createGlowBackground(container, resources.getColor(R.color.blackButtonColor),
                                resources.getColor(R.color.blackColor), getStyledButtonCornerRadius(), glowUnit)
                    }
                }
                ButtonStyle.SECONDARY -> {
                    if (buttonSize == ButtonSize.SMALL) {
                        textView.setTextColor(resources.getColor(R.color.primaryColor))
                    } else {
                        textView.setTextColor(resources.getColor(R.color.greyButtonColor))
                    }
                }
                ButtonStyle.OUTLINE -> {

                }
            }
        }
    }

    /**
     * Turning loading on hides the text with INVISIBLE, so it keeps its space and the button does
     * not resize while the spinner shows. Turning it off sets DEFAULT even if the button was
     * disabled before.
     */
    fun setLoading(state: Boolean) {
        if (state) {
            buttonState = ButtonState.LOADING
            textView.visibility = View.INVISIBLE
            progressBar.visibility = View.VISIBLE
        } else {
            buttonState = ButtonState.DEFAULT
            textView.visibility = View.VISIBLE
            // GONE removes the progress bar from layout entirely, unlike the text's INVISIBLE.
            progressBar.visibility = View.GONE
        }
    }

    /**
     * Repeats the style block of applyStyle for a new style. Size and state visuals are not
     * reapplied, and the property setter only invalidates.
     */
    fun setButtonStyle1(buttonStyle: ButtonStyle) {
        this.buttonStyle = buttonStyle
        when (buttonStyle) {
            ButtonStyle.PRIMARY -> {
                textView.setTextColor(resources.getColor(R.color.whiteColor))
                progressBar.indeterminateTintList = ColorStateList.valueOf(resources.getColor(R.color.whiteColor))
                container.background = createGlowBackground(container, resources.getColor(R.color.blackButtonColor),
                        resources.getColor(R.color.blackColor), getStyledButtonCornerRadius(), getGlowSize())
            }
            ButtonStyle.SECONDARY -> {
                progressBar.indeterminateTintList = ColorStateList.valueOf(resources.getColor(R.color.colorPrimaryDark))
                if (buttonSize == ButtonSize.SMALL) {
                    container.background = resources.getDrawable(R.drawable.button_bg_secondary_small)
                    textView.setTextColor(resources.getColor(R.color.primaryColor))
                } else {
                    textView.setTextColor(resources.getColor(R.color.greyButtonColor))
                    container.background = createGlowBackground(container, resources.getColor(R.color.whiteColor),
                            resources.getColor(R.color.darkWhiteColor), getStyledButtonCornerRadius(), glowUnit)
                }
            }
            ButtonStyle.OUTLINE -> {

            }
        }
    }

    fun setListener(buttonClickListener: ClickListener?) {
        listener = buttonClickListener
    }

    /**
     * Updates the visible text at once. buttonText is otherwise read only during construction.
     */
    fun setText(text: String) {
        buttonText = text
        textView.text = text
    }

    fun setWidth(width: Width) {
        // The cast requires the container's layout params to be RelativeLayout.LayoutParams.
        // Assigning them back is what makes the new width take effect.
        val params = container.layoutParams as LayoutParams
        when (width) {
            Width.MATCH_PARENT -> {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                container.layoutParams = params
            }
            Width.WRAP_CONTENT -> {
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                container.layoutParams = params
            }
        }
    }

    companion object {
        const val DEFAULT_SIZE = 8
        /**
         * Defaults give a standard, primary, enabled button when XML supplies no attributes.
         */
        private val DEFAULT_BUTTON_SIZE = ButtonSize.STANDARD
        private val DEFAULT_BUTTON_STYLE = ButtonStyle.PRIMARY
        private val DEFAULT_BUTTON_STATE = ButtonState.DEFAULT
    }

}
