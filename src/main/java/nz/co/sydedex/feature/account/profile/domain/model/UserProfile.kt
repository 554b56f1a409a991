/*
 * Holds a user profile as initials plus titled sections, each a list of entries typed by EntryType
 * with a title and value.
 */
package nz.co.sydedex.feature.account.profile.domain.model

import androidx.annotation.Keep

@Keep
data class UserProfile(
    val initials: String,
    val sections: List<Section>,
) {
    @Keep
    enum class EntryType {
        NAME,
        MOBILE_PHONE,
        HOME_PHONE,
        WORK_PHONE,
        USERNAME,
        PASSWORD,
        DELETE_LOGIN,
        GENERIC
    }

    @Keep
    data class Section(
        val title: String,
        val entries: List<Entry>,
    )

    /**
     * Unlike Entry, the type here is a free String rather than an EntryType.
     */
    @Keep
    data class EditEntry(val type: String, val title: String, val value: String)


    @Keep
    data class Entry(
        val type: EntryType,
        val title: String,
        val value: String,
    )


}
