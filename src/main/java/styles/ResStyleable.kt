/*
 * Gives the stepperView styleable's generated indices short names. @JvmField makes each one a
 * plain static field, so Java callers read them directly. stepperView is the attribute array
 * passed to obtainStyledAttributes, and each other field is a position in the TypedArray that call
 * returns.
 */
package styles

import nz.co.selvovik.R

/** Resource ids read through ResStyleable: members of several R classes. */
object ResStyleable {
    @JvmField val controlBackgroundColour = R.styleable.stepperView_controlBackgroundColour
    @JvmField val controlButtonSize = R.styleable.stepperView_controlButtonSize
    @JvmField val controlCornerRadius = R.styleable.stepperView_controlCornerRadius
    @JvmField val controlRippleColour = R.styleable.stepperView_controlRippleColour
    @JvmField val controlSeparatorColour = R.styleable.stepperView_controlSeparatorColour
    @JvmField val controlTextColour = R.styleable.stepperView_controlTextColour
    @JvmField val controlTextFont = R.styleable.stepperView_controlTextFont
    @JvmField val controlTextSize = R.styleable.stepperView_controlTextSize
    @JvmField val minusIcon = R.styleable.stepperView_minusIcon
    @JvmField val plusIcon = R.styleable.stepperView_plusIcon
    /**
     * The stepper's value attributes are read with the same TypedArray as the look attributes
     * above.
     */
    @JvmField val stepperCurrentValue = R.styleable.stepperView_stepperCurrentValue
    @JvmField val stepperMaxValue = R.styleable.stepperView_stepperMaxValue
    @JvmField val stepperMinValue = R.styleable.stepperView_stepperMinValue
    @JvmField val stepperStepIncrement = R.styleable.stepperView_stepperStepIncrement
    /**
     * The other fields are indices into this array only. They must be used with a TypedArray
     * obtained from it and not from another styleable.
     */
    @JvmField val stepperView = R.styleable.stepperView
}
