package bills.data

import io.reactivex.schedulers.Schedulers as a_2
import io.reactivex.Single as r_2
import app.ui.util.ModelResult
import bills.data.BillWidgetReader as BillWidgetDataSource
import bill.BillWidgetState
import nz.co.sydedex.feature.bills.domain.api.BillApi

class BillWidgetDataSourceImpl(
        private val billApi: BillApi
) : BillWidgetDataSource {

    override fun getBillWidget(): r_2<ModelResult<BillWidgetState>> {
        return billApi.getBillSummaryWidget()
                .subscribeOn(a_2.io())
                .map { ModelResult(it.toDomainModel()) }
    }
}
