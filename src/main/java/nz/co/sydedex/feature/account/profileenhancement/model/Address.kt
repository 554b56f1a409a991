/*
 * Immutable address record read from JSON by Gson and passed between Android components as a
 * Parcelable.
 */
package nz.co.sydedex.feature.account.profileenhancement.model

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.parcelize.Parcelize

import com.google.gson.annotations.SerializedName as JsonKey

@Keep
@Parcelize
data class Address(
    @field:JsonKey("DPID") val id: String? = null,
    @field:JsonKey("FullAddress") val fullAddress: String,
    @field:JsonKey("SourceDesc") val sourceDesc: String,
    val energyTypesSelected: List<String>? = null,
    val energyTypesAvailable: List<String>? = null,
    val isRegistryMatch: Boolean = false,
    val icpIdentifier: String? = null,
    val gasICPIdentifier: String? = null
) : Parcelable
