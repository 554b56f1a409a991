package refunderror

import androidx.annotation.DrawableRes

/**
 * What the refund error sheet shows. An empty [buttonText] hides the button and a zero
 * [bottomIconId] hides the bottom icon; [subtitle] may hold HTML.
 */
data class RefundErrorDialogModel(
    @DrawableRes val headIconId: Int,
    val title: String,
    val subtitle: String,
    val buttonText: String? = null,
    @DrawableRes val bottomIconId: Int = 0,
    val onButtonClicked: (() -> Unit)? = null,
)
