/*
 * Hosts a single fragment chosen by class name. start packs the fragment's class name, tag and
 * argument bundle into an intent, and onCreate reads them back, builds the fragment through the
 * fragment factory and puts it in the content area. A subclass can give a default name through
 * getFragmentName when the intent has none. With no name at all, the activity cancels and
 * finishes.
 */
package nz.co.brarora.appcommons.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import logging.Logger

open class SingleFragmentActivity : AppCompatActivity() {

    open fun getFragmentName(): String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A name in the intent extra takes precedence over the subclass default.
        val name = intent?.getStringExtra("fragment_name") ?: getFragmentName()
        val arguments = intent?.getBundleExtra("fragment_arguments")
        val tag = intent?.getStringExtra("fragment_tag") ?: name
        if (!name.isNullOrEmpty()) {
            // After recreation the fragment manager restores the fragment itself, so adding it
            // again would stack a second copy.
            if (savedInstanceState != null) return
            val fragment = supportFragmentManager
                .fragmentFactory
                .instantiate(classLoader, name)
            fragment.arguments = arguments

            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, fragment, tag).commit()
        } else {
            Logger.error("Unable to instantiate fragment, empty fragment name")
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    companion object {

        private fun <T : Fragment> createIntent(
            context: Context,
            fragment: Class<T>,
            fragmentTag: String?,
            args: Bundle?
        ): Intent = Intent(context, SingleFragmentActivity::class.java)
            .apply {
                putExtra("fragment_name", fragment.name)
                putExtra("fragment_tag", fragmentTag)
                args?.let { putExtra("fragment_arguments", it) }
            }

        fun <T : Fragment> start(
            activity: Activity, fragment: Class<T>, args: Bundle?, fragmentTag: String?,
        ) {
            activity.startActivity(
                createIntent(
                    activity, fragment, fragmentTag, args
                ).apply {
                    // Clearing the task and starting a new one leaves this activity alone in its
                    // task and drops the caller's back stack.
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            )
        }
    }
}
