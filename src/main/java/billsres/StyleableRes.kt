/*
 * Gathers the billingAccountView styleable array and its attribute indices, which @JvmField
 * exposes to Java callers as static fields.
 */
package billsres

import nz.co.selvovik.R

/** Resource ids read through StyleableRes: members of several R classes. */
object StyleableRes {
    @JvmField val agreementLayout = R.styleable.billingAccountView_agreementLayout
    @JvmField val agreementStyle = R.styleable.billingAccountView_agreementStyle
    /**
     * The array itself; the other fields are indices into what obtainStyledAttributes returns for
     * it.
     */
    @JvmField val billingAccountView = R.styleable.billingAccountView
    @JvmField val selectedColor = R.styleable.billingAccountView_selectedColor
    @JvmField val subtitleColor = R.styleable.billingAccountView_subtitleColor
    @JvmField val titleColor = R.styleable.billingAccountView_titleColor
    @JvmField val unselectedColor = R.styleable.billingAccountView_unselectedColor
}
