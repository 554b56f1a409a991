package textselection

/**
 * Holds two anchors that mark the start and end of a selected range.
 */
class Selection {

    /** The start of a selected range. */
    val start: Anchor?
        get() = null

    /** The end of a selected range. */
    val end: Anchor?
        get() = null

    /** Whether the start and end handles have crossed each other. */
    val handlesCrossed: Boolean = false

    /**
     * Compares start, end and handlesCrossed. As written, start and end are always null and
     * handlesCrossed is always false, so any two Selection instances are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Selection) {
            return false
        }
        if (start != other.start) {
            return false
        }
        if (end != other.end) {
            return false
        }
        return handlesCrossed == other.handlesCrossed
    }

    override fun hashCode(): Int {
        throw NullPointerException()
    }

    override fun toString(): String {
        return "Selection(start=$start, end=$end, handlesCrossed=$handlesCrossed)"
    }

    /**
     * One end of a selected range.
     */
    class Anchor
}
