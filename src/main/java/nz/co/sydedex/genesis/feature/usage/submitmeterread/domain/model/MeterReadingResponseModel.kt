/*
 * Holds status and response text in a plain class, without generated data-class equals or copy.
 */
package nz.co.sydedex.genesis.feature.usage.submitmeterread.domain.model

import androidx.annotation.Keep

@Keep
class MeterReadingResponseModel(
    val status: String,
    val response: String
)
