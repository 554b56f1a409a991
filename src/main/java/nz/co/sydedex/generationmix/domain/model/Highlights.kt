/*
 * Pairs the carbon-emission and electricity-demand highlights, each one a HighlightInfo.
 */
package nz.co.sydedex.generationmix.domain.model

import androidx.annotation.Keep

@Keep
data class Highlights(
    val carbonEmission: HighlightInfo,
    val electricityDemand: HighlightInfo
)
