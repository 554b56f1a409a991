/*
 * Presenter contract for the slide screen, bound to an AlviRixView.
 */
package app.setters

import app.presenter.BasePresenter
import nz.co.brarora.appcommons.ui.alvirix.Slide

abstract class AlviRixPresenter : BasePresenter<AlviRixView>() {
    abstract fun bindSlide(slide: Slide?, isDescVisible: Boolean)
    abstract fun onViewStopped()
}
