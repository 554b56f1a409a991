/*
 * Screen host that inflates the account details layout and places one AccountFragment in its
 * fragmentContainer.
 */
package nz.co.sydedex.feature.account.profile.account.ui

import android.os.Bundle
import base.BaseActivity
import app.resources.R

class AccountDetailsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_details)
        // After recreation the fragment manager restores the fragment itself, so adding only on a
        // fresh start avoids a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragmentContainer, AccountFragment())
                .commit()
        }
    }
}
