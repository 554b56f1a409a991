/*
 * Copies styleable entries from the app's R class into @JvmField fields, so Java and Kotlin code
 * can read them as static fields of res.ResStyleable. Arrays and index fields sit side by side, so
 * they must be used in matching pairs.
 */
package res

import nz.co.selvovik.R

/** Resource ids read through ResStyleable: members of several R classes. */
object ResStyleable {
    /**
     * This is the attribute array to pass to obtainStyledAttributes; the drdAnimatedNumberView
     * index fields below point into it.
     */
    @JvmField val drdAnimatedNumberView = R.styleable.drdAnimatedNumberView
    /**
     * This is the array for the drop-down view; the fields from dropDownViewBodyLayout through
     * dropDownViewStartRotationAngle are indices into it.
     */
    @JvmField val dropDownView = R.styleable.dropDownView
    @JvmField val dropDownViewBodyLayout = R.styleable.dropDownView_dropDownViewBodyLayout
    @JvmField val dropDownViewCollapsedBackground = R.styleable.dropDownView_dropDownViewCollapsedBackground
    @JvmField val dropDownViewEndRotationAngle = R.styleable.dropDownView_dropDownViewEndRotationAngle
    @JvmField val dropDownViewExpandDuration = R.styleable.dropDownView_dropDownViewExpandDuration
    @JvmField val dropDownViewExpandedBackground = R.styleable.dropDownView_dropDownViewExpandedBackground
    @JvmField val dropDownViewHeaderLayout = R.styleable.dropDownView_dropDownViewHeaderLayout
    @JvmField val dropDownViewIconResource = R.styleable.dropDownView_dropDownViewIconResource
    @JvmField val dropDownViewIconTint = R.styleable.dropDownView_dropDownViewIconTint
    @JvmField val dropDownViewInitExpanded = R.styleable.dropDownView_dropDownViewInitExpanded
    @JvmField val dropDownViewRotationDuration = R.styleable.dropDownView_dropDownViewRotationDuration
    @JvmField val dropDownViewStartRotationAngle = R.styleable.dropDownView_dropDownViewStartRotationAngle
    /**
     * This field and the ones below it belong to the drdAnimatedNumberView array despite their
     * unprefixed names.
     */
    @JvmField val letterSpacing = R.styleable.drdAnimatedNumberView_letterSpacing
    @JvmField val minimumDigitCount = R.styleable.drdAnimatedNumberView_minimumDigitCount
    @JvmField val prefix = R.styleable.drdAnimatedNumberView_prefix
    @JvmField val prefixSuffixTextSize = R.styleable.drdAnimatedNumberView_prefixSuffixTextSize
    @JvmField val suffix = R.styleable.drdAnimatedNumberView_suffix
    @JvmField val textColour = R.styleable.drdAnimatedNumberView_textColour
    @JvmField val textSize = R.styleable.drdAnimatedNumberView_textSize
    @JvmField val textTypeface = R.styleable.drdAnimatedNumberView_textTypeface
}
