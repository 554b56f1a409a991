/*
 * Edit-email screen that forwards an optional email string to a single EditAccountEmailFragment
 * under a T2 header. Callers go through launch, which stores the email as an intent extra.
 * onCreate reads that extra and passes it to the fragment factory, but only when no fragment with
 * the class-name tag is already attached.
 */
package nz.co.sydedex.feature.account.profileenhancement.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import nz.co.brarora.appcommons.ui.dashboardredesign.DrdHeaderView
import nz.co.brarora.appcommons.ui.dashboardredesign.HeaderType
import resources.R

class EditAccountEmailActivity : AppCompatActivity() {

    companion object {

        /**
         * emailID may be null. It is stored under the key "emailID", which must match the key
         * onCreate reads with getStringExtra.
         */
        fun launch(context: Context, emailID: String?) {

            val intent = Intent(context, EditAccountEmailActivity::class.java)
            intent.putExtra("emailID",emailID)
            context.startActivity(intent)
        }

    }

    private lateinit var drdHeaderView: DrdHeaderView

    private fun setupHeader() {
        setSupportActionBar(drdHeaderView.toolbar)
        drdHeaderView.setTitle(getString(R.string.title_email))
        // Screen readers get a separate email description string here, not the visible title text.
        drdHeaderView.contentDescription = resources.getString(R.string.content_description_email)
        drdHeaderView.setHeaderType(HeaderType.T2_HEADER)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeButtonEnabled(true)
        }
    }

    private fun addFragment(fragment: Fragment, addToBackStack: Boolean) {
        val transaction = supportFragmentManager.beginTransaction()
            .add(R.id.container, fragment, fragment.javaClass.name)
        if (addToBackStack) transaction.addToBackStack(fragment.javaClass.name)
        transaction.commit()
    }

    private lateinit var editAccountEmailFragment: EditAccountEmailFragment

    override fun onCreate(inState: Bundle?) {
        super.onCreate(inState)
        setContentView(R.layout.activity_main_drd_header)
        drdHeaderView = findViewById(R.id.drdHeaderView)
        setupHeader()
        // The extra is read only when a new fragment is built. A restored fragment is reused as
        // is, so a changed intent would not reach it.
        editAccountEmailFragment = supportFragmentManager
            .findFragmentByTag(EditAccountEmailFragment::class.java.name) as? EditAccountEmailFragment
            ?: EditAccountEmailFragment.newInstance(intent.getStringExtra("emailID")).also { addFragment(it, false) }
    }
}
