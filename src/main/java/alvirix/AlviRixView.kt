/*
 * Screen actions the presenter calls to page through slides, hide back navigation, close, or exit
 * toward a target.
 */
package alvirix

import app.presenter.PresenterView
import nz.co.brarora.appcommons.ui.alvirix.ExitButtonTarget

interface AlviRixView : PresenterView {
    fun showNextSlide()
    fun hideBackButton()
    fun closeScreen()
    fun goToPreviousSlide()
    fun navigateToExit(target: ExitButtonTarget?)
}
