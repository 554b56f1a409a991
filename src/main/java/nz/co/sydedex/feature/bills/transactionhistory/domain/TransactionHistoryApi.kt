package nz.co.sydedex.feature.bills.transactionhistory.domain

import androidx.annotation.Keep
import io.BillDownloadId
import io.reactivex.Single
import app.transactionhistory.TransactionHistory
import app.transactionhistory.TransactionHistoryFilter
import message.direction.parseDirection
import retrofit2.http.GET
import retrofit2.http.Query

interface TransactionHistoryApi {


    @GET("transactions/transactionHistory")
    fun getTransactionHistory(
    ): Single<TransactionHistoryResponse>

    /**
     * Uses the same path as the call without parameters, with the two dates added as query
     * parameters; the NextPage of an earlier response supplies these dates.
     */
    @GET("transactions/transactionHistory")
    fun getTransactionHistoryBetween(
        @Query("startDate") startDate: String,
        @Query("endDate") endDate: String
    ): Single<TransactionHistoryResponse>

    @GET("transactions/filters")
    fun getFilters(
    ): Single<List<TransactionHistoryFiltersResponse>>

    @Keep
    data class TransactionHistoryResponse(
        val sections: List<Section>,
        val bottomMessage: String = "",
        val nextPage: NextPage?
    ) {
        // When nextPage is null, the domain model also gets null for it.
        fun toDomainModel() = TransactionHistory(
            sections.map { it.toDomainModel() },
            bottomMessage,
            nextPage?.toDomainModel()
        )

        @Keep
        data class Section(
            val title: String,
            val entries: List<Transaction>,
            val hasBillInsights: Boolean = false,
            // Null (sent when there are no insights) reads as the default "".
            val billInsightsLabel: String? = "",
        ) {
            // A null billInsightsLabel is turned into "" here, so the domain section never holds
            // null for it.
            fun toDomainModel(): TransactionHistory.Section {
                return TransactionHistory.Section(
                    title,
                    entries.map { it.toDomainModel() },
                    hasBillInsights,
                    billInsightsLabel ?: ""
                )
            }
        }

        @Keep
        data class Transaction(
            val downloadable: Boolean,
            val subTitle: String,
            val id: String,
            val title: String,
            val type: String,
            val value: String,
            // Null for entries with nothing to download (payments, credits).
            val invoiceDownloadId: String?,
            val filterValue: String
        ) {
            /**
             * The raw type string becomes a direction through parseDirection. A null
             * invoiceDownloadId stays null instead of being wrapped in a BillDownloadId.
             */
            fun toDomainModel() = TransactionHistory.Transaction(
                downloadable,
                subTitle,
                id,
                title,
                parseDirection(type),
                value,
                invoiceDownloadId?.let(::BillDownloadId),
                filterValue
            )
        }

        @Keep
        data class NextPage(
            val startDate: String,
            val endDate: String
        ) {
            fun toDomainModel() = TransactionHistory.NextPage(
                startDate,
                endDate
            )
        }

    }

    /**
     * A null value is passed to the domain filter unchanged.
     */
    @Keep
    data class TransactionHistoryFiltersResponse(
        val value: String?,
        val label: String
    ) {
        fun toDomainModel() = TransactionHistoryFilter(
            value,
            label
        )
    }
}
