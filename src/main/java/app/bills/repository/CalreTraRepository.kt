/*
 * Exposes the CalreTraApi request as a Single of Result with BillFailure errors, converting it
 * through toDataResult.
 */
package app.bills.repository

import app.core.failure.BillFailure
import app.core.network.Result
import calretra.CalreTraApi
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import nz.co.brarora.appcommons.extensions.toDataResult
import nz.co.sydedex.feature.bills.domain.model.CalreTraConfirmation
import payments.bills.CalreTraSource

class CalreTraRepository(
    private val calreTraApi: CalreTraApi
) : CalreTraSource {

    override fun getCalreTraConfirmation(): Single<Result<CalreTraConfirmation, BillFailure>> {
        // subscribeOn puts the request on the IO scheduler, and callers choose their own observing
        // scheduler.
        return calreTraApi.requestCalreTra()
        .toDataResult()
        .subscribeOn(Schedulers.io())
        }
    }
