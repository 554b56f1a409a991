/*
 * Immutable display model for choosing a site: a titled list of billing account sections, each
 * holding its sites, with selection flags at both levels. The JvmName getters give Java callers
 * accessor names such as getSubTitle and isSelected.
 */
package siteselection

import nz.co.brarora.appcommons.network.model.SupplyType

data class SiteSelectionModel (
		@get:JvmName("getTitle")
		val title: String,
		@get:JvmName("getBillingAccounts")
		val billingAccounts: List<BillingAccountSection>
) {
	data class BillingAccountSection(
			@get:JvmName("getId")
			val id: String,
			@get:JvmName("getTitle")
			val title: String,
			@get:JvmName("getSubTitle")
			val subTitle: String,
			@get:JvmName("getIcon")
			val icon: String,
			@get:JvmName("isSelected")
			val isSelected: Boolean,
			@get:JvmName("getSites")
			val sites: List<Site>
	)
	data class Site(
			@get:JvmName("getBillingAccountId")
			val billingAccountId: String,
			@get:JvmName("getId")
			val id: String,
			@get:JvmName("getTitle")
			val title: String,
			@get:JvmName("getSupplyTypes")
			val supplyTypes: List<SupplyType>,
			@get:JvmName("isSelected")
			val isSelected: Boolean
	)
}
