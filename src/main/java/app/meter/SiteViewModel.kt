/*
 * Describes one site and its meters, and answers whether any of those meters supplies electricity
 * or gas.
 */
package app.meter

data class SiteViewModel(
    val siteId: String = "",
    val location: String = "",
    val meterHeader: String = "",
    var isSelected: Boolean = false,
) {
    /**
     * Declared in the body rather than the constructor, so it is left out of equals, hashCode,
     * toString and copy, and a copy starts with an empty list.
     */
    var meters: List<MeterReadingItemViewModel> = emptyList()

    /**
     * Both checks return false while meters is empty.
     */
    fun hasElectricity() = meters.any { it.supplierType == EnergyType.ELECTRICITY }
    fun hasGas() = meters.any { it.supplierType == EnergyType.GAS }
}
