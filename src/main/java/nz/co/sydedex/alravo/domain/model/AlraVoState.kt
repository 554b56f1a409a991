/*
 * Holds immutable AlraVo state with four required text fields, StyledString pieces for the bottom
 * description, and moving-out and moving-in details that may each be null.
 */
package nz.co.sydedex.alravo.domain.model

import androidx.annotation.Keep
import nz.co.brarora.appcommons.ui.StyledString
import nz.co.sydedex.feature.account.zalmeno.Site

/**
 * Because this is a data class, copy() can change single fields and leave the rest as they are.
 */
@Keep
data class AlraVoState(
    val referenceId: String,
    val topTitle: String,
    val topDescription: String,
    val bottomTitle: String,
    val bottomDescription: String,
    val bottomDescriptionSubstrings: List<StyledString>,
    val movingOutAddress: String?,
    val selectedSite: Site?,
    val energyTypes: AlraVoQuestion?,
    val movingOutDate: String?,
    val movingInAddress: String?,
    val addressId: String?,
    val movingInDate: String?
)
