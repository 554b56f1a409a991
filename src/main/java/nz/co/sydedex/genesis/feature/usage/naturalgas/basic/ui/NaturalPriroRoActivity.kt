/*
 * Shows natural gas usage by placing the injected usage chart fragment into the container of a
 * screen with a titled toolbar. onCreate sets edge-to-edge, then the layout, then the toolbar and
 * then the fragment.
 */
package nz.co.sydedex.genesis.feature.usage.naturalgas.basic.ui

import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.widget.Toolbar

import app.ui.util.setTransparentNavigationBar

import base.BaseActivity

import feature.usage.view.UsageChartFragment

import res.R
import javax.inject.Inject

class NaturalPriroRoActivity : BaseActivity() {

    /**
     * Lazy, so the lookup happens only inside setupToolbar, after setContentView has run.
     */
    private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }

    @Inject
    lateinit var naturalPriroRoFragment: UsageChartFragment

    private fun addFragment() {
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.container,
                naturalPriroRoFragment,
                "NaturalPriroRoFragment"
            ).commit()
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setTitle(R.string.natural_gas_usage_title)
        }
    }

    private fun enableEdgeToEdge() {
        window?.also { it.setTransparentNavigationBar() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_natural_gas_usage)
        setupToolbar()
        addFragment()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == android.R.id.home) {
            // The up arrow reports android.R.id.home and finishes the screen, returning true to
            // mark the event handled. Every other item goes to the base class.
            finish(); true
        } else {
            super.onOptionsItemSelected(item)
        }
}
