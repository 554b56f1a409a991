/*
 * Provides payment setup data as an Observable stream of ModelResult-wrapped PaymentSetup values.
 */
package bills.payment

import app.ui.util.ModelResult
import io.reactivex.Observable
import nz.co.sydedex.feature.bills.domain.model.PaymentSetup

interface PaymentSetupRepository {
    fun getPaymentSetup(): Observable<ModelResult<PaymentSetup>>
}
