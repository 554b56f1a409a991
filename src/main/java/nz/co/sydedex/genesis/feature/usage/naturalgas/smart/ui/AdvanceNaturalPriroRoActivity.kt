/*
 * Shows the natural gas usage screen: an injected NaturalPriroRoFragment fills the root container
 * under a toolbar with an up arrow. Callers open it through start, which turns the interval type
 * and optional start and end date strings into a bundle with
 * NaturalPriroRoFragment.createArguments and puts it in the intent. onCreate then sets up the
 * window, inflates the layout, installs the toolbar and hands that bundle to the fragment as its
 * arguments.
 */
package nz.co.sydedex.genesis.feature.usage.naturalgas.smart.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import app.ui.util.setTransparentNavigationBar
import base.BaseActivity
import nz.co.sydedex.genesis.feature.usage.common.UsageIntervalType
import resources.R
import javax.inject.Inject

class AdvanceNaturalPriroRoActivity : BaseActivity() {

    /**
     * Deferred so findViewById runs only on first use in setUpToolbar, after setContentView has
     * inflated the layout.
     */
    private val toolbarLazy = lazy {
        findViewById<Toolbar>(R.id.toolbar)
    }
    private val toolbar: Toolbar by toolbarLazy

    private fun addFragment() {
        // Reads the bundle that start stored under the same key; without that extra the fragment
        // gets null arguments.
        advanceNaturalPriroRoFragment.arguments =
            intent?.getBundleExtra(NATURAL_GAS_USAGE_FRAGMENT_BUNDLE_KEY)
        // Replace swaps out whatever sits in R.id.root, and the tag allows later lookup by
        // ADVANCE_NATURAL_USAGE_FRAGMENT_TAG.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.root, advanceNaturalPriroRoFragment, ADVANCE_NATURAL_USAGE_FRAGMENT_TAG)
            .commit()
    }

    private fun setUpToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            it.setHomeAsUpIndicator(R.drawable.ic_up_black)
        }
    }

    private fun configureWindow() {
        window?.setTransparentNavigationBar()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        configureWindow()
        // Must come before setUpToolbar and addFragment, which need the toolbar view and the root
        // container from this layout.
        setContentView(R.layout.activity_natural_gas_usage)
        setUpToolbar()
        addFragment()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The up arrow closes this screen and returns to whatever launched it.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Must be set before onCreate reaches addFragment, or the lateinit access throws.
     */
    @Inject
    lateinit var advanceNaturalPriroRoFragment: NaturalPriroRoFragment

    companion object {
        private const val NATURAL_GAS_USAGE_FRAGMENT_BUNDLE_KEY = "natural_gas_usage_fragment_bundle"
        private const val ADVANCE_NATURAL_USAGE_FRAGMENT_TAG = "AdvanceNaturalUsageFragment"

        fun start(
            host: Activity,
            usageIntervalType: UsageIntervalType,
            startDateOpt: String?,
            endDateOpt: String?
        ) {
            val intent = Intent(host, AdvanceNaturalPriroRoActivity::class.java).apply {
                putExtra(
                    NATURAL_GAS_USAGE_FRAGMENT_BUNDLE_KEY,
                    NaturalPriroRoFragment.createArguments(
                        usageIntervalType,
                        startDateOpt,
                        endDateOpt
                    )
                )
            }
            host.startActivity(intent)
        }
    }
}
