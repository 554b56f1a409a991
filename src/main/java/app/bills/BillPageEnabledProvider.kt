/*
 * Answers whether the bill page is enabled by passing the bill API's flag through the shared
 * result conversion.
 */
package app.bills

import bills.payment.BillPageRepository
import nz.co.brarora.appcommons.extensions.toResult
import nz.co.sydedex.feature.bills.domain.api.BillApi

class BillPageEnabledProvider(
    private val billsApi: BillApi
) : BillPageRepository {

    override fun getBillPageEnabled() = billsApi.getBillPageEnabled().toResult()
}
