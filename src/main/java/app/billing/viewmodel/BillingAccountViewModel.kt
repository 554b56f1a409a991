/*
 * Immutable display values for one billing account row; the property and address fields are
 * optional and default to null.
 */
package app.billing.viewmodel

data class BillingAccountViewModel(
        val id: String,
        val customerNumberText: String,
        val isSelected: Boolean,
        val name: String,
        val statusText: String,
        val iconType: String,
        val numberOfConnections: Int? = null,
        val numberOfProperties: Int? = null,
        val addressOfFirstProperty: String? = null,
        val additionalProperties: String? = null,
)
