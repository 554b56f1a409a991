/*
 * Wraps a two-button segmented radio group as a left/right switch. The button texts come from XML
 * attributes or from setToggleButtonText. Changes reach an OnToggleListener only after
 * setRadioOnCheckedChangeListener installs a group callback that maps the checked button id to a
 * Side. setSelected can check a side while that callback is detached, so that no event fires.
 */
package nz.co.brarora.appcommons.ui.toggle

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import info.hoang8f.android.segmented.SegmentedGroup
import res.R.id as ResId
import res.R.layout as ResLayout
import res.R.styleable as ResStyleable
class ToggleView(
        context: Context,
        attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    private val leftButton: RadioButton
    private val rightButton: RadioButton
    private val group: SegmentedGroup

    private var listener: OnToggleListener? = null

    init {
        LayoutInflater.from(context).inflate(ResLayout.toggleView, this)
        leftButton = findViewById(ResId.toggleLeft)
        rightButton = findViewById(ResId.toggleRight)
        group = findViewById(ResId.toggleGroup)

        applyAttributes(attrs)
    }

    /**
     * A null attribute set keeps the inflated texts, while a missing attribute sets that button's
     * text to null.
     */
    private fun applyAttributes(attrs: AttributeSet?) {
        attrs?.let {
            val array = context.obtainStyledAttributes(it, ResStyleable.ToggleView)
            val left = array.getString(ResStyleable.ToggleView_leftText)
            val right = array.getString(ResStyleable.ToggleView_rightText)
            leftButton.text = left
            rightButton.text = right
            array.recycle()
        }
    }

    val selected: Side
        get() {
            // Reports RIGHT whenever the left button is unchecked, including when neither button
            // is checked.
            return if (leftButton.isChecked) Side.LEFT else Side.RIGHT
        }

    /**
     * Only stores the listener; it is not called until setRadioOnCheckedChangeListener has
     * installed the group callback.
     */
    fun setListener(onToggleCheckedChangeListener: OnToggleListener) {
        this.listener = onToggleCheckedChangeListener
    }

    fun setOnCheckedChangeListener(listener: RadioGroup.OnCheckedChangeListener?) {
        // The group holds a single callback, so this replaces the Side-mapping one; a null
        // listener leaves a callback that does nothing.
        group.setOnCheckedChangeListener { radioGroup, checkedId ->
            listener?.onCheckedChanged(radioGroup, checkedId)
        }
    }

    fun setRadioOnCheckedChangeListener(listener: OnToggleListener?) {
        this.listener = listener
        // Maps the checked button id to a Side; any other id, such as -1 when the check is
        // cleared, is reported as LEFT.
        group.setOnCheckedChangeListener { group, checkedId ->
            val selectedSide = when (checkedId) {
                ResId.toggleLeft -> Side.LEFT
                ResId.toggleRight -> Side.RIGHT
                else -> Side.LEFT
            }
            this.listener?.onToggled(selectedSide)
        }
    }

    fun setSelected(selected: Side, callListener: Boolean = true) {
        if (!callListener) {
            group.setOnCheckedChangeListener(null)
        }
        when (selected) {
            ToggleView.Side.LEFT -> {
                group.check(ResId.toggleLeft)
            }
            ToggleView.Side.RIGHT -> {
                group.check(ResId.toggleRight)
            }
        }
        // Reinstalls the Side-mapping callback with the stored listener, which also replaces any
        // callback set through setOnCheckedChangeListener.
        if (!callListener) {
            setRadioOnCheckedChangeListener(listener)
        }
    }

    fun setToggleButtonText(left: String, right: String) {
        leftButton.text = left
        rightButton.text = right
    }

    enum class Side {
        LEFT,
        RIGHT
    }

    interface OnToggleListener {
        fun onToggled(toggle: Side)
    }
}
