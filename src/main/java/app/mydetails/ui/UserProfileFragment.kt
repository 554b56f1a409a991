/*
 * Renders a UserProfile as a preference screen of sections and entries, and drives login deletion
 * through DeleteLoginPresenter. The profile is set from outside through setUserProfile and
 * survives recreation as Gson JSON in the saved-state bundle. onCreatePreferences builds the
 * profile into categories and then attaches the presenter, and onDestroy detaches it. Loading and
 * error display go to the parent fragment when it is a UserProfileHostFragment and are ignored
 * otherwise. Tapping the delete-login entry opens a confirmation dialog, and its OK button calls
 * presenter.deleteLogin.
 */
package app.mydetails.ui

import app.mydetails.ui.UserProfileFragment2 as UserProfileHostFragment
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import analytics.AnalyticsEventParameter as AnalyticsParameterValue
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import com.google.gson.Gson
import errors.ApiError
import dagger.android.HasAndroidInjector
import dagger.android.support.AndroidSupportInjection
import nz.co.sydedex.feature.account.mydetails.ui.PhoneNumberPreference
import nz.co.sydedex.feature.account.profile.domain.model.UserProfile
import resources.R
import javax.inject.Inject

class UserProfileFragment : PreferenceFragmentCompat(), DeleteLoginView, HasAndroidInjector {
    @Inject
    lateinit var presenter: DeleteLoginPresenter
    /**
     * Null until setUserProfile is called or a profile is restored from saved state. While it is
     * null, onCreatePreferences leaves the XML-loaded screen as it is.
     */
    private var userProfile: UserProfile? = null

    /**
     * Returned by androidInjector; null until setInjector is called.
     */
    private var injector: DispatchingAndroidInjector<Any>? = null

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so presenter is set before any later lifecycle
        // callback uses it.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun androidInjector(): AndroidInjector<Any>? = injector

    fun setInjector(injector: DispatchingAndroidInjector<Any>) {
        this.injector = injector
    }

    fun setUserProfile(userProfile: UserProfile) {
        this.userProfile = userProfile
    }

    override fun showError(error: ApiError?) {
        (parentFragment as? UserProfileHostFragment)?.run {
            showError(error)
        }
    }

    override fun showLoading(show: Boolean) {
        (parentFragment as? UserProfileHostFragment)?.run {
            showLoading(show)
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences_user_profile, rootKey)
        // A saved profile replaces any profile set through setUserProfile. If the bundle holds no
        // profile, userProfile becomes null.
        if (savedInstanceState != null) {
            restoreUserProfile(savedInstanceState)
        }
        userProfile?.run {
            populatePreferences(this, preferenceScreen)
        }
        // Attached after the preferences are built. The dialog's deleteLogin call relies on this
        // attachment to reach showLoading and showError.
        presenter.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        saveUserProfile(outState)
        super.onSaveInstanceState(outState)
    }

    private fun restoreUserProfile(bundle: Bundle) {
        val json = bundle.getString(BUNDLE_KEY_USER_PROFILE)
        userProfile = json?.run {
            Gson().fromJson(this, UserProfile::class.java)
        }
    }

    private fun saveUserProfile(bundle: Bundle) {
        userProfile?.run {
            bundle.putString(BUNDLE_KEY_USER_PROFILE, Gson().toJson(this))
        }
    }

    private fun populatePreferences(userProfile: UserProfile, screen: PreferenceScreen?) {
        screen?.run {
            // Clears whatever the XML resource loaded before the profile's own sections are added.
            removeAll()
            addPreferenceSections(userProfile, this)
        }
    }

    private fun addPreferenceSections(userProfile: UserProfile, screen: PreferenceScreen) {
        // Each section becomes a styled category. The category is added to the screen first, and
        // then each of its entries is added to that category.
        userProfile.sections.forEach { section ->
            createSectionCategory(section).apply {
                layoutResource = R.layout.category_user_profile
            }.also { category ->
                screen.addPreference(category)
            }.run {
                section.entries.forEach { entry ->
                    when (entry.type) {
                        // These types become plain, non-selectable preferences that show the
                        // entry's title and value.
                        UserProfile.EntryType.NAME,
                        UserProfile.EntryType.USERNAME,
                        UserProfile.EntryType.PASSWORD,
                        UserProfile.EntryType.GENERIC -> createEntryPreference(entry).apply {
                            layoutResource = R.layout.pref_user_profile
                        }
                        // Phone entries are built only when both context and activity are
                        // available. Otherwise, like unmatched types, the entry yields null and is
                        // skipped.
                        UserProfile.EntryType.MOBILE_PHONE,
                        UserProfile.EntryType.HOME_PHONE,
                        UserProfile.EntryType.WORK_PHONE -> this@UserProfileFragment.context?.let { ctx ->
                            activity?.let { PhoneNumberPreference(it, ctx, entry, presenter) }
                        }?.apply {
                            layoutResource = R.layout.pref_phone_user_profile
                        }
                        UserProfile.EntryType.DELETE_LOGIN -> createDeleteLoginPreference(entry)
                        else -> null
                    }?.also { preference ->
                        this.addPreference(preference)
                    }
                }
            }
        }
    }

    /**
     * Selectable so that its click listener fires; the other plain entries pass false.
     */
    private fun createDeleteLoginPreference(entry: UserProfile.Entry) = createEntryPreference(
        entry,
        true
    ).apply {
        layoutResource = R.layout.pref_delete_login_user_profile
        // showDeleteLoginDialog returns true, which marks the click as handled.
        setOnPreferenceClickListener {
            showDeleteLoginDialog(this)
        }
    }

    private fun showDeleteLoginDialog(preference: Preference): Boolean {
        // Logs the call-to-action tap each time the dialog opens, whether or not the user
        // confirms.
        presenter.trackCallToAction(AnalyticsParameterValue.CTA_DELETE_EIQ_LOGIN.value)

        // The message resource is a format string that takes the two other strings as its
        // arguments, in this order.
        val message = String.format(
            getString(R.string.delete_login_dialog_message),
            getString(R.string.delete_login_dialog_message_mydetails),
            getString(R.string.delete_login_dialog_message_dashboard)
        )

        // Only OK starts deletion. Cancel does nothing beyond the dialog's own dismissal.
        com.google.android.material.dialog.MaterialAlertDialogBuilder(requireContext())
            .setTitle(preference.title)
            .setMessage(message)
            .setPositiveButton(R.string.ok) { dialog, which ->
                onDeleteLoginConfirmed(this, dialog, which)
            }
            .setNegativeButton(R.string.cancel) { dialog, which ->
                onDeleteLoginCancelled(dialog, which)
            }
            .show()

        return true
    }

    private fun createEntryPreference(
        entry: UserProfile.Entry,
        isSelectablePref: Boolean = false
    ) = Preference(preferenceScreen.context)
        .apply {
            setTitle(entry.title)
            setSummary(entry.value)
            // Not persistent, so profile values are never written to shared preferences.
            isPersistent = false
            isSelectable = isSelectablePref
        }

    private fun createSectionCategory(section: UserProfile.Section) = PreferenceCategory(preferenceScreen.context)
        .apply {
            title = section.title
            isPersistent = false
        }

    companion object {
        /**
         * Bundle key for the profile's Gson JSON.
         */
        private const val BUNDLE_KEY_USER_PROFILE = "user_profile"

        private fun onDeleteLoginCancelled(dialog: DialogInterface, which: Int) {
            //No thanks
        }

        private fun onDeleteLoginConfirmed(fragment: UserProfileFragment, dialog: DialogInterface, which: Int) {
            fragment.presenter.deleteLogin()
        }
    }
}
