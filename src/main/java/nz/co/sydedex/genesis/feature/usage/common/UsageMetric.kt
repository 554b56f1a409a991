/*
 * Two units, which Gson reads and writes as "kw" and "dollar" rather than constant names.
 */
package nz.co.sydedex.genesis.feature.usage.common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
enum class UsageMetric {
    @SerializedName("kw")
    KWH,

    @SerializedName("dollar")
    DOLLARS
}
