/*
 * Wraps a profile menu source so that a successful menu always reaches the caller with a user
 * profile entry. fetchProfileMenu maps each emitted result. A successful model passes through
 * applyMenuFilter, which rebuilds the sections through ensureUserProfileEntry and, only when it is
 * needed, addUserProfileEntry. getProfileMenu skips the source entirely and returns the fixed
 * default menu held in the companion object.
 */
package profile.menu

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.sydedex.feature.account.profile.api.model.Entry
import nz.co.sydedex.feature.account.profile.api.model.ProfileMenuResponse
import nz.co.sydedex.feature.account.profile.api.model.Section
import app.feature.profile.ProfileMenuSource as GetProfileMenuAgent
import profile.data.ProfileMenuSource

class ProfileMenuRepository(
    private val getProfileMenuAgent: GetProfileMenuAgent
) : ProfileMenuSource {

    override fun fetchProfileMenu(): Observable<ModelResult<ProfileMenuResponse>> {
        return getProfileMenuAgent.getProfileMenu().map {
            if (it.isSuccess) {
                // The error slot is set to null here, and a null model stays null because the
                // filter is reached only through the safe call.
                ModelResult(it.model?.applyMenuFilter(), null)
            } else {
                // Unsuccessful results are passed on unchanged
                it
            }
        }
    }

    override fun getProfileMenu(): ProfileMenuResponse {
        return defaultResponse
    }

    // Adds a user profile entry to the first section when no section has one
    private fun List<Section>.ensureUserProfileEntry(): List<Section> {
        // An empty section list has no entries, so it still goes to addUserProfileEntry, which
        // hands it back unchanged.
        return if (this.flatMap { it.entries }.any { it.type == "userProfile" }) this else this.addUserProfileEntry()
    }

    private fun ProfileMenuResponse.applyMenuFilter(): ProfileMenuResponse {
        return this.copy(sections = this.sections.ensureUserProfileEntry())
    }

    private fun List<Section>.addUserProfileEntry(): List<Section> {
        if (this.isEmpty()) return this
        val firstSection = this.first()
        // Example: sections [A(feedback), B(logout)] become [A(userProfile, feedback), B(logout)].
        // Only the first section gains the entry, and the remaining sections keep their order.
        return listOf(
            firstSection.copy(
                entries = listOf(Entry("userProfile", "My Details", "", "")) + firstSection.entries
            )
        ) + this.subList(1, this.size)
    }

    companion object {

        private val defaultSections = listOf(
            Section(
                "",
                entries = listOf(
                    Entry("userProfile", "My Details", "", ""),
                    Entry("feedback", "Feedback", "", ""),
                    Entry("logout", "Logout", "", "")
                )
            )
        )

        private val defaultResponse = ProfileMenuResponse("", "", "", false, defaultSections)
    }
}
