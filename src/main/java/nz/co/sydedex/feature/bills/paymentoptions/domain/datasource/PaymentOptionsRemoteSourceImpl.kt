/*
 * Implements PaymentOptionsRemoteSource by forwarding each call straight to the injected
 * PaymentOptionsApi and returning its Single or Completable unchanged. No mapping, caching, retry
 * or scheduler choice happens here, so whoever subscribes has to add any of those. Because
 * Retrofit's streams are cold, calling a method here only builds the request stream. The HTTP call
 * starts on subscription, and a second subscription sends a second request.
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
 * api is the only dependency, so a fake PaymentOptionsApi is enough to drive every method here.
 */
class PaymentOptionsRemoteSourceImpl(private val api: PaymentOptionsApi) :
    PaymentOptionsRemoteSource {
    override fun getPaymentOptions(): Single<PaymentOptionsModel> = api.getPaymentOptions()
    override fun getDirectDebitSetup(): Single<DirectDebitSetupModel> =
        api.getDirectDebitSetup()

    override fun deletePaymentCard(): Single<PaymentCardDeleteModel> = api.deletePaymentCard()
    /**
     * The return type is inferred as Completable from the API call; the named argument only
     * matches the API parameter name.
     */
    override fun submitDirectDebit(directDebitSubmitRequest: PaymentOptionsApi.DirectDebitSubmitRequest) =
        api.submitDirectDebit(directDebitSubmitRequest = directDebitSubmitRequest)

    override fun updateAutoPayCard(): Completable =
        api.updateAutoPayCard()

    override fun getPaymentCardTcs(): Single<PaymentCardTCsModel> = api.getPaymentCardTcs()
    override fun getAutoPay(): Single<AutoPaySuccessModel> = api.getAutoPay()
    override fun removeAutoPay(): Single<AutoPayRemoveSuccessModel> = api.removeAutoPay()
    override fun getInternetBanking(): Single<InternetBankingModel> = api.getInternetBanking()
    override fun submitAutoPayCard(): Single<AutoPayCardPaymentModel> = api.submitAutoPayCard()
    override fun getAutoPaySetup(): Single<AutoPaySetupModel> = api.getAutoPaySetup()
    /**
     * Passes the caller's request object through as the POST body, leaving paymentType untouched.
     */
    override fun submitTermsAndConditions(termsAndConditionsRequest: PaymentOptionsApi.TermsAndConditionsRequest): Single<AutoPayCardTCsModel> =
        api.submitTermsAndConditions(termsAndConditionsRequest)
    override fun getPaymentCardSetup(): Single<PaymentCardSetupModel> = api.getPaymentCardSetup()
}
