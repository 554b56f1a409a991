/*
 * Supplies the enhanced profile menu as a fixed list of MenuEntry values. Each entry pairs a
 * server type string with an icon, a null field, a group number and the menu item id to act on.
 * The list is built again on each call and is never changed afterwards. Its ids are separate from
 * the ones SupportedProfileMenuProviderImpl uses.
 */
package app.menuprovider

import app.profile3.ProfileEnhancementMenuSource
import app.res.R.drawable as DrawableRes
import app.res.R.id as IdRes
import nz.co.sydedex.feature.account.profileenhancement.model.MenuEntry

/**
 * The enhanced profile menu entries this app can open, keyed by the type the server sends in
 * drd/profileMenuV2; the menu ids are those ProfileEnhancementFragment handles.
 */
class ProfileEnhancementNavigationProviderImpl : ProfileEnhancementMenuSource {
    /**
     * There are 16 entries: 6 in the account group, 9 in the more group and signOut alone in the
     * last. Only moveHouse and submitMeterRead have their own icons; the rest share
     * ic_feedback_info. "refer" and "inviteFriends" have separate ids, but ProfileNavigatorImpl
     * sends both to the invite-friends screen.
     */
    override fun getMenuEntries(): List<MenuEntry> = listOf(
        MenuEntry("accountSettings", DrawableRes.ic_feedback_info, null, GROUP_ACCOUNT, IdRes.menu_settings),
        MenuEntry("myDetails", DrawableRes.ic_feedback_info, null, GROUP_ACCOUNT, IdRes.actionMyDetails),
        MenuEntry("profile", DrawableRes.ic_feedback_info, null, GROUP_ACCOUNT, IdRes.menu_profile),
        MenuEntry("paymentOptions", DrawableRes.ic_feedback_info, null, GROUP_ACCOUNT, IdRes.action_change_power_options),
        MenuEntry("billing", DrawableRes.ic_feedback_info, null, GROUP_ACCOUNT, IdRes.item_billing),
        MenuEntry("billingHistory", DrawableRes.ic_feedback_info, null, GROUP_ACCOUNT, IdRes.item_billing_history),
        MenuEntry("moveHouse", DrawableRes.ic_propertyprofile_moving_house, null, GROUP_MORE, IdRes.action_move_home),
        MenuEntry("submitMeterRead", DrawableRes.ic_propertyprofile_meter_reading, null, GROUP_MORE, IdRes.pick_meter_read),
        MenuEntry("refer", DrawableRes.ic_feedback_info, null, GROUP_MORE, IdRes.actionRefer),
        MenuEntry("inviteFriends", DrawableRes.ic_feedback_info, null, GROUP_MORE, IdRes.item_invite),
        MenuEntry("schoolGenDonation", DrawableRes.ic_feedback_info, null, GROUP_MORE, IdRes.action_school_donation),
        MenuEntry("tortano", DrawableRes.ic_feedback_info, null, GROUP_MORE, IdRes.action_tortano),
        MenuEntry("tortanoInfo", DrawableRes.ic_feedback_info, null, GROUP_MORE, IdRes.action_tortano_registration),
        MenuEntry("help", DrawableRes.ic_feedback_info, null, GROUP_MORE, IdRes.account_help),
        MenuEntry("feedback", DrawableRes.ic_feedback_info, null, GROUP_MORE, IdRes.item_feedback),
        MenuEntry("signOut", DrawableRes.ic_feedback_info, null, GROUP_SIGN_OUT, IdRes.logOut)
    )

    /**
     * Group numbers only tie entries together. Entries that share a number belong to one section,
     * and the numbers themselves carry no other meaning.
     */
    private companion object {
        const val GROUP_ACCOUNT = 1
        const val GROUP_MORE = 2
        // signOut is the only entry with this number, so it forms a section on its own.
        const val GROUP_SIGN_OUT = 3
    }
}
