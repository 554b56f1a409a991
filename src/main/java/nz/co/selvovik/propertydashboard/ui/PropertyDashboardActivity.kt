/*
 * Shows the property dashboard layout once BaseActivity's own creation has run.
 */
package nz.co.selvovik.propertydashboard.ui

import android.os.Bundle
import base.BaseActivity
import nz.co.selvovik.R

class PropertyDashboardActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_property_dashboard)
    }
}
