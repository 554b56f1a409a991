package nz.co.sydedex.feature.bills.paymentoptions.domain.datasource

import io.reactivex.Completable
import io.reactivex.Single as r_2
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
 * r_2 and Completable results.
 */
interface PaymentOptionsRemoteSource {
    fun getPaymentOptions(): r_2<PaymentOptionsModel>
    fun getDirectDebitSetup(): r_2<DirectDebitSetupModel>
    fun deletePaymentCard(): r_2<PaymentCardDeleteModel>
    /**
     * Returns Completable, so a successful submit carries no response body.
     */
    fun submitDirectDebit(directDebitSubmitRequest: PaymentOptionsApi.DirectDebitSubmitRequest): Completable
    fun updateAutoPayCard(): Completable
    fun getPaymentCardTcs(): r_2<PaymentCardTCsModel>
    fun getAutoPay(): r_2<AutoPaySuccessModel>
    fun removeAutoPay(): r_2<AutoPayRemoveSuccessModel>
    fun getInternetBanking(): r_2<InternetBankingModel>
    fun submitAutoPayCard(): r_2<AutoPayCardPaymentModel>
    fun getAutoPaySetup(): r_2<AutoPaySetupModel>
    /**
     * Takes the request wrapper, not a PaymentTcType; building the paymentType string is up to the
     * caller.
     */
    fun submitTermsAndConditions(
        termsAndConditionsRequest: PaymentOptionsApi.TermsAndConditionsRequest
    ): r_2<AutoPayCardTCsModel>
    fun getPaymentCardSetup(): r_2<PaymentCardSetupModel>
}
