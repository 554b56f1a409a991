/*
 * Maps each supply kind between its JSON key, display title and enum value. The title property and
 * fromTitle share the same constants, so a title converts back to the same value.
 */
package nz.co.brarora.appcommons.network.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as JsonKey

@Keep
enum class SupplyType {

    /**
     * Gson uses these keys. fromKey repeats them by hand, so changing a key means editing both
     * places.
     */
    @JsonKey("electricity")
    ELECTRICITY,
    @JsonKey("naturalGas")
    NATURAL_GAS,
    @JsonKey("lpg")
    LPG;


    val title: String
        get() {
            return when (this) {
                ELECTRICITY -> ELECTRICITY_TITLE
                NATURAL_GAS -> NATURAL_GAS_TITLE
                LPG -> LPG_TITLE
            }
        }

    companion object {

        const val ELECTRICITY_TITLE = "Electricity"
        const val NATURAL_GAS_TITLE = "Natural Gas"
        const val LPG_TITLE = "Bottled Gas (LPG)"

        /**
         * Unknown keys return ELECTRICITY instead of throwing, so "gas" yields ELECTRICITY.
         */
        fun fromKey(key: String): SupplyType {
            return when (key) {
                "electricity" -> ELECTRICITY
                "naturalGas" -> NATURAL_GAS
                "lpg" -> LPG
                else -> ELECTRICITY
            }
        }

        /**
         * Matching is exact and case-sensitive, so "natural gas" falls back to ELECTRICITY.
         */
        fun fromTitle(title: String): SupplyType {
            return when (title) {
                ELECTRICITY_TITLE -> ELECTRICITY
                NATURAL_GAS_TITLE -> NATURAL_GAS
                LPG_TITLE -> LPG
                else -> ELECTRICITY
            }
        }
    }
}
