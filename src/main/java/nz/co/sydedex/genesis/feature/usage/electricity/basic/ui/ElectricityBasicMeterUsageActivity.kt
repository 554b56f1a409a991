/*
 * Shows electricity basic-meter usage by placing the injected usage fragment into the container of
 * a screen with a titled toolbar. onCreate sets edge-to-edge first, then the layout, then the
 * toolbar and finally the fragment. The toolbar back arrow closes the screen.
 */
package nz.co.sydedex.genesis.feature.usage.electricity.basic.ui

import javax.inject.Inject
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.widget.Toolbar

import app.ui.util.setTransparentNavigationBar

import app.usage.ElectricityUsageFragment

import base.BaseActivity

import res.R

class ElectricityBasicMeterUsageActivity : BaseActivity() {

    /**
     * Looked up lazily, so it resolves only after setContentView has inflated the layout that
     * holds it.
     */
    private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }

    @Inject lateinit var electricityBasicMeterUsageFragment: ElectricityUsageFragment

    private fun addFragment() {
        // This replace runs on every onCreate, so any fragment already in the container, including
        // one restored after recreation, gives way to the injected instance.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.container,
                electricityBasicMeterUsageFragment,
                "ElectricityBasicMeterUsageFragment"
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
        setContentView(R.layout.activity_electricity_basic_meter_usage)
        setupToolbar()
        addFragment()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == android.R.id.home) {
            finish(); true
        } else {
            super.onOptionsItemSelected(item)
        }
}
