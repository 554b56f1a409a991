/*
 * Hosts the refund request screen: it sets the layout and, on first creation only, adds a
 * RequestRefundFragment to the content area.
 */
package nz.co.sydedex.feature.bills.summary.refund.ui

import android.os.Bundle
import base.BaseActivity
import res.R.layout as LayoutRes
internal class RequestRefundActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutRes.activityRequestRefund)

        // On recreation the fragment manager restores the existing fragment, so adding one again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().run {
                add(android.R.id.content, RequestRefundFragment())
                commit()
            }
        }
    }
}
