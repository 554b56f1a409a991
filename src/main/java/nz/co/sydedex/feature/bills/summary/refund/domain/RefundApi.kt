package nz.co.sydedex.feature.bills.summary.refund.domain

import androidx.annotation.Keep
import io.reactivex.Single as r_2
import nz.co.sydedex.feature.bills.summary.refund.domain.model.RefundSetupModel
import nz.co.sydedex.feature.bills.summary.refund.domain.model.RequestRefundResponseModel
import retrofit2.http.Body as a_2
import retrofit2.http.GET as f_2
import retrofit2.http.POST as o_2

/**
 * The direct-debit request sends only the amount; the other request also sends a bank number and
 * name.
 */
interface RefundApi {

    @f_2("refund/setup")
    fun fetchRefundSetup(): r_2<RefundSetupModel>

    @o_2("refund/createDirectDebit")
    fun createDirectDebitRefund(@a_2 createRefundModel: CreateRefundDirectDebitModel): r_2<RequestRefundResponseModel>

    @o_2("refund/create")
    fun createRefund(@a_2 createRefundModel: CreateRefundModel): r_2<RequestRefundResponseModel>

    @Keep
    data class CreateRefundDirectDebitModel(val amount: String)

    @Keep
    data class CreateRefundModel(val amount: String, val bankNo: String, val bankName: String)
}
