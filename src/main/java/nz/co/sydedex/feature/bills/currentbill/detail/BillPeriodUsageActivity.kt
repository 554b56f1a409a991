/*
 * Opens a full-screen bill-period usage screen and hands it an integer source type. start stores a
 * ProjectionMode ordinal in the intent under a string key. onCreate reads that value back, or -1
 * when the extra is missing, and showUsageFragment passes it on under the same key in the
 * fragment's arguments. For example, start(host) with the default Estimate sends Estimate.ordinal,
 * and the fragment receives that same number.
 */
package nz.co.sydedex.feature.bills.currentbill.detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import base.BaseActivity
import usage.billchart.BillPeriodUsageFragment
import bills.R
import app.usage.metric.ProjectionMode
import app.ui.util.setTransparentNavigationBar

class BillPeriodUsageActivity: BaseActivity() {
    private lateinit var fragmentContainer: FrameLayout

    private fun configureWindow() {
        window?.let { window ->
            window.setTransparentNavigationBar()
        }
    }

    /**
     * A fragment already found by container id or by tag is kept, and nothing is committed. This
     * covers one the fragment manager restored after recreation, so a second instance is not
     * stacked on top.
     */
    private fun showUsageFragment(typeIndex: Int, addToBackStack: Boolean = false) {
        supportFragmentManager.also { fragmentManager ->
            (fragmentManager.findFragmentById(fragmentContainer.id)
                ?: fragmentManager.findFragmentByTag("BillPeriodUsageFragment"))
                .also { fragment ->
                    if (fragment !is BillPeriodUsageFragment) {
                        fragmentManager.beginTransaction()
                            .replace(fragmentContainer.id,
                                BillPeriodUsageFragment().apply {
                                    arguments = bundleOf(
                                        "electricity_usage_source_type_key" to typeIndex
                                    )
                                },
                                "BillPeriodUsageFragment"
                            )
                            .also { fragmentTransaction ->
                                if (addToBackStack) {
                                    fragmentTransaction.addToBackStack(
                                        "BillPeriodUsageFragment"
                                    )
                                }
                            }.commit()
                    }
                }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        configureWindow()

        // The layout must be inflated before findViewById, because showUsageFragment relies on the
        // container id.
        setContentView(R.layout.activity_bill_period_usage)

        fragmentContainer = findViewById(R.id.fragment_container)

        // Returns -1 both when the intent has no extras and when the key is absent.
        val typeIndex = intent.extras?.getInt(
            "electricity_usage_source_type_key",
            -1
        ) ?: -1

        showUsageFragment(typeIndex)
    }

    companion object {
        /**
         * The enum ordinal is sent instead of the enum itself, so the receiver only sees its
         * position in ProjectionMode.
         */
        fun start(host: Activity, type: ProjectionMode = ProjectionMode.Estimate) {
            Intent(host, BillPeriodUsageActivity::class.java).run {
                putExtra(
                    "electricity_usage_source_type_key",
                    type.ordinal
                )
                host.startActivity(this)
            }
        }
    }
}
