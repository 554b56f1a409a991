/*
 * Holds the system status as two optional notices, a mandatory update and an outage; @Keep retains
 * these classes and their members when code is shrunk.
 */
package nz.co.sydedex.maintenance.domain.model

import androidx.annotation.Keep

@Keep
data class SystemStatusModel(
    val mandatoryUpdate: MandatoryUpdate?,
    val outage: Outage?,
) {

    @Keep
    data class Action(
        val title: String,
        val isShown: Boolean,
        val url: String,
    )

    @Keep
    data class MandatoryUpdate(
        val buttonTitle: String,
        val description: String,
        val imgUrl: String,
        val showUpdateButton: Boolean,
        val title: String,
        val updateUrl: String,
    )

    /**
     * Omitted actions default to empty, yet null stays allowed.
     */
    @Keep
    data class Outage(
        val actions: List<Action>? = emptyList(),
        val imgUrl: String,
        val outageDurationText: String,
        val showPreOutageNotification: Boolean,
        val subTitle: String,
        val timestamp: String,
        val title: String,
    )
}
