package nz.co.brarora.appcommons.network.model

import androidx.annotation.Keep
import java.io.Serializable

/**
 * represents The total energy consumption, (GENMDP/GENIPP) actual, kWh, dollar value.
 * The total energy cost similar home (Benchmark_2 ) kWh and dollar value.
 * The difference between actual and Benchmark_2, difference, kWh and dollar value.
 */
@Keep
data class InsightTotal(
    val actual: Usage,
    val similar: Usage?,
    val difference: Usage?,
) : Serializable
