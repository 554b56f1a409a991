/*
 * Converts a DrdBillingAccount into a BillingAccountViewModel by copying its six fields one to
 * one, with no conversion.
 */
package app.dashboard7

import app.billing.viewmodel.BillingAccountViewModel
import nz.co.sydedex.dashboardredesign.domain.DrdBillingAccount

fun DrdBillingAccount.toAccountItem() =
    BillingAccountViewModel(
        id = id,
        customerNumberText = customerNumberText,
        isSelected = isSelected,
        name = name,
        statusText = statusText,
        iconType = iconType
    )
