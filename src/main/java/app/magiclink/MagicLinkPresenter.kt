/*
 * Declares the presenter contract for the magic-link screen: start a login with given parameters,
 * or go back.
 */
package app.magiclink

import app.presenter.BasePresenter
import nz.co.sydedex.genesis.feature.login.magiclinkhandler.domain.model.MagicLinkParameters

abstract class MagicLinkPresenter : BasePresenter<MagicLinkView>() {

    abstract fun login(magicLinkParameters: MagicLinkParameters)

    abstract fun goBack()
}
