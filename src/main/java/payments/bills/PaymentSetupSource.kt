/*
 * Contract that supplies the payment setup as an Observable of ModelResult.
 */
package payments.bills

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.sydedex.feature.bills.domain.model.PaymentSetup

interface PaymentSetupSource {
    fun getPaymentSetup(): Observable<ModelResult<PaymentSetup>>
}
