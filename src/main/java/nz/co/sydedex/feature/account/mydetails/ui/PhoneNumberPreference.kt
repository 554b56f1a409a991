/*
 * Shows one profile entry as a preference row with its title, its value and an edit button.
 * Tapping the button logs a call-to-action event. It then starts EditProfileActivity for result
 * with request code 1, passing the entry's type and title as extras.
 * UserProfileActivity.onActivityResult handles only that request code.
 */
package nz.co.sydedex.feature.account.mydetails.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import app.ui.util.capitalizeWords
import hk.R
import app.mydetails.ui.DeleteLoginPresenter
import nz.co.sydedex.feature.account.profile.domain.model.UserProfile

class PhoneNumberPreference(
    private val activity: Activity,
    context: Context,
    private val entry: UserProfile.Entry,
    private val presenter: DeleteLoginPresenter
) : Preference(context) {
    /**
     * Builds the tracking label from the displayed title. The first character is always
     * uppercased, whatever capitalizeWords returns, so a title starting with "phone" gives a label
     * starting with "editP".
     */
    private fun openEditProfile(title: TextView,view:View){
        var entryTitle = title.text.toString().capitalizeWords()
        entryTitle = entryTitle.replaceFirstChar { it.uppercase() }
        presenter.trackCallToAction("edit$entryTitle")
        val intent = Intent(context, EditProfileActivity::class.java)
        intent.putExtra("entryType",entry.type)
        // Sends entry.title rather than the TextView text, and onBindViewHolder sets both to the
        // same value.
        intent.putExtra("entryTitle",entry.title)
        val requestCode = 1
        val options = Bundle()
        ActivityCompat.startActivityForResult(activity, intent, requestCode, options)
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // Turning off the row's own clicks means only the button can open the editor.
        holder.itemView.isClickable = false
        val title = holder.findViewById(R.id.title_view3) as TextView
        val description = holder.findViewById(R.id.value_text) as TextView
        val button = holder.findViewById(R.id.button) as TextView

        title.text= entry.title
        description.text = entry.value
        button.isClickable = true
        button.setOnClickListener { view ->

            openEditProfile(title,view)
        }
    }
}
