package textselection

import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.platform.ViewConfiguration

/**
 * Counts clicks within a certain time and distance to help detect double clicks, triple clicks, etc.
 */
internal class ClickCounter(private val viewConfiguration: ViewConfiguration) {
    private var previousClick: PointerInputChange? = null

    /**
     * The number of clicks counted. This will be reset to 1 if there is a long enough delay between clicks or if the
     * location changes too much.
     */
    var pressCount = 0
        private set

    fun updateClicks(event: PointerEvent) {
        // A local copy lets the null check smart-cast, which the mutable field would not allow.
        val previousClick = previousClick
        // Only the first pointer change counts. An event with no changes would throw here.
        val newClick = event.changes[0]
        pressCount =
            if (previousClick == null || !isWithinTime(previousClick, newClick) || !isWithinDistance(previousClick, newClick)) {
                1
            } else {
                pressCount + 1
            }
        this.previousClick = newClick
    }

    /**
     * Whether [newClick] came within the double-tap timeout of [prevClick].
     */
    fun isWithinTime(prevClick: PointerInputChange, newClick: PointerInputChange): Boolean =
        newClick.uptimeMillis - prevClick.uptimeMillis < viewConfiguration.doubleTapTimeoutMillis

    /**
     * Whether [newClick] is less than 100 away from [prevClick].
     */
    fun isWithinDistance(prevClick: PointerInputChange, newClick: PointerInputChange): Boolean {
        val distance = newClick.position - prevClick.position
        // The limit is a fixed 100, not taken from viewConfiguration. The comparison is strict, so
        // a click exactly 100 away starts a new count.
        return distance.getDistance() < 100.0
    }
}
