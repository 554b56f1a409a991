/*
 * Three interval granularities; @Keep stops code shrinking from removing or renaming them.
 */
package nz.co.sydedex.genesis.feature.usage.common

import androidx.annotation.Keep

@Keep
enum class UsageIntervalType {
    MONTHLY,
    DAILY,
    HOURLY
}
