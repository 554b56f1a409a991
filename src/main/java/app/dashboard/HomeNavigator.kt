/*
 * Navigation callbacks that switch the home screen's top-level tab, with optional extras, and show
 * an AlviRix.
 */
package app.dashboard

import android.os.Bundle
import nz.co.selvovik.home.HomeActivity
import nz.co.brarora.appcommons.ui.alvirix.AlviRix

interface HomeNavigator {
    fun onNavigateToTopLevelTab(tab: HomeActivity.Launcher.Tab, extraBundle: Bundle? = null)

    fun showAlviRix(alviRix: AlviRix?)
}
