/*
 * Shows a combined bill usage fragment below a toolbar with an up arrow. onCreate styles the
 * window, inflates the layout and binds the toolbar and container. After that, setupToolbar and
 * showFragment can use those lateinit fields. Each time onCreate runs, including after recreation,
 * a new CombinedBillUsageFragment replaces whatever the container holds. Pressing the up arrow
 * finishes this activity.
 */
package nz.co.sydedex.feature.bills.currentbill.detail

import android.os.Bundle
import android.view.MenuItem
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import usage.billchart.CombinedBillUsageFragment
import bills.R
import app.ui.util.setTransparentNavigationBar

class CombinedBillPeriodUsageActivity : AppCompatActivity() {

    private lateinit var toolbar: Toolbar
    private lateinit var fragmentContainer: FrameLayout

    private fun setupToolbar() {
        // The toolbar must be installed as the action bar first, otherwise supportActionBar gives
        // nothing to configure.
        setSupportActionBar(toolbar)
        supportActionBar?.also { supportActionBar ->
            supportActionBar.setDisplayHomeAsUpEnabled(true)
            supportActionBar.setDisplayShowHomeEnabled(true)
            supportActionBar.setTitle(R.string.combined_bill_title)
        }
    }

    private fun configureWindow() {
        window?.let { window ->
            window.setTransparentNavigationBar()
        }
    }

    /**
     * The fragment's fully qualified class name is used as both its tag and its back-stack entry
     * name. A later lookup by that name therefore finds the newest instance of that class.
     */
    private fun showFragment(fragment: Fragment, addToBackStack: Boolean = false) {
        supportFragmentManager.beginTransaction()
            .replace(
                fragmentContainer.id,
                fragment,
                fragment.javaClass.name
            )
            .also { fragmentTransaction ->
                if (addToBackStack) {
                    fragmentTransaction.addToBackStack(fragment.javaClass.name)
                }
            }.commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        configureWindow()

        setContentView(R.layout.activity_combined_bill_period_usage)

        toolbar = findViewById(R.id.toolbar)
        fragmentContainer = findViewById(R.id.fragment_container)

        setupToolbar()

        showFragment(CombinedBillUsageFragment())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            // The home id is what the up arrow enabled in setupToolbar sends. Closing the activity
            // returns to whatever screen started it.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
}
