package app.markup

/**
 * Returns a copy of the list with its last element moved to [position].
 */
fun <T> List<T>.moveLastElementToPosition(position: Int): List<T> =
    toMutableList().apply { add(position, removeAt(lastIndex)) }
