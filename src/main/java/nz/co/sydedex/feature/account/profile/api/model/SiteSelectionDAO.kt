package nz.co.sydedex.feature.account.profile.api.model

import androidx.annotation.Keep
import siteselection.SiteSelectionModel

@Keep
data class SiteSelectionDAO(
    val title: String,
    val billingAccounts: List<BillingAccountSectionDAO>,
) {
    /**
     * isSelected defaults to true when a caller omits it.
     */
    @Keep
    data class BillingAccountSectionDAO(
        val id: String,
        val title: String,
        val subTitle: String,
        val icon: String,
        val isSelected: Boolean = true,
        val sites: List<SiteDAO>,
    ) {
        @Keep
        data class SiteDAO(
            val id: String,
            val title: String,
            val supplyTypes: List<SupplyTypeDAO>,
            val isSelected: Boolean,
        ) {
            /**
             * Sites hold no account id, so the caller passes one; the section passes its own id,
             * giving each domain site its enclosing account.
             */
            fun toDomainModel(billingAccountId: String) = SiteSelectionModel.Site(
                billingAccountId = billingAccountId,
                id = id,
                title = title,
                supplyTypes = supplyTypes.map { it.toDomainModel() },
                isSelected = isSelected
            )
        }

        fun toDomainModel(): SiteSelectionModel.BillingAccountSection {
            return SiteSelectionModel.BillingAccountSection(
                id = id,
                title = title,
                subTitle = subTitle,
                icon = icon,
                isSelected = isSelected,
                sites = sites.map { it.toDomainModel(id) }
            )
        }
    }

    fun toDomainModel(): SiteSelectionModel {
        return SiteSelectionModel(
            title = title,
            billingAccounts = billingAccounts.map { it.toDomainModel() },
        )
    }
}
