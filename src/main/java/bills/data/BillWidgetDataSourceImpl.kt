package bills.data

import ic.a_2
import nb.r_2
import app.ui.util.ModelResult
import bill.BillWidgetState
import nz.co.sydedex.feature.bills.domain.api.BillApi

class BillWidgetDataSourceImpl(
        private val billApi: BillApi
) : BillWidgetDataSource {

    override fun getBillWidget(): r_2<ModelResult<BillWidgetState>> {
        return billApi.getBillSummaryWidget()
                .y(a_2.b())
                .q { ModelResult(it.toDomainModel()) }
    }
}
