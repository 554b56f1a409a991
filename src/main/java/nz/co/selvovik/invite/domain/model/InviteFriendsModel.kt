/*
 * Immutable invite content: a title, an image URL, detail lines, an e-mail subject and body, and a
 * terms link, plus an SMS message and a social share URL that may be null.
 */
package nz.co.selvovik.invite.domain.model

import androidx.annotation.Keep

@Keep
data class InviteFriendsModel(
    val inviteImageUrl: String,
    val email: Email,
    val inviteDetails: List<InviteDetail>,
    val inviteTitle: String,
    val smsShareMessage: String?,
    val socialMediaShareURL: String?,
    val termsAndConditions: TermsAndConditions
) {
    @Keep
    data class Email(
        val body: String,
        val subject: String
    )

    @Keep
    data class InviteDetail(
        val text: String
    )

    @Keep
    data class TermsAndConditions(
        val title: String,
        val url: String
    )
}
