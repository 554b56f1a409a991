/*
 * Describes a labelled, coloured badge, storing colours as strings and parsing them into Android
 * colour ints on each access. Gson maps Alignment values to lowercase JSON names, and
 * PredefinedBadge is a sealed set of fixed badges.
 */
package nz.co.brarora.appcommons.model.dashboard

import android.graphics.Color

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName as JsonKey

@Keep
open class Badge(
    val alignment: Alignment, val backgroundColour: String,
    val label: String,
    val labelColour: String
) {
    @Keep
    enum class Alignment {
        @Keep
        @JsonKey("left")
        Left,

        @Keep
        @JsonKey("center")
        Center,

        @Keep
        @JsonKey("right")
        Right;
    }

    /**
     * Parsed on every read, and Color.parseColor throws IllegalArgumentException for strings it
     * cannot parse.
     */
    val backgroundColourInt
        get() = Color.parseColor(backgroundColour)

    val labelColourInt
        get() = Color.parseColor(labelColour)

    // \u00A0 = `NO-BREAK SPACE’
    val noneBreakingLabel: String
        get() = label.replace(" ", "\u00A0")

    /**
     * Sealed, so the only predefined badges are the objects declared here.
     */
    @Keep
    sealed class PredefinedBadge(
        alignment: Alignment,
        backgroundColour: String,
        label: String,
        labelColour: String
    ) : Badge(alignment, backgroundColour, label, labelColour) {

        @Keep
        object Discount : PredefinedBadge(
            Alignment.Left,
            "#7AC92F",
            "Incl. discount",
            "#FFFFFF"
        )

        @Keep
        object Beta : PredefinedBadge(
            Alignment.Left,
            "#464958",
            "BETA",
            "#FFFFFF"
        )
    }
}
