/*
 * Hosts UserProfileFragment2 and keeps the latest message returned by the edit screen.
 * updatedMessage starts as the no-update text in onCreate. It is replaced only when a result for
 * request code 1 comes back with RESULT_OK and carries extras. Other code can read it but only
 * this class can set it.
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
import app.mydetails.ui.UserProfileFragment2

class UserProfileActivity():AppCompatActivity(){
    /**
     * Reading this before onCreate throws, because it is a lateinit with no value until then.
     */
    lateinit var updatedMessage: String
        private set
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
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupWindow()
        setContentView(R.layout.merged_container_view)
        updatedMessage = resources.getString(R.string.no_update_content)
        fragmentContainer = findViewById(R.id.fragment_container)
        showFragment(UserProfileFragment2(), false)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // When extras are null, the previous message stays as it is. The value is read as
                // a Serializable because the edit screen puts it in as a String.
                data!!.extras?.let {
                    updatedMessage = it.getSerializable("message") as String
                }
            }
        }
    }
}
