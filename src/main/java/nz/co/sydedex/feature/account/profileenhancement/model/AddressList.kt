/*
 * Wraps a success flag and a list of addresses; @Parcelize generates the Parcelable code.
 */
package nz.co.sydedex.feature.account.profileenhancement.model

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class AddressList(
    val success: Boolean,
    val addresses: List<Address>
) : Parcelable
