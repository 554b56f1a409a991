/*
 * Holds the lowest and highest readings, each with time, value and label, plus a message, tab
 * label and colour list; equality compares all nine properties.
 */
package nz.co.sydedex.generationmix.domain.model

import androidx.annotation.Keep

@Keep
data class HighlightInfo(
    val lowestTime: String,
    val lowestValue: String,
    val lowestLabel: String,
    val highestTime: String,
    val highestValue: String,
    val highestLabel: String,
    val infoMessage: String,
    val tabLabel: String,
    val scaleColors: List<String>
) {
    // Equality requires the exact same class, not just an instance of it
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        // The cast cannot fail, since the class check above already passed.
        other as HighlightInfo

        if (lowestTime != other.lowestTime) return false
        if (lowestValue != other.lowestValue) return false
        if (lowestLabel != other.lowestLabel) return false
        if (highestTime != other.highestTime) return false
        if (highestValue != other.highestValue) return false
        if (highestLabel != other.highestLabel) return false
        if (infoMessage != other.infoMessage) return false
        if (tabLabel != other.tabLabel) return false
        // List equality compares element by element, so the same colours in another order count as
        // unequal.
        if (scaleColors != other.scaleColors) return false

        return true
    }
}
