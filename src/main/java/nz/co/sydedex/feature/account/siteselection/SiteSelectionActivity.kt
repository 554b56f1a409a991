/*
 * Hosts one fragment container that is first filled with a LicensesFragment. On creation it makes
 * the navigation bar transparent, inflates the layout and looks up the container before showing
 * anything. Every fragment goes through one replace helper, which tags it with its class name and
 * can add a back-stack entry under that name.
 */
package nz.co.sydedex.feature.account.siteselection

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import app.licenses.ui.LicensesFragment
import app.ui.util.setTransparentNavigationBar
import hk.R

class SiteSelectionActivity : AppCompatActivity() {
    private lateinit var fragmentContainer: FrameLayout

    private fun enableEdgeToEdge() {
        window?.setTransparentNavigationBar()
    }

    /**
     * Replace keeps one fragment in the container, and the first screen gets no back-stack entry
     * because the flag defaults to false.
     */
    private fun showFragment(fragment: Fragment, addToBackStack: Boolean = false) {
        supportFragmentManager.commit {
            replace(fragmentContainer.id, fragment, fragment.javaClass.name)
            if (addToBackStack) {
                addToBackStack(fragment.javaClass.name)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_site_selection)

        // This must run before showFragment, which reads the container's id; reading the lateinit
        // field earlier would throw.
        fragmentContainer = findViewById(R.id.fragmentContainer)
        showFragment(LicensesFragment())
    }

    /** Closes the site selection once a site is chosen (NavigationController.closeSiteSelection). */
    fun finishSiteSelection() = finish()
}
