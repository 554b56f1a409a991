/*
 * Edit-postal-address screen hosting a single EditPostalAddressFragment under a T2 header with an
 * up button. launch starts the screen without extras, and the fragment is created without input.
 * onCreate configures the header, then reuses a fragment found under its class-name tag or adds a
 * new one.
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

class EditPostalAddressActivity : AppCompatActivity() {

    companion object {
        /**
         * No extras are sent, because nothing in this activity reads the intent.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, EditPostalAddressActivity::class.java))
        }
    }

    private lateinit var drdHeaderView: DrdHeaderView

    private fun setupHeader() {
        // Setting the toolbar as the action bar first gives supportActionBar a value for the
        // up-button setup.
        setSupportActionBar(drdHeaderView.toolbar)
        drdHeaderView.setTitle(getString(R.string.title_postal_address))
        drdHeaderView.contentDescription = resources.getString(R.string.title_postal_address)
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

    private lateinit var editPostalAddressFragment: EditPostalAddressFragment

    override fun onCreate(inState: Bundle?) {
        super.onCreate(inState)
        setContentView(R.layout.activity_main_drd_header)
        drdHeaderView = findViewById(R.id.drdHeaderView)
        setupHeader()
        // Looking the fragment up by tag before creating one keeps recreation, such as rotation,
        // from adding a duplicate to the container.
        editPostalAddressFragment = supportFragmentManager
            .findFragmentByTag(EditPostalAddressFragment::class.java.name) as? EditPostalAddressFragment
            ?: EditPostalAddressFragment.create().also { addFragment(it, false) }
    }
}
