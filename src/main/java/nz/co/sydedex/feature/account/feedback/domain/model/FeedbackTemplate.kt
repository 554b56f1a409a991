/*
 * Describes a feedback form: title, description, message placeholder, and lists of feedback types
 * and contact types.
 */
package nz.co.sydedex.feature.account.feedback.domain.model

import androidx.annotation.Keep

@Keep
data class FeedbackTemplate(
    val title: String,
    val description: String,
    val types: List<Type>,
    val placeholder: String,
    val contactTypes: List<ContactType>
) {
    /**
     * The shared shape of both option kinds, so code can treat either list alike.
     */
    @Keep
    interface OptionType {
        val id: String
        val title: String
        val isSelected: Boolean
    }

    @Keep
    data class Type(
        override val id: String,
        override val title: String,
        override val isSelected: Boolean
    ) : OptionType

    @Keep
    data class ContactType(
        override val id: String,
        override val title: String,
        override val isSelected: Boolean
    ) : OptionType
}
