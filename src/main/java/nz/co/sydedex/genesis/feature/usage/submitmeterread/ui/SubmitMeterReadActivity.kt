/*
 * Hosts the meter read screen: createIntent stores the EnergyType under the "meterReadType" extra,
 * and onCreate hands all intent extras to the injected MeterReadFragment as its arguments before
 * placing it in the fragment container. The fragment field is lateinit, so it must be injected
 * before onCreate reads it, or that access throws. The toolbar's up button finishes the activity.
 */
package nz.co.sydedex.genesis.feature.usage.submitmeterread.ui

import javax.inject.Inject
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import app.ui.util.setTransparentNavigationBar
import app.meter.EnergyType
import app.meter.MeterReadFragment
import base.BaseActivity
import nz.co.sydedex.genesis.R

class SubmitMeterReadActivity : BaseActivity() {
    companion object {
        fun createIntent(context: Context, meterType: EnergyType): Intent {
            val intent = Intent(context, SubmitMeterReadActivity::class.java)
            intent.putExtra("meterReadType", meterType)
            return intent
        }

        fun start(context: Context, meterType: EnergyType) {
            context.startActivity(createIntent(context, meterType))
        }
    }

    @Inject lateinit var fragment: MeterReadFragment

    /**
     * Resolved lazily, so the lookup happens only on first use in setupActionBar, after
     * setContentView has inflated the layout.
     */
    private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }

    private fun setupActionBar() {
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setTitle(R.string.back)
        }
    }

    private fun configureWindow() {
        window?.setTransparentNavigationBar()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        configureWindow()
        setContentView(R.layout.activity_submit_meter_read)
        setupActionBar()

        // Extras are passed on as they are, so the fragment receives the meterReadType value set
        // by createIntent.
        fragment.arguments = intent.extras
        // commitAllowingStateLoss lets the transaction run even after state is saved, but it may
        // then be lost if the activity is restored.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragment_container, fragment, fragment.javaClass.name)
            .commitAllowingStateLoss()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
