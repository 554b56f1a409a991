/*
 * Opens the place-order screen, which is started for a result with request code 1500; the callers'
 * onActivityResult handlers check that code. start packs an LpgPlaceOrderArg into a nested bundle
 * in the intent, and onCreate unpacks it to build LpgPlaceOrderFragment. finishWithResult closes
 * the screen with the closing animation.
 */
package nz.co.sydedex.lpg.rd.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.resources.R.anim as AnimIds
import app.resources.R.layout as LayoutRes
import app.resources.R.id as ViewIds
import app.lpg.order.LpgPlaceOrderArg

class LpgPlaceOrderActivity : AppCompatActivity() {

    companion object Launcher {

        /**
         * The argument travels as a Serializable inside a bundle stored under
         * "fragment_arguments". onCreate reads the same two keys, so renaming either key on only
         * one side breaks the unpacking.
         */
        fun start(activity: Activity, lpgPlaceOrderArg: LpgPlaceOrderArg) {
            val intent = Intent(activity, LpgPlaceOrderActivity::class.java)
            intent.putExtra(
                "fragment_arguments",
                bundleOf(
                    "fragment_bundle_selected_supply_point_id_key" to lpgPlaceOrderArg,
                )
            )
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            activity.startActivityForResult(intent, 1500)
            activity.overridePendingTransition(AnimIds.openEnter, AnimIds.openExit)
        }
    }

    private lateinit var lpgPlaceOrderFragment: LpgPlaceOrderFragment

    private fun addFragment(fragment: Fragment, addToBackStack: Boolean = false) {
        supportFragmentManager.beginTransaction()
            .add(ViewIds.fragmentContainer, fragment, fragment.javaClass.name).also {
                if (addToBackStack) it.addToBackStack(fragment.javaClass.name)
            }.commitAllowingStateLoss()
    }

    fun finishWithResult() {
        finish()
        overridePendingTransition(0, AnimIds.closeExit)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activityLayout)

        val bundleExtra = intent.getBundleExtra("fragment_arguments")
        // A missing bundle or entry gives null, and casting null to a non-null type throws. This
        // screen therefore has to be opened through start.
        val lpgPlaceOrderArg =
            bundleExtra?.getSerializable("fragment_bundle_selected_supply_point_id_key") as LpgPlaceOrderArg
        lpgPlaceOrderFragment = LpgPlaceOrderFragment.newInstance(lpgPlaceOrderArg)
        // Only on a fresh start; after recreation the fragment manager restores the fragment it
        // added earlier.
        if (savedInstanceState == null) addFragment(lpgPlaceOrderFragment)
    }
}
