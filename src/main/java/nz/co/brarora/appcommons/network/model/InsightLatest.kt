package nz.co.brarora.appcommons.network.model

import androidx.annotation.Keep

/** represents the benchmark "latest" API response */
@Keep
data class InsightLatest(
    val updatedHeader: String,
    val detailedHeader: String,
    val yourHomeTitle: String,
    val similarHomeTitle: String = "",
    val homeProfile: String? = "",
    val lite: String? = "",
    val comparison: Period,
    val footer: Footer
)
