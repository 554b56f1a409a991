/*
 * Shows smart-meter electricity usage for a chosen interval and an optional date range. Callers
 * launch it through start, which packs those values into a fragment argument bundle stored as one
 * intent extra. addFragment puts that bundle onto the injected fragment before placing the
 * fragment in the container. onCreate runs edge-to-edge, layout, toolbar and fragment in that
 * order, and the toolbar back arrow closes the screen.
 */
package nz.co.sydedex.genesis.feature.usage.electricity.smart.ui

import javax.inject.Inject
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.widget.Toolbar

import app.ui.util.setTransparentNavigationBar

import base.BaseActivity

import nz.co.sydedex.genesis.feature.usage.common.UsageIntervalType

import res.R

class ElectricityUsageActivity : BaseActivity() {

    private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }

    @Inject lateinit var electricityUsageFragment: SmartUsageFragment

    private fun addFragment() {
        // Set before the transaction commits so the fragment already has its arguments when it is
        // attached. A launch without the extra leaves them null.
        electricityUsageFragment.arguments =
            intent?.getBundleExtra("electricity_usage_fragment_bundle")

        supportFragmentManager.beginTransaction()
            .replace(
                R.id.container,
                electricityUsageFragment,
                "ElectricityUsageFragment"
            ).commit()
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setTitle(R.string.electricity_usage_title)
        }
    }

    private fun enableEdgeToEdge() {
        window?.also { it.setTransparentNavigationBar() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_electricity_usage)
        setupToolbar()
        addFragment()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == android.R.id.home) {
            finish(); true
        } else {
            super.onOptionsItemSelected(item)
        }

    companion object {

        /**
         * The extra key must match the one addFragment reads, or the fragment gets no arguments.
         * Null dates are passed on to buildArguments as they are.
         */
        fun start(
            host: Activity,
            usageIntervalType: UsageIntervalType,
            startDateOpt: String?,
            endDateOpt: String?
        ) {
            host.startActivity(Intent(host, ElectricityUsageActivity::class.java).apply {
                putExtra(
                    "electricity_usage_fragment_bundle",
                    SmartUsageFragment.buildArguments(usageIntervalType, startDateOpt, endDateOpt)
                )
            })
        }

    }
}
