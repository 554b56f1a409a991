/*
 * Immutable screen content: header texts and a link, a list of items that each have a status, a
 * campaign-ended flag, and footer texts with an image.
 */
package nz.co.sydedex.tortano.domain

import androidx.annotation.Keep

@Keep
data class TortaNoScreenData (
    val headerTitle: String,
    val headerSubtitle: String,
    val headerText: String,
    val headerLink: String,
    val headerLinkText: String,
    val powerShouts: List<TortaNoData>,
    val isCampaignEnded: Boolean,
    val footerTitle: String,
    val footerImage: String,
    val footerText: String
) {

    /**
     * Each item pairs left and right texts with a button link and its label.
     */
    @Keep
    data class TortaNoData(
        val title: String,
        val status: STATUS,
        val leftText: String,
        val rightText: String,
        val buttonLink: String,
        val buttonText: String
        ){
        @Keep
        enum class STATUS {
            BOOKED,
            AVAILABLE,
            REDEEMED;
        }
    }

}
