package nz.co.sydedex.generationmix.domain.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Represents the "Your Impact" section of the generation mix.
 *
 * It contains:
 * - Tree graph information
 * - Daily usage impact data
 * - Eco-friendly percentage
 * - Daily graph header, footer, and optional advice.
 */
@Keep
data class GenerationMixYourImpact(
    val treeGraphCopy: TreeGraphCopy? = null,
    val dailyGraphHeader: String? = null,
    val earliestMonth: String? = null,
    val month: String? = null,
    val ecoFriendlyPercentage: Int = -1,
    @SerializedName("dailyUsageImpact")
    val dailyUsageImpactArray: List<DailyUsageImpact> = emptyList(),
    val advice: Advice? = null,
    val footer: Footer? = null
)
