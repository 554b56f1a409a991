/*
 * Contract for a slide-screen presenter: load the slides, react to page selection, and expose the
 * screen's current view data.
 */
package alvirix

import androidx.appcompat.app.AppCompatActivity
import app.presenter.BasePresenter
import nz.co.brarora.appcommons.ui.alvirix.AlviRix

abstract class AlviRixPresenter : BasePresenter<AlviRixView>() {
    abstract fun setAlviRix(activity: AppCompatActivity, alviRix: AlviRix?)
    abstract fun onPageSelected(activity: AppCompatActivity, position: Int)
    abstract fun getViewData(): AlviRixViewData
}
