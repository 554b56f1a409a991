/*
 * Shows OrdersTabsFragment directly in the window's content view, with no layout of its own. When
 * a child returns RESULT_OK for request code 1500, this screen finishes and passes the caller that
 * result.
 */
package nz.co.sydedex.lpg.rd.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.resources.R.anim as AnimIds
class LpgTabsActivity : AppCompatActivity() {

    companion object {
        fun start(context: android.content.Context) {
            context.startActivity(Intent(context, LpgTabsActivity::class.java))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This is the same code used by LpgPlaceOrderActivity.start, so a successful order also
        // closes this screen. Other outcomes keep it open.
        if (requestCode == 1500 && resultCode == RESULT_OK) {
            setResult(resultCode)
            finish()
            overridePendingTransition(0, AnimIds.closeExit)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores it, so no new instance is built.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .replace(android.R.id.content, OrdersTabsFragment.newInstance())
                .commit()
        }

    }
}
