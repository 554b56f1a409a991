/*
 * Bundles the titles, descriptions and move details into one immutable value. Some texts come with
 * their own StyledString lists. Addresses, dates, site and question are nullable, so they can be
 * left unset.
 */
package nz.co.sydedex.homemovev2.domain.model

import androidx.annotation.Keep
import nz.co.brarora.appcommons.ui.StyledString
import nz.co.sydedex.feature.account.zalmeno.Site

@Keep
data class AlraVoV2State(
    val referenceId: String,
    val topTitle: String,
    val topDescription: String,
    val bottomTitle: String,
    val bottomDescription: String,
    val bottomDescriptionSubstrings: List<StyledString>,
    val movingOutAddress: String?,
    val selectedSite: Site?,
    val energyTypes: AlraVoV2Question?,
    val movingOutDate: String?,
    val movingInAddress: String?,
    val addressId: String?,
    val movingInDate: String?,
    val billCreditDescription: String,
    val nextStep: String,
    val reviewNextStep: String,
    val nextStepButton: String,
    val nextStepSubstrings: List<StyledString>,
    val tortanoDescription: String,
    val questionsDescription: String,
    val questionsDescriptionSubstrings: List<StyledString>,
    val pshOffer: Boolean = false,
    val oneOffOffer: Boolean = false
)
