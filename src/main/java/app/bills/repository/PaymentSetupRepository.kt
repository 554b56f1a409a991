/*
 * Serves the payment setup from PaymentApi, mapped to the domain model and wrapped into a
 * ModelResult stream.
 */
package app.bills.repository

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.brarora.appcommons.extensions.toResult
import nz.co.sydedex.feature.bills.domain.api.PaymentApi
import nz.co.sydedex.feature.bills.domain.model.PaymentSetup
import payments.bills.PaymentSetupSource

class PaymentSetupRepository(
    private val paymentApi: PaymentApi
) : PaymentSetupSource {

    override fun getPaymentSetup(): Observable<ModelResult<PaymentSetup>> {
        // Mapping happens before toResult, so an error thrown while mapping reaches toResult the
        // same way as a failed request.
        return paymentApi.getPaymentSetup().map(PaymentSetupMapper)
        .toResult()
        }
    }
