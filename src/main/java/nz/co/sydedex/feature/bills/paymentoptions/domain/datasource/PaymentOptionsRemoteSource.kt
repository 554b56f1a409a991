/*
 * Declares the network-facing data source that PaymentOptionsRemoteSourceImpl implements by
 * delegating to PaymentOptionsApi. Whoever consumes it gets each Single or Completable unchanged,
 * so threading, caching and error handling are the consumer's concern.
 */
package nz.co.sydedex.feature.bills.paymentoptions.domain.datasource

import io.reactivex.Completable
import io.reactivex.Single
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

/**
 * Mirrors PaymentOptionsApi one to one with the same return types, so callers deal with the raw
 * Single and Completable results.
 */
interface PaymentOptionsRemoteSource {
    fun getPaymentOptions(): Single<PaymentOptionsModel>
    fun getDirectDebitSetup(): Single<DirectDebitSetupModel>
    fun deletePaymentCard(): Single<PaymentCardDeleteModel>
    /**
     * Takes the same DirectDebitSubmitRequest body the API sends and, by returning Completable,
     * reports only success or failure.
     */
    fun submitDirectDebit(directDebitSubmitRequest: PaymentOptionsApi.DirectDebitSubmitRequest): Completable
    fun updateAutoPayCard(): Completable
    fun getPaymentCardTcs(): Single<PaymentCardTCsModel>
    fun getAutoPay(): Single<AutoPaySuccessModel>
    fun removeAutoPay(): Single<AutoPayRemoveSuccessModel>
    fun getInternetBanking(): Single<InternetBankingModel>
    fun submitAutoPayCard(): Single<AutoPayCardPaymentModel>
    fun getAutoPaySetup(): Single<AutoPaySetupModel>
    /**
     * Takes the request object rather than a PaymentTcType, so the caller builds the paymentType
     * string itself.
     */
    fun submitTermsAndConditions(
        termsAndConditionsRequest: PaymentOptionsApi.TermsAndConditionsRequest
    ): Single<AutoPayCardTCsModel>
    fun getPaymentCardSetup(): Single<PaymentCardSetupModel>
}
