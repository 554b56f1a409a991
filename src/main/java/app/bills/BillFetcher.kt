/*
 * Supplies the bill summary as a model source, mapping the API response to the domain bill and
 * wrapping it in a result.
 */
package app.bills

import app.core.failure.BillFailure
import app.core.network.ModelSource
import app.core.network.Result
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import nz.co.brarora.appcommons.extensions.toDataResult
import nz.co.sydedex.feature.bills.domain.api.BillApi
import nz.co.sydedex.feature.bills.domain.model.Bill

open class BillFetcher(private val billApi: BillApi) : ModelSource<Bill> {

    /**
     * The API call is subscribed to on the IO scheduler.
     */
    override fun get(body: Any?): Single<Result<Bill, BillFailure>> = billApi.getBillSummary().map { it.toDomainModel() }.toDataResult().subscribeOn(Schedulers.io())
}
