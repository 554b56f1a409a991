/*
 * Hosts the address search layout. An ErrorStateFragment launches it for a result, passing the
 * user's initial text as the address_suggestion extra.
 */
package nz.co.sydedex.alravo.brimetix.ui

import android.content.Intent
import android.os.Bundle
import base.BaseActivity
import alravo.R.layout as LayoutIds
import app.ui.ErrorStateFragment

class AddressActivity : BaseActivity() {

    companion object {
        fun start(defaultInput: String, fragment: ErrorStateFragment) {
            val intent = Intent(fragment.requireContext(), AddressActivity::class.java)
            intent.putExtra("address_suggestion", defaultInput)
            // The result comes back to this fragment's onActivityResult under this request code.
            fragment.startActivityForResult(intent, 45654)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.addressActivity)
        // Default result until an address is returned
        setResult(36923)
    }
}
