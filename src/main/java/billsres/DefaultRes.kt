package billsres

import nz.co.selvovik.R

/** Resource ids read through DefaultRes: members of several R classes. */
object DefaultRes {
    @JvmField val agreementLayout = R.layout.agreementLayout
    @JvmField val selectedBackground = R.color.selectedBackground
    @JvmField val textColor = R.color.textColor
    @JvmField val unselectedBackground = R.color.unselectedBackground
}
