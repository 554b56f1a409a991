/*
 * Immutable display data for one payment option row: iconRes is a drawable resource id, and a null
 * click listener disables the tap action.
 */
package app.billing.ui

import nz.co.sydedex.feature.bills.paymentoptions.domain.datasource.PaymentOptionsApi

data class PaymentOptionViewModel(
    val iconRes: Int,
    val type: PaymentOptionsApi.PaymentMethodType,
    val title: String,
    val subtitle: String,
    val shouldShowTick: Boolean,
    val desc: String,
    val shouldShowDivider: Boolean,
    val itemClickListener: (() -> Unit)?
)
