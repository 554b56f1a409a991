/*
 * Formats items inside braces, one indexed line per item; empty input gives "{}".
 */
package app.ui.util

fun <T> Iterable<T>.formatIndexed(): String {
    val builder = StringBuilder()

    builder.append("{")
    forEachIndexed { idx, item ->
        builder.append("  [$idx] $item\n")
    }
    builder.append("}")

    return builder.toString()
}
