/*
 * Holds a deep link's registered paths and optional widget type, plus the parameters and url
 * filled in on a match, with typed lookup of those parameters.
 */
package deeplink

import app.ui.util.parseBooleanOrNull
import logging.Logger

open class DeepLink(
    val paths: List<String>,
    val widgetType: String? = null,
    var parameters: Map<String, String> = mapOf(),
    var url: String? = null
) {

    fun <T> getParameter(name: String, defaultValue: T): T {
        // The parse follows the default's runtime type: with "abc" stored and default 5,
        // toIntOrNull gives null and 5 comes back; a missing name also yields the default.
        return (parameters[name]?.let { p ->
            when (defaultValue) {
                is Boolean -> p.parseBooleanOrNull()
                is Int -> p.toIntOrNull()
                is Float -> p.toFloatOrNull()
                is Double -> p.toDoubleOrNull()
                is String -> p
                else -> {
                    Logger.warn("unsupported type, value:$p, default:$defaultValue")
                    p
                }
            } as? T
        }) ?: defaultValue
    }

    override fun toString(): String {
        return "DeepLink(paths=$paths, widgetType=$widgetType, parameters=$parameters, url=$url)"
    }
}
