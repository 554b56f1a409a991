/*
 * Hosts one fragment, replacing the content view with it. The fragment class name is taken from
 * the fragment_name intent extra or, failing that, from defaultFragmentName(). Optional
 * fragment_arguments and fragment_tag extras set its arguments and tag, and the tag falls back to
 * the class name. With no name, the activity finishes with RESULT_CANCELED. switchToFragment swaps
 * in later fragments on the back stack, so Back returns to the previous one.
 */
package nz.co.brarora.appcommons.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import logging.Logger

open class SingleFragmentActivity() : AppCompatActivity() {

    companion object {}

    /**
     * Subclasses override this to supply a fragment when the intent names none.
     */
    open fun defaultFragmentName(): String? = null

    fun switchToFragment(fragment: Fragment, tag: String = fragment.javaClass.name) {
        supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, fragment, tag)
            .addToBackStack(tag)
            .commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // try to find fragment name
        val fragmentName = intent?.getStringExtra("fragment_name") ?: defaultFragmentName()
        val fragmentArguments = intent?.getBundleExtra("fragment_arguments")
        // try to find fragment tag
        val passedFragmentTag = intent?.getStringExtra("fragment_tag")
        val tag = passedFragmentTag ?: fragmentName

        // make sure we have a valid fragment name
        if (fragmentName.isNullOrEmpty()) {
            Logger.error("Unable to instantiate fragment, empty fragment name")
            setResult(RESULT_CANCELED)
            finish()
            return
        }

        // the fragment manager restores the fragment on recreation
        if (savedInstanceState != null) return

        // instantiate the fragment
        val fragmentFactory = supportFragmentManager.fragmentFactory
        // An unknown or non-instantiable class name makes instantiate throw instead of finishing
        // the activity.
        val fragment = fragmentFactory.instantiate(classLoader, fragmentName)
        fragment.arguments = fragmentArguments

        // This first fragment is not added to the back stack, so Back from it finishes the
        // activity.
        supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, fragment, tag)
            .commit()
    }
}
