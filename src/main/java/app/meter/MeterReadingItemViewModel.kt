package app.meter

/**
 * Equality and copy use only the constructor fields; the mutable UI state below is left out.
 */
data class MeterReadingItemViewModel(
    val serialNumber: String,
    val deviceId: String,
    val supplierType: EnergyType,
    val lastReadTitle: String,
    val readingUnit: String,
    val meterLastReading: Int,
    val maxDigits: Int,
    val isAutomatedReadEnabled: Boolean
) {
    /**
     * Indicates if the item has an interaction (selecting reading box)
     */
    var isSubmitted: Boolean = false
    var isFocusPending: Boolean = false
    var isHighlighted: Boolean = false
    var isWarned: Boolean = false
    var inputText: String = ""

    var isInteractive = true

    /**
     * Empty input counts as neither valid nor invalid.
     */
    val isValid: Boolean
        get() = inputText.isNotEmpty() && hasValidFormat()

    val isInvalid: Boolean
        get() = inputText.isNotEmpty() && !hasValidFormat()

    val isWarning
        get() = !isInvalid && isWarned

    // The integer part must fit in maxDigits and a decimal point must be followed by more input
    private fun hasValidFormat(): Boolean {
        // With maxDigits 5, "12345.6" passes, while "12345." and "123456" fail; digits after the
        // point are not limited.
        val parts = inputText.split('.')
        return parts[0].length <= maxDigits && (parts.size <= 1 || parts[1].isNotEmpty())
    }
}
