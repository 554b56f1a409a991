/*
 * Declares a view that presents one hero message model, which may be null.
 */
package app.hero

import app.presenter.PresenterView
import nz.co.sydedex.dashboardredesign.hero.domain.DRDHeroMessageModel

interface HeroMessageView : PresenterView {

    fun showMessage(result: DRDHeroMessageModel?)
}
