package energy.type

/**
 * [FuelType] represents the type of fuel
 */
enum class FuelType(private val label: String) {
    ELECTRICITY("Electricity"),
    NATURAL_GAS("Natural Gas"),
    LPG("Bottled Gas (LPG)");

    fun getLabel(): String = label

    companion object {

        /** Maps a [FuelType] label to its [FuelTypeCode], defaulting to electricity. */
        fun parse(default: String): FuelTypeCode {
            return when (default) {
                ELECTRICITY.getLabel() -> FuelTypeCode.ELECTRICITY
                NATURAL_GAS.getLabel() -> FuelTypeCode.NATURAL_GAS
                LPG.getLabel() -> FuelTypeCode.LPG
                else -> FuelTypeCode.ELECTRICITY
            }
        }
    }
}
