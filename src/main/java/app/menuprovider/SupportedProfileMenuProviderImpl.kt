/*
 * Supplies the standard profile menu as a fixed list of MenuEntry values. Each entry pairs a
 * server type string with an icon, a null field, a group and a menu_* item id. The list is built
 * again on each call. Its types overlap the enhanced menu's, but the ids differ, so each menu's
 * handler must know its own ids.
 */
package app.menuprovider

import app.profile3.ProfileMenuSource
import app.res.R.drawable as DrawableRes
import app.res.R.id as IdRes
import nz.co.sydedex.feature.account.profile.domain.model.MenuEntry

/**
 * The profile menu entries this app can open, keyed by the type the server sends in
 * drd/profileMenu. Entries of the same group are drawn without a divider between them.
 */
class SupportedProfileMenuProviderImpl : ProfileMenuSource {

    /**
     * There are 16 entries: 5 account, 6 services, 3 support, and signOut together with developer.
     * moveHouse and submitMeterRead have their own icons; every other entry uses ic_feedback_info.
     */
    override fun getMenuEntries(): List<MenuEntry> = listOf(
        MenuEntry("accountDetails", DrawableRes.ic_feedback_info, null, GROUP_ACCOUNT, IdRes.menu_account_details),
        MenuEntry("userProfile", DrawableRes.ic_feedback_info, null, GROUP_ACCOUNT, IdRes.menu_my_details),
        MenuEntry("preferences", DrawableRes.ic_feedback_info, null, GROUP_ACCOUNT, IdRes.menu_preferences),
        MenuEntry("paymentOptions", DrawableRes.ic_feedback_info, null, GROUP_ACCOUNT, IdRes.menu_payment_options),
        MenuEntry("paymentHistory", DrawableRes.ic_feedback_info, null, GROUP_ACCOUNT, IdRes.menu_payment_history),
        MenuEntry("moveHouse", DrawableRes.ic_propertyprofile_moving_house, null, GROUP_SERVICES, IdRes.menu_move_house),
        MenuEntry("submitMeterRead", DrawableRes.ic_propertyprofile_meter_reading, null, GROUP_SERVICES, IdRes.menu_meter_read),
        MenuEntry("inviteFriends", DrawableRes.ic_feedback_info, null, GROUP_SERVICES, IdRes.menu_invite_friends),
        MenuEntry("schoolGenDonation", DrawableRes.ic_feedback_info, null, GROUP_SERVICES, IdRes.menu_school_donation),
        MenuEntry("tortano", DrawableRes.ic_feedback_info, null, GROUP_SERVICES, IdRes.menu_tortano),
        MenuEntry("tortanoInfo", DrawableRes.ic_feedback_info, null, GROUP_SERVICES, IdRes.menu_tortano_info),
        MenuEntry("help", DrawableRes.ic_feedback_info, null, GROUP_SUPPORT, IdRes.menu_help),
        MenuEntry("feedback", DrawableRes.ic_feedback_info, null, GROUP_SUPPORT, IdRes.menu_feedback),
        MenuEntry("about", DrawableRes.ic_feedback_info, null, GROUP_SUPPORT, IdRes.menu_about),
        MenuEntry("signOut", DrawableRes.ic_feedback_info, null, GROUP_SIGN_OUT, IdRes.menu_sign_out),
        MenuEntry("developer", DrawableRes.ic_feedback_info, null, GROUP_SIGN_OUT, IdRes.menu_developer)
    )

    /**
     * Four groups, numbered 1 to 4. An entry in a group that has no shown member would simply form
     * a new section.
     */
    private companion object {
        const val GROUP_ACCOUNT = 1
        const val GROUP_SERVICES = 2
        const val GROUP_SUPPORT = 3
        // Because signOut and developer share this group, no divider is drawn between them.
        const val GROUP_SIGN_OUT = 4
    }
}
