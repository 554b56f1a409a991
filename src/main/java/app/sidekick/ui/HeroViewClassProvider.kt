/*
 * Hands HeroViewProvider callers the hero view class itself, not an instance of it.
 */
package app.sidekick.ui

import dashboard.HeroViewProvider
import nz.co.selvovik.dashboardredesign.ui.DRDHeroViewImpl

class HeroViewClassProvider : HeroViewProvider {
    override fun getHeroViewClass(): Class<DRDHeroViewImpl> = DRDHeroViewImpl::class.java
}
