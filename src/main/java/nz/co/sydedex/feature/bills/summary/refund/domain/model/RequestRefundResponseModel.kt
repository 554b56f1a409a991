/*
 * Result of either create-refund call; it is Serializable, so serializing it also requires each
 * StyledString to be serializable.
 */
package nz.co.sydedex.feature.bills.summary.refund.domain.model

import androidx.annotation.Keep
import java.io.Serializable
import nz.co.brarora.appcommons.ui.StyledString

@Keep
data class RequestRefundResponseModel(
    val title: String,
    val description: String,
    val descriptionSubstrings: List<StyledString>
) : Serializable
