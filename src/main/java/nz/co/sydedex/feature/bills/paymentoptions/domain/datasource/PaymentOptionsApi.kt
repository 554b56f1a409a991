/*
 * Declares the Retrofit endpoints for bill payment options, along with the request bodies and
 * string-valued enums used with them. Each endpoint returns an RxJava Single of a response model,
 * or a Completable where only success matters. PaymentOptionsRemoteSourceImpl calls these methods
 * one for one, and the cache and repository interfaces reuse AutoPayType, PaymentTcType and
 * DirectDebitSubmitRequest. Paths are relative, so the base URL comes from the Retrofit instance
 * that builds this interface. With Retrofit's RxJava call adapter, no request is sent until the
 * returned stream is subscribed, and an HTTP error status arrives as an error event.
 */
package nz.co.sydedex.feature.bills.paymentoptions.domain.datasource

import androidx.annotation.Keep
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
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT

interface PaymentOptionsApi {

    /**
     * Each constant carries its wire string in the type property, which differs from the
     * constant's own name.
     */
    enum class PaymentMethodType(val type: String) {
        PAYMENT_CARD("paymentCard"), AUTO_PAY("autoPay"), INTERNET_BANKING("internetBanking")
    }

    @GET("payment/recurring")
    fun getAutoPay(): Single<AutoPaySuccessModel>

    @DELETE("payment/recurring")
    fun removeAutoPay(): Single<AutoPayRemoveSuccessModel>

    @GET("payment/recurring/setup")
    fun getAutoPaySetup(): Single<AutoPaySetupModel>

    @GET("payment/recurring/directDebitSetup")
    fun getDirectDebitSetup(): Single<DirectDebitSetupModel>

    @POST("payment/terms")
    fun submitTermsAndConditions(
        @Body termsAndConditionsRequest: TermsAndConditionsRequest
    ): Single<AutoPayCardTCsModel>

    /**
     * A Completable ignores any response body, so the caller learns only whether the submission
     * succeeded or failed.
     */
    @POST("payment/recurring/direct-debit")
    fun submitDirectDebit(
        @Body directDebitSubmitRequest: DirectDebitSubmitRequest
    ): Completable

    /**
     * This PUT and the POST below share one path and both send no body, so only the HTTP method
     * tells the two calls apart.
     */
    @PUT("payment/recurring/credit-card")
    fun updateAutoPayCard(): Completable

    @POST("payment/recurring/credit-card")
    fun submitAutoPayCard(): Single<AutoPayCardPaymentModel>

    @GET("payment/paymentOptions")
    fun getPaymentOptions(): Single<PaymentOptionsModel>

    @GET("payment/internetBanking")
    fun getInternetBanking(): Single<InternetBankingModel>

    @GET("savedCard/cardSetup")
    fun getPaymentCardSetup(): Single<PaymentCardSetupModel>

    @GET("savedCard/terms")
    fun getPaymentCardTcs(): Single<PaymentCardTCsModel>

    @DELETE("savedCard/delete")
    fun deletePaymentCard(): Single<PaymentCardDeleteModel>

    /**
     * Its only constant has the same string as AutoPayType.CREDIT_DEBIT_CARD, but the two enums
     * are separate types and cannot be used in place of each other.
     */
    enum class PaymentTcType(val type: String) {
        CREDIT_DEBIT_CARD("creditDebitCard")

    }

    @Keep
    data class TermsAndConditionsRequest(
        val paymentType: String
    )

    enum class AutoPayType(val type: String) {
        DIRECT_DEBIT("directDebit"), CREDIT_DEBIT_CARD("creditDebitCard")
    }

    @Keep
    data class DirectDebitSubmitRequest(
        val bankDetails: BankDetails
    )

    /**
     * Nested inside DirectDebitSubmitRequest; all three fields are non-null Strings, and nothing
     * here checks their format.
     */
    @Keep
    data class BankDetails(
        val holder: String,
        val issuer: String,
        val number: String
    )

    enum class BankFileFormat(var type: String) {
        NPA_PLUS("NPA-PLUS"), PPD("PPD"), NPA_BASIC("NPA-BASIC")
    }

    /**
     * Pairs error cases with path-like type strings; nothing in this interface does the matching,
     * so callers must compare against type themselves.
     */
    enum class SetupErrorType(val type: String) {
        INVALID_BANK_ACCOUNT("/error/setup_direct_debit/invalid_bank_account"),
        UNSUCCESSFUL("/error/unknown_error"),
        DEFAULT("")
    }
}
