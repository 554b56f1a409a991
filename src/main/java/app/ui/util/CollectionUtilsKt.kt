/*
 * Holds a vararg membership check over a collection and a case-insensitive boolean string parse.
 */
package app.ui.util

fun <E> Collection<E>.containsAny(vararg elements: E): Boolean {
    var hasMatch = false

    if (!this.isEmpty()) {
        for (element in this) {
            if (element in elements) {
                hasMatch = true
                break
            }
        }
    }

    return hasMatch
}

/**
 * Null, blank or any text other than true or false, in any letter case, yields null.
 */
fun String?.parseBooleanOrNull(): Boolean? {
    return when {
        "true".equals(this, ignoreCase = true) -> true
        "false".equals(this, ignoreCase = true) -> false
        else -> null
    }
}
