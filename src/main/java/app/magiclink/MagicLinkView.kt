/*
 * Declares the error screens the magic-link presenter can ask its view to show.
 */
package app.magiclink

import app.presenter.PresenterView

interface MagicLinkView: PresenterView {
    fun showRetryError()
    fun showGenericError()
    fun showExpiredLink()
    fun showAccountError()
}
