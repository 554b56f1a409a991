package nz.co.sydedex.genesis.feature.usage.common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c_2

@Keep
enum class UsageMetric {
    /**
     * Annotation text "kw" differs from the name KWH; edit them separately.
     */
    @c_2("kw")
    KWH,

    @c_2("dollar")
    DOLLARS
}
