/*
 * Content for a payment options dialog; head and action resources and the button callback are
 * optional.
 */
package app.billing.ui

data class PaymentOptionsDialogModel(
    val headStringRes: Int? = null,
    val actionStringRes: Int? = null,
    val titleString: String,
    val subtitleString: String,
    val buttonTextString: String,
    val headIconId: Int,
    val onButtonClicked: (() -> Unit)? = null
)
