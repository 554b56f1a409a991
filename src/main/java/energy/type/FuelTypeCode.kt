/*
 * Lists the fuel codes, each with a label, and maps a code label back to the matching FuelType.
 */
package energy.type

/**
 * [FuelTypeCode] expected values ELECTRICITY, GAS and LPG
 */
enum class FuelTypeCode(private val label: String) {
    ELECTRICITY("ELECTRICITY"),
    NATURAL_GAS("GAS"),
    LPG("LPG");

    fun getLabel(): String = label

    companion object {
        /**
         * Matching is exact and case-sensitive, so any other string, such as "gas", falls back to
         * FuelType.ELECTRICITY.
         */
        fun parse(default: String): FuelType {
            return when (default) {
                ELECTRICITY.getLabel() -> FuelType.ELECTRICITY
                NATURAL_GAS.getLabel() -> FuelType.NATURAL_GAS
                LPG.getLabel() -> FuelType.LPG
                else -> FuelType.ELECTRICITY
            }
        }
    }
}
