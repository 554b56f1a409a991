/*
 * Declares the repository the payment-options feature reads through, exposing Observable streams
 * of ModelResult where the remote source returns Single and Completable. Its getters for the
 * auto-pay setup, direct debit setup and card terms return the same model types that
 * PaymentOptionsCache stores. clearCache, getAutoPayType and saveAutoPayType have exactly the
 * cache's signatures.
 */
package nz.co.sydedex.feature.bills.paymentoptions.domain.datasource

import app.ui.util.ModelResult
import io.reactivex.Completable
import io.reactivex.Observable
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.AutoPayCardPaymentModel
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.AutoPayCardTCsModel
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.AutoPayRemoveSuccessModel
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.AutoPaySetupModel
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.AutoPaySuccessModel
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.DirectDebitSetupModel
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.InternetBankingModel
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.PaymentCardDeleteModel
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.PaymentCardSetupModel
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.PaymentCardTCsModel
import nz.co.sydedex.feature.bills.paymentoptions.domain.model.PaymentOptionsModel

interface PaymentOptionsRepository {
    fun clearCache(): Completable
    fun getPaymentOptions(): Observable<ModelResult<PaymentOptionsModel>>
    fun getDirectDebitSetup(): Observable<ModelResult<DirectDebitSetupModel>>
    fun deletePaymentCard(): Observable<ModelResult<PaymentCardDeleteModel>>
    /**
     * Returns a ModelResult<Boolean> where the remote call is a plain Completable, so an
     * implementation has to produce the Boolean itself.
     */
    fun submitDirectDebit(directDebitSubmitRequest: PaymentOptionsApi.DirectDebitSubmitRequest): Observable<ModelResult<Boolean>>
    /**
     * Unit means the result carries no payload beyond whatever ModelResult itself holds.
     */
    fun updateAutoPayCard(): Observable<ModelResult<Unit>>
    fun getPaymentCardTcs(): Observable<ModelResult<PaymentCardTCsModel>>
    fun getAutoPay(): Observable<ModelResult<AutoPaySuccessModel>>
    fun removeAutoPay(): Observable<ModelResult<AutoPayRemoveSuccessModel>>
    fun getInternetBanking(): Observable<ModelResult<InternetBankingModel>>
    fun submitAutoPayCard(): Observable<ModelResult<AutoPayCardPaymentModel>>
    fun getAutoPaySetup(): Observable<ModelResult<AutoPaySetupModel>>
    /**
     * Takes a PaymentTcType where the remote source takes a TermsAndConditionsRequest with a
     * String paymentType, so an implementation must turn the enum into that request.
     */
    fun getAutoPayCardTcs(
        tcType: PaymentOptionsApi.PaymentTcType
    ): Observable<ModelResult<AutoPayCardTCsModel>>

    /**
     * Unlike the other getters, this emits the bare AutoPayType without a ModelResult, matching
     * PaymentOptionsCache.getAutoPayType.
     */
    fun getAutoPayType(): Observable<PaymentOptionsApi.AutoPayType>
    fun getPaymentCardSetup(): Observable<ModelResult<PaymentCardSetupModel>>
    fun saveAutoPayType(autoPayType: PaymentOptionsApi.AutoPayType): Completable
}
