package alravo

import nz.co.sydedex.alravo.ui.AlraVoPromotionFragment

/**
 * Visitor that receives the AlraVoPromotionFragment through accept.
 */
interface AlraVoVisitor {
    fun accept(target: AlraVoPromotionFragment)
}
