/*
 * Immutable models for a usage alert settings screen: subscription state, setup text, sensitivity
 * and snooze choices with their options, an optional turn-off label, a legal disclaimer, and a
 * separate confirmation screen model. Each type is marked @Keep, so code shrinking keeps its class
 * and member names.
 */
package nz.co.sydedex.usagealert.model

import androidx.annotation.Keep
import nz.co.brarora.appcommons.ui.StyledString

@Keep
data class UsageAlertSettings(
        val isSubscribed: Boolean,
        val setup: UsageAlertSetup,
        val sensitivityDetails: SensitivityDetails,
        val snoozeDetails: SnoozeDetails,
        val turnOffLabel: String?,
        val legalDisclaimer: LegalDisclaimer
) {

    @Keep
    data class LegalDisclaimer(
            val title: String,
            val description: String,
            val descriptionSubstrings: List<StyledString>
    )

    @Keep
    data class UsageAlertSetup(
            val title: String,
            val description: String,
            val icon: String
    )

    @Keep
    data class SensitivityDetails(
            val frontPage: FrontPage,
            val selection: Selection
    ) {
        @Keep
        data class FrontPage(
                val label: String,
                val labelValue: String?
        )

        @Keep
        data class Selection(
                val title: String,
                val actionLabel: String,
                val options: List<Option>
        )

        /**
         * A plain class, not a data class, so equality is by identity: two Options with identical
         * fields are not equal, and there is no copy().
         */
        @Keep
        class Option(
                val title: String,
                val value: String,
                val description: String,
                val selected: Boolean
        )
    }

    @Keep
    data class SnoozeDetails(
            val frontPage: FrontPage,
            val selection: Selection,
            val resumeDate: String
    ) {
        @Keep
        data class FrontPage(
                val label: String,
                val labelValue: String?
        )

        @Keep
        data class Selection(
                val title: String,
                val value: String,
                val actionLabel: String,
                val options: List<Option>
        )

        /**
         * Also a plain class, so it compares by identity like the sensitivity Option.
         */
        @Keep
        class Option(
                val title: String,
                val value: String,
                val selected: Boolean
        )
    }

    /**
     * Nested here but not a property of UsageAlertSettings, so it is built and passed on its own.
     */
    @Keep
    data class Confirmation(
            val header: Header,
            val body: ConfirmationBody
    ) {

        @Keep
        data class ConfirmationBody(
                val title: String,
                val description: String,
                val icon: String?
        )

        @Keep
        data class Header(
                val title: String,
                val actionLabel: String?
        )
    }
}
