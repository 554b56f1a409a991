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
 * Pure pass-through to the Retrofit interface, with no caching, retry or mapping, so errors reach
 * the caller as the API emits them.
 */
class PaymentOptionsRemoteSourceImpl(private val api: PaymentOptionsApi) :
    PaymentOptionsRemoteSource {
    override fun getPaymentOptions(): r_2<PaymentOptionsModel> = api.getPaymentOptions()
    override fun getDirectDebitSetup(): r_2<DirectDebitSetupModel> =
        api.getDirectDebitSetup()

    override fun deletePaymentCard(): r_2<PaymentCardDeleteModel> = api.deletePaymentCard()
    /**
     * The return type is inferred from the API call, and the named argument ties this line to the
     * API parameter name, so renaming that parameter breaks compilation here.
     */
    override fun submitDirectDebit(directDebitSubmitRequest: PaymentOptionsApi.DirectDebitSubmitRequest) =
        api.submitDirectDebit(directDebitSubmitRequest = directDebitSubmitRequest)

    override fun updateAutoPayCard(): Completable =
        api.updateAutoPayCard()

    override fun getPaymentCardTcs(): r_2<PaymentCardTCsModel> = api.getPaymentCardTcs()
    override fun getAutoPay(): r_2<AutoPaySuccessModel> = api.getAutoPay()
    override fun removeAutoPay(): r_2<AutoPayRemoveSuccessModel> = api.removeAutoPay()
    override fun getInternetBanking(): r_2<InternetBankingModel> = api.getInternetBanking()
    override fun submitAutoPayCard(): r_2<AutoPayCardPaymentModel> = api.submitAutoPayCard()
    override fun getAutoPaySetup(): r_2<AutoPaySetupModel> = api.getAutoPaySetup()
    /**
     * Passes the request unchanged, so paymentType is sent exactly as the caller set it.
     */
    override fun submitTermsAndConditions(termsAndConditionsRequest: PaymentOptionsApi.TermsAndConditionsRequest): r_2<AutoPayCardTCsModel> =
        api.submitTermsAndConditions(termsAndConditionsRequest)
    override fun getPaymentCardSetup(): r_2<PaymentCardSetupModel> = api.getPaymentCardSetup()
}
