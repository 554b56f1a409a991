package billsres

import nz.co.selvovik.R

/** Resource ids read through DefaultRes: members of several R classes. */
object DefaultRes {
    // BillingAccountView passes it to renderAgreements as the supply icons' tint colour.
    @JvmField val agreementLayout = R.color.E
    @JvmField val selectedBackground = R.color.selectedBackground
    @JvmField val textColor = R.color.textColor
    @JvmField val unselectedBackground = R.color.unselectedBackground
}
