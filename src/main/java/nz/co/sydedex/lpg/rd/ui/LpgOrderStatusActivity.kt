/*
 * Hosts an OrderStatusFragment in the shared activity layout. When a child screen started with
 * request code 1500 returns RESULT_OK, this activity closes too and passes that result back to its
 * own caller. The fragment is added only on a fresh start; after recreation the fragment manager
 * restores it.
 */
package nz.co.sydedex.lpg.rd.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.resources.R.anim as AnimIds
import app.resources.R.layout as LayoutRes
import app.resources.R.id as ViewIds
class LpgOrderStatusActivity : AppCompatActivity() {

    companion object{
    }

    private lateinit var lpgOrderStatusFragment: OrderStatusFragment

    private fun addFragment(fragment: Fragment, addToBackStack : Boolean = false) {
        supportFragmentManager.beginTransaction()
            .add(ViewIds.fragmentContainer, fragment, fragment.javaClass.name).also {
                if(addToBackStack) it.addToBackStack(fragment.javaClass.name)
            }.commitAllowingStateLoss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1500 matches the request code used by LpgPlaceOrderActivity.start, so a successful order
        // closes this screen as well. Any other code or result leaves the screen open.
        if (requestCode == 1500 && resultCode == RESULT_OK) {
            setResult(resultCode)
            finish()
            overridePendingTransition(0, AnimIds.closeExit)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activityLayout)

        lpgOrderStatusFragment = OrderStatusFragment.newInstance()
        if (savedInstanceState == null) addFragment(lpgOrderStatusFragment)
    }
}
