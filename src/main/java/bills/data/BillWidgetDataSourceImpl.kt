/*
 * Fetches the bill widget from the bill API and wraps the converted domain state in a ModelResult.
 */
package bills.data

import io.reactivex.schedulers.Schedulers
import io.reactivex.Single
import app.ui.util.ModelResult
import bills.data.BillWidgetReader as BillWidgetDataSource
import bill.BillWidgetState
import nz.co.sydedex.feature.bills.domain.api.BillApi

class BillWidgetDataSourceImpl(
        private val billApi: BillApi
) : BillWidgetDataSource {

    override fun getBillWidget(): Single<ModelResult<BillWidgetState>> {
        // The subscription runs on the IO scheduler, and each response is converted to the domain
        // state before it is wrapped.
        return billApi.getBillSummaryWidget()
                .subscribeOn(Schedulers.io())
                .map { ModelResult(it.toDomainModel()) }
    }
}
