package nz.co.sydedex.feature.bills.domain.api

import androidx.annotation.Keep
import bill.BillWidgetState
import io.reactivex.Single as ApiCall
import nz.co.sydedex.feature.bills.domain.api.model.BillingAccountDAO
import nz.co.sydedex.feature.bills.domain.model.Bill
import nz.co.sydedex.feature.bills.domain.model.BillPageEnabled
import nz.co.sydedex.feature.bills.domain.model.CalreTra
import nz.co.sydedex.genesis.feature.usage.common.model.CombinedBillPeriodUsageDAO
import retrofit2.http.GET

/**
 * API calls related to billing
 */
interface BillApi {

    @GET("bill/access")
    fun getBillPageEnabled(): ApiCall<BillPageEnabled>

    @GET("bill/summary")
    fun getBillSummary(): ApiCall<BillResponse>

    @Keep
    data class BillResponse(
        val widget: BillWidgetResponse,
        val selectedAccount: BillingAccountDAO,
        val details: List<Detail>,
        val totalPayment: Double,
        val prominentPayment: Boolean,
        val calreTraPrompt: CalreTra,
        val showRefundButton: Boolean? = false
    ) {
        fun toDomainModel() = Bill(
            widget = widget.toDomainModel(),
            selectedAccount = selectedAccount.toDomainModel(),
            details = details.map { Bill.Detail(it.type, it.title, it.value) },
            totalPayment = totalPayment,
            prominentPayment = prominentPayment,
            calreTra = calreTraPrompt,
            showRefundButton = showRefundButton ?: false
        )

        @Keep
        data class Detail(
            val type: String,
            val title: String,
            val value: String
        )
    }

    /**
     * Returns the same type as BillResponse.widget, so callers can show the widget without
     * fetching the whole summary.
     */
    @GET("widgets/billSummary")
    fun getBillSummaryWidget(): ApiCall<BillWidgetResponse>

    /**
     * The usage DAO is returned as is; no mapping is done in this interface.
     */
    @GET("usage/consolidation/aggregatedSiteUsage")
    fun getAggregatedSiteUsage(): ApiCall<CombinedBillPeriodUsageDAO>

    /**
     * Only isMessageMode and isRefundInProgress have defaults; the nullable fields carry null
     * through to the domain state.
     */
    @Keep
    data class BillWidgetResponse(
        val isMessageMode: Boolean = false,
        val title: String,
        val description: String,
        val currencySign: String?,
        val inCredit: Boolean?,
        val creditTitle: String?,
        val value: Double?,
        val valueWhole: String?,
        val valueDecimals: String?,
        val isRefundInProgress: Boolean = false,
        val refundInProgressText: String?

    ) {
        // Copies each field one for one into BillWidgetState and keeps every nullable value as it
        // is, so null is handled by the widget state and not here.
        fun toDomainModel() = BillWidgetState(
            isMessageMode = isMessageMode,
            title = title,
            description = description,
            currencySign = currencySign,
            inCredit = inCredit,
            creditTitle = creditTitle,
            value = value,
            valueWhole = valueWhole,
            valueDecimals = valueDecimals,
            isRefundInProgress = isRefundInProgress,
            refundInProgressText = refundInProgressText
        )
    }

}
