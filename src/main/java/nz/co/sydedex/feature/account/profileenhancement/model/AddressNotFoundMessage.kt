/*
 * Text for an address-not-found notice, made up of two titles, a description and a list of
 * StyledString values.
 */
package nz.co.sydedex.feature.account.profileenhancement.model

import androidx.annotation.Keep

import nz.co.brarora.appcommons.ui.StyledString

@Keep
data class AddressNotFoundMessage(
    val title: String,
    val missingFromAddressListTitle: String,
    val description: String,
    val descriptionSubstrings: List<StyledString>
)
