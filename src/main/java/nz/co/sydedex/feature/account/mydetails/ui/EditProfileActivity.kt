/*
 * Shows a single edit screen for one profile entry and reports a message back to whoever started
 * it. onCreate reads the entry type and title from the launching intent, builds an
 * EditPhoneNumberFragment from them and puts it in the container without a back stack entry.
 * Whichever way the screen closes, the result is always RESULT_OK with a "message" extra. A plain
 * back press sends the no-update text, and finishWithMessage sends the text it is given.
 */
package nz.co.sydedex.feature.account.mydetails.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.ui.util.setTransparentNavigationBar
import hk.R
import nz.co.sydedex.feature.account.profile.domain.model.UserProfile

class EditProfileActivity():AppCompatActivity(){
    private lateinit var fragmentContainer: FrameLayout
    private fun setupWindow() {
        window?.setTransparentNavigationBar()
    }

    private fun showFragment(fragment: Fragment, addToBackStack: Boolean) {
        val transaction = supportFragmentManager.beginTransaction()
            .replace(fragmentContainer.id, fragment, fragment.javaClass.name)
        if (addToBackStack) {
            transaction.addToBackStack(fragment.javaClass.name)
        }
        transaction.commit()
    }
    /**
     * Calls super.onBackPressed, not the override, so the default no-update message does not
     * replace the result set here.
     */
    fun finishWithMessage(message: String) {
        val returnIntent = Intent()
        returnIntent.putExtra("message", message)
        setResult(Activity.RESULT_OK,returnIntent)
        super.onBackPressed()
    }

    override fun onBackPressed() {
        val returnIntent = Intent()
        returnIntent.putExtra("message", resources.getString(R.string.no_update_content))
        setResult(Activity.RESULT_OK,returnIntent)
        super.onBackPressed()
    }

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupWindow()
        setContentView(R.layout.merged_container_view)
        // Both extras are read with non-null casts, so the caller must always supply "entryType"
        // and "entryTitle".
        val type:UserProfile.EntryType = intent.getSerializableExtra("entryType") as UserProfile.EntryType
        val title = intent.getSerializableExtra("entryTitle") as String
        fragmentContainer = findViewById(R.id.fragment_container)
        val fragment = EditPhoneNumberFragment.newInstance(type,title)
        // With no back stack entry, the first back press finishes the activity instead of leaving
        // the container empty.
        showFragment(fragment, false)
    }
}
