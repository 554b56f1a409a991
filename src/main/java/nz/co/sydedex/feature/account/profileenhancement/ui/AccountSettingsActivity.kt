/*
 * Shows a single AccountSettingsFragment under a T2 header whose toolbar acts as the action bar
 * with an up button. onCreate sets the layout, binds and configures the header, and then looks for
 * the fragment by its class-name tag. A fragment restored after recreation is reused, so a second
 * copy is not stacked in the container.
 */
package nz.co.sydedex.feature.account.profileenhancement.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import nz.co.brarora.appcommons.ui.dashboardredesign.DrdHeaderView
import nz.co.brarora.appcommons.ui.dashboardredesign.HeaderType
import resources.R

class AccountSettingsActivity : AppCompatActivity() {

    companion object

    private lateinit var drdHeaderView: DrdHeaderView

    private fun setupHeader() {
        // The toolbar must become the action bar before supportActionBar is read below, or the
        // up-button setup there is skipped because the value is null.
        setSupportActionBar(drdHeaderView.toolbar)
        drdHeaderView.setTitle(getString(R.string.title_account_settings))
        drdHeaderView.contentDescription = resources.getString(R.string.title_account_settings)
        drdHeaderView.setHeaderType(HeaderType.T2_HEADER)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeButtonEnabled(true)
        }
    }

    /**
     * The tag is the fragment's class name, which is the key onCreate searches for.
     */
    private fun addFragment(fragment: Fragment, addToBackStack: Boolean) {
        val transaction = supportFragmentManager.beginTransaction()
            .add(R.id.container, fragment, fragment.javaClass.name)
        // When addToBackStack is false, as in onCreate, the add is not recorded on the back stack.
        if (addToBackStack) transaction.addToBackStack(fragment.javaClass.name)
        transaction.commit()
    }

    private lateinit var accountSettingsFragment: AccountSettingsFragment

    override fun onCreate(inState: Bundle?) {
        super.onCreate(inState)
        setContentView(R.layout.activity_main_drd_header)
        drdHeaderView = findViewById(R.id.drdHeaderView)
        setupHeader()
        accountSettingsFragment = supportFragmentManager
            .findFragmentByTag(AccountSettingsFragment::class.java.name) as? AccountSettingsFragment
            ?: AccountSettingsFragment.create().also { addFragment(it, false) }
    }
}
